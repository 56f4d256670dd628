/*
 * Adapts Glide to the gallery picker's image-loader interface: each display call loads the given
 * path into the picker's image view, centre-cropped, with the gallery placeholder shown until the
 * image arrives.
 */
package com.solrinia.hsdoctor.loader;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.yancy.gallerypick.inter.ImageLoader;
import com.yancy.gallerypick.widget.GalleryImageView;
import com.solrinia.hsdoctor.R;

public class GlideImageLoader implements ImageLoader {

    private static final String TAG = "GlideImageLoader";

    @Override
    public void displayImage(Activity activity, Context context, String path, GalleryImageView imageView, int width, int height) {
        Glide.with(context)//配置上下文
                .load(path)//设置图片路径
                .placeholder(R.mipmap.gallery_pick_photo)//设置占位图
                .centerCrop()
                .into(imageView);//图片最终要展示的位置
    }


    @Override
    public void clearMemoryCache() {

    }
}
