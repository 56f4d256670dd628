/*
 * A barcode scanner built on BaseScanActivity that returns the decoded text to its caller. The
 * text can come from the live camera through onDecodeResult, from an image picked in
 * MediaExplorerActivity (request 10090), or from a photo taken into pendingPhotoPath (request
 * 10091). Picked images and photos are decoded with BarcodeDecoder. Page 28 is opened with request
 * 1001, and its "zxing_result" comes back to the caller under "input_result". Each result is put
 * into the launching intent, sent with setResult, and the activity then finishes. EventBus and
 * MobclickAgent calls are paired across the resume, pause, create and destroy callbacks.
 */
package com.solrinia.hsdoctor.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.solrinia.core.f.AppInitializer;
import com.solrinia.core.f.EventBus;
import com.solrinia.core.f.Logger;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.k.UserManager;
import com.solrinia.hsdoctor.util.ChatLauncher;
import com.solrinia.hsdoctor.util.ToastUtils;
import com.solrinia.hsdoctor.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import me.yourbay.barcoder.BaseScanActivity;
import me.yourbay.barcoder.BarcodeDecoder;
import me.yourbay.barcoder.barcode.ViewfinderView;

public class ScanActivity extends BaseScanActivity implements View.OnClickListener {

    /**
     * Set by takePhoto before the camera opens and read when request 10091 returns.
     */
    private String pendingPhotoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be called before setContentView, which happens later in initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getInstance().resume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getInstance().pause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initViews() {
        // Sets fullscreen and portrait first, then inflates the scanner layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_scanner);

        findViewById(R.id.tv_contact).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_album).setOnClickListener(this);
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return (ViewfinderView) findViewById(R.id.viewfinder_view);
    }

    @Override
    public SurfaceView getPreviewView() {
        return (SurfaceView) findViewById(R.id.preview_view);
    }

    @Override
    public void onDecodeResult(Result result, Bitmap bitmap) {
        // Only results that come with a bitmap are shown and returned; the others are ignored
        // here.
        if (bitmap != null) {
            ImageView vBarcodeImage = (ImageView) findViewById(R.id.barcode_image_view);
            vBarcodeImage.setImageBitmap(bitmap);
            Logger.info("ScanActivity", "result:" + result.getText());
            returnBarcodeResult(result.getText());
        }
    }

    private void returnBarcodeResult(String code) {
        returnResult("zxing_result", code);
    }

    /**
     * Reuses the launching intent as result data, so the caller's own extras come back along with
     * the added key.
     */
    private void returnResult(String key, String value) {
        Intent data = getIntent();
        data.putExtra(key, value);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_contact) {
            // Logged-in users go to chat with "app_docid"; everyone else is sent to page 28 for
            // result 1001.
            if (UserManager.getInstance().isLoggedIn()) {
                ChatLauncher.start(ScanActivity.this, "app_docid");
            } else {
                MoreSelectActivity.openPage28(this, 1001);
            }
        } else if (id == R.id.tv_album) {
            // 启动相册
            MediaExplorerActivity.openWithCamera(this, false);
        }
    }

    @Override
    protected void onCameraPermissionDenied() {
        ToastUtils.show(R.string.no_camera_permission);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results from any request are dropped here.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == 10090) {

            // the media explorer returns "camera" when the camera entry was picked
            String imagePath = data.getStringExtra("path");
            // The picker reports its camera entry with the literal "camera" instead of a path,
            // which starts a new photo rather than decoding a file.
            if ("camera".equals(imagePath)) {
                takePhoto();
            } else {
                decodeImageFile(imagePath);
            }

        } else if (requestCode == 10091) {
            decodeImageFile(pendingPhotoPath);
        } else if (requestCode == 1001) {
            // The text from page 28 is passed on under "input_result" so the caller can tell typed
            // input from a scanned code.
            String result = data.getStringExtra("zxing_result");
            returnResult("input_result", result);
        }
    }

    /**
     * A successful decode returns its text the same way a live scan does; a failure shows a
     * message and keeps the scanner open.
     */
    private void decodeImageFile(String imagePath) {

        Result result = BarcodeDecoder
                .decode(imagePath);

        if (result != null) {
            returnBarcodeResult(result.getText());
        } else {
            AppInitializer.showMessage(R.string.qr_not_found);
        }
    }

    private void takePhoto() {
        // The camera opens only when createImagePath returns a non-empty path; otherwise nothing
        // happens.
        pendingPhotoPath = FileUtils.createImagePath();
        if (!TextUtils.isEmpty(pendingPhotoPath)) {
            FileUtils.openCamera(this, pendingPhotoPath);
        }
    }

}
