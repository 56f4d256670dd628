/*
 * Opens a camera or media-picking page for a result. Each static launcher goes through
 * buildIntent, which stores the camera choice under "show_camera"; onCreate reads it back to
 * create a CameraFragment. open and openWithCamera both use request code 10090, the code
 * ScanActivity checks when a picked image returns.
 */
package com.solrinia.hsdoctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solrinia.hsdoctor.g.CameraFragment;

public class MediaExplorerActivity extends BaseActivity {

    /**
     * The update parameter is the show-camera flag, stored under "show_camera".
     */
    private static Intent buildIntent(Context context, boolean update) {
        Intent intent = new Intent(context, MediaExplorerActivity.class);
        intent.putExtra("show_camera", update);
        return intent;
    }

    public static void open(Activity context) {
        openWithCamera(context, true);
    }

    public static void openWithCamera(Activity context, boolean showCamera) {
        openForResult(context, showCamera, 10090);
    }

    public static void openForResult(Activity context, boolean showCamera, int requestCode) {
        Intent intent = buildIntent(context, showCamera);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Defaults to true when the extra is missing, the same value open() passes.
        boolean showCamera = getIntent().getBooleanExtra("show_camera", true);
        CameraFragment fragment = CameraFragment.newInstance(showCamera);
        FragmentSwitcher.show(fragment);
    }

}
