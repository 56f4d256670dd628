/*
 * Crops the image at the "path" extra to a square using the soundcloud crop library, shows the
 * result and returns it on save. onCreate launches the crop. onActivityResult records the output
 * uri, its file path and the crop rectangle. The done button hands path, uri and rect back with
 * RESULT_OK, while cancel or a failed crop just closes.
 */
package com.solrinia.hsdoctor.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;
import com.solrinia.core.utils.ActivityStackManager;
import com.solrinia.core.utils.CacheDirProvider;
import com.solrinia.hsdoctor.R;

import java.io.File;

public class CropActivity extends BaseCompatActivity implements View.OnClickListener {

    private ImageView imageView;
    private FrameLayout cancelButton;
    private FrameLayout doneButton;
    private TextView doneLabel;

    private String croppedPath;
    private Uri outputUri;
    private Rect cropRect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_crop);

        imageView = (ImageView) findViewById(R.id.iv_image);
        cancelButton = (FrameLayout) findViewById(R.id.btn_cancel);
        doneButton = (FrameLayout) findViewById(R.id.btn_done);
        // The done button's first child serves as its label and is set to the save text.
        doneLabel = (TextView) doneButton.getChildAt(0);
        doneLabel.setText(R.string.save);

        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        croppedPath = getIntent().getStringExtra("path");
        // With no path, no crop starts and the screen stays empty until the user leaves.
        if (!TextUtils.isEmpty(croppedPath)) {
            startCrop(Uri.fromFile(new File(croppedPath)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 6709) {
            handleCropResult(resultCode, data);
        }
    }

    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_cancel) {
            finish();
        } else if (viewId == R.id.btn_done) {
            Intent data = new Intent();
            // If done is pressed before a crop result arrives, the original path is returned with
            // a null uri and rect.
            data.putExtra("path", croppedPath);
            data.putExtra("uri", outputUri);
            data.putExtra("rect", cropRect);

            setResult(-1, data);
            finish();
        }
    }

    private void startCrop(Uri sourceUri) {
        // A timestamped name in the cache directory gives each crop its own output file.
        Uri destination = Uri.fromFile(new File(CacheDirProvider.getCacheDir(), System.currentTimeMillis() + "_cropped.jpg"));

        Crop crop = new Crop(sourceUri).output(destination).asSquare();
        crop.start(this);
    }

    private void handleCropResult(int resultCode, Intent result) {
        if (resultCode == -1) {
            outputUri = (Uri) result.getParcelableExtra("output");
            // The stored path is replaced by the cropped file's path, which is what done sends
            // back.
            croppedPath = outputUri.getPath();
            cropRect = (Rect) result.getParcelableExtra("extra_rect");
            imageView.setImageURI(outputUri);
        } else if (resultCode == 404) {
            finish();
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }

    }
}
