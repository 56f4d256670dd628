/*
 * Shows a voice message bubble: an icon plus a duration label, with the bubble's width growing
 * with the clip's length. loadVoice starts a MediaRequests voice loader that reports back to
 * onResult. setVoicePath treats the path as already available and reports success at once.
 * onResult updates playState, reads the duration, forwards the outcome to DownloadListener and
 * logs out on status 401. Results are applied only when they belong to the current voicePath.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinia.core.http.HttpRequest;
import com.solrinia.core.http.RequestListener;
import com.solrinia.core.utils.ModuleInitializer;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.manager.SessionManager;
import com.solrinia.hsdoctor.request.MediaRequests;
import com.solrinia.hsdoctor.util.AppViewUtils;
import com.solrinia.hsdoctor.util.AudioUtils;
import com.solrinia.hsdoctor.util.StringUtils;

public class ImageVoiceView extends FrameLayout implements RequestListener<String> {

    private ImageView voiceIcon;
    private TextView durationText;

    private View rootLayout;
    private Context context;
    private HttpRequest loader;
    private int playState;
    private String voicePath;
    private DownloadListener downloadListener;

    /**
     * Static, so it is computed once for all instances: the screen width minus 100 px.
     */
    private static final int maxWidth = ModuleInitializer.getScreenWidth() - 100;

    public void setDownloadComplete(DownloadListener listener) {
        this.downloadListener = listener;
    }

    public interface DownloadListener {
        void onResult(int resultCode, String data, String tag);
    }

    public ImageVoiceView(Context context) {
        this(context, null);
    }

    public ImageVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_voice_image, this);
        rootLayout = findViewById(R.id.ll_root);
        voiceIcon = (ImageView) findViewById(R.id.iv_voice);

        durationText = (TextView) findViewById(R.id.tv_duration);
    }

    public ImageView getIVoice() {
        return voiceIcon;
    }

    // playState: 1 loading, 2 done, 3 failed
    public void setVoicePath(String path) {
        // Skips a reload when the path is unchanged, unless the previous attempt failed.
        if (!TextUtils.isEmpty(path)
                && (!TextUtils.equals(voicePath, path) || playState == 3)) {
            playState = 1;
            download(path);
        }
    }

    public void loadVoice(String id, String path) {
        // Unlike setVoicePath, this does not check for an empty path.
        if (!TextUtils.equals(path, voicePath)|| playState == 3) {
            voicePath = path;
            playState = 1;
            loader = MediaRequests.createVoiceLoader(id, path);
            loader.execute(null,path,this);
        }
    }

    public void setPlaying(boolean playing) {
        AppViewUtils.animate(voiceIcon, playing, null);
    }

    private void download(String path) {
        if (StringUtils.isNotEmpty(path)) {
            voicePath = path;
            // Calls onResult directly with status 200 and the path as both data and extra, so the
            // duration is read and shown right away.
            onResult(200, path, path);
        }
    }

    @Override
    public void onResult(int status, String data, Object extra) {
        // Results whose extra differs from the current voicePath are dropped, so a late reply for
        // an earlier path cannot overwrite the bubble.
        if (extra.equals(voicePath)) {
            if (200 == status) {
                playState = 2;
                showDuration(data);
            } else {
                playState = 3;
            }
            if (downloadListener != null)
                downloadListener.onResult(playState, data, String.valueOf(extra));
            if (status == 401) {
                SessionManager.getInstance().logout();
            }
        }
    }

    private void showDuration(String path) {
        if (StringUtils.isNotEmpty(path)) {
            // The duration is taken as milliseconds and divided down to whole seconds for both the
            // label and the width.
            int d = AudioUtils.getInstance().getDuration(path);
            durationText.setText(formatDuration(d / 1000));
            updateBubbleWidth(d / 1000);
        }
    }

    private String formatDuration(int second) {
        // Clamps to between 1 and 1800 seconds. 8 s gives "8'", 75 s gives "01:15'" and 1800 s
        // gives "30:00'".
        second = second < 1 ? 1 : second;
        second = second >= 1799 ? 1800 : second;
        StringBuilder builder = new StringBuilder();
        int min = second / 60;
        if (min > 0) {
            if (min < 10) {
                builder.append("0");
            }
            builder.append(min).append(":");
        }

        second = second % 60;
        if (min > 0) {
            if (second < 10) {
                builder.append("0");
            }
        }
        builder.append(second).append("'");

        return builder.toString();
    }

    private void updateBubbleWidth(int d) {
        int screenWidth;
        if (d <= 20) {
            // Up to 20 s the width grows 4 units per second, so 10 s gives 120 before
            // computeWidth. Beyond that it grows 1.5 per second from 130, so 40 s gives 190, and
            // only this longer range is capped at maxWidth.
            screenWidth = (int) (80 + (double) d * 80 / 20);
            screenWidth = AppViewUtils.computeWidth(screenWidth);
        } else {
            screenWidth = (int) (130 + (double) d * 1.5);
            screenWidth = AppViewUtils.computeWidth(screenWidth);
            screenWidth = screenWidth > maxWidth ? maxWidth : screenWidth;
        }

        LayoutParams lp = new LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(lp);
    }
}
