/*
 * Row view wrapper that caches child view lookups and offers setters for text, images, visibility,
 * click listeners and background by view id. Each setter resolves its view through getView, and
 * the image setters load through Glide using the stored context.
 */
package com.solrinia.hsdoctor.common.weiget.message.members.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solrinia.hsdoctor.common.R;

public class BaseViewHolder {

    protected SparseArray<View> mViewArray;
    protected View mItemView;
    protected Context mContext;
    protected int mPosition;
    protected int mLayoutId;

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViewArray.get(viewId);
        if (view == null) {
            view = mItemView.findViewById(viewId);
            mViewArray.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mItemView;
    }

    public void setText(int resId, int viewId) {
        TextView textView = getView(viewId);
        textView.setText(resId);
    }

    public void setText(CharSequence sequence, int viewId) {
        TextView textView = getView(viewId);
        // Null is replaced with an empty string before it reaches the TextView.
        textView.setText(sequence == null ? "" : sequence);
    }

    public void setImageResource(int resId, int viewId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
    }

    public void setVisibility(int status, int viewId) {
        View view = getView(viewId);
        view.setVisibility(status);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
    }

    public void setImageId(int resId, int viewId) {
        ImageView imageView = getView(viewId);
        Glide.with(mContext).load(resId).into(imageView);
    }

    public void setImageUrl(String imageUrl, int viewId) {
        ImageView imageView = getView(viewId);
        // The default head image shows while loading, on load failure, and when the URL is null.
        Glide.with(mContext).load(imageUrl)
                .error(R.mipmap.ic_default_head_man)
                .placeholder(R.mipmap.ic_default_head_man)
                .fallback(R.mipmap.ic_default_head_man)
                .into(imageView);
    }

    public void setBackgroundColor(int color, int viewId) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
    }
}
