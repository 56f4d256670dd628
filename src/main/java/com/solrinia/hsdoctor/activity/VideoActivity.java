/*
 * Checks the extras for a path and closes with a toast when it is missing. Otherwise it loads the
 * thumbnail with Glide into the image view over the player and hands the path to the VideoView.
 * The prepared listener hides that image and starts playback, so the picture covers the player
 * until the video can play.
 */
package com.solrinia.hsdoctor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.tamsiree.rxkit.view.RxToast;
import com.solrinia.hsdoctor.R;

/**
 * Plays a saved video full screen from its path; its thumbnail shows until playback starts.
 */
public class VideoActivity extends AppCompatActivity {
    private VideoView mVideoView;
    private ImageView mThumbView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        mVideoView = findViewById(R.id.video_view);
        mThumbView = findViewById(R.id.iv_thumb);
        Bundle bundle = getIntent().getExtras();
        // A null bundle or an empty path ends the screen before the listener or path is set, so
        // nothing is loaded.
        if (bundle == null || TextUtils.isEmpty(bundle.getString("path"))) {
            RxToast.showToastShort("缺少必要的参数");
            finish();
            return;
        }
        Glide.with(this).load(bundle.getString("thumbUrl")).into(mThumbView);
        mVideoView.setOnPreparedListener(mp -> {
            mThumbView.setVisibility(View.GONE);
            mVideoView.start();
        });
        // The path is set after the prepared listener, so the listener is in place before loading
        // begins.
        mVideoView.setVideoPath(bundle.getString("path"));
    }
}
