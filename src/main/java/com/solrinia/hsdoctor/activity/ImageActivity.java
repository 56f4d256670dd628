/*
 * Shows one local image full screen in a zoomable view, taking the file path from the "path"
 * intent extra. The bitmap is decoded at a display-sized sample and rotated if ImageUtil deems it
 * needed. When the result is null, the view shows the download-failed drawable instead.
 */
package com.solrinia.hsdoctor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.ui.imageview.MultiTouchZoomableImageView;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.tamsiree.rxkit.view.RxToast;
import com.solrinia.hsdoctor.R;

public class ImageActivity extends AppCompatActivity {
    private MultiTouchZoomableImageView mImageView;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image);
        mImageView = findViewById(R.id.image_view);
        Bundle bundle = getIntent().getExtras();
        // A missing bundle or empty path closes the activity before any decode runs, and the
        // return keeps the later lines from reading a null path.
        if (bundle == null || TextUtils.isEmpty(bundle.getString("path"))) {
            RxToast.showToastShort("缺少必要的参数");
            finish();
            return;
        }
        path = bundle.getString("path");
        Bitmap bm = BitmapDecoder.decodeSampledForDisplay(path, false);
        bm = ImageUtil.rotateBitmapInNeeded(path, bm);
        // The check runs after rotation, so it tests whatever rotateBitmapInNeeded returned rather
        // than the raw decode.
        if (bm == null) {
            ToastHelper.showToastLong(this, R.string.picker_image_error);
            mImageView.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(R.drawable.nim_image_download_failed));
        } else {
            mImageView.setImageBitmap(bm);
        }
    }
}
