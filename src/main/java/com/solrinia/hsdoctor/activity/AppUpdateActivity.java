/*
 * Shows an available app update, described by the AppUpdateInfo in the intent, and downloads it on
 * request. Clicking download disables the button, shows a progress dialog and asks
 * AppUpdateManager to fetch the package. Progress callbacks become percentage messages that the
 * handler applies to the dialog. A finished download closes the dialog, hands the local file to
 * the installer and re-enables the button. For a forced update the back key does nothing.
 */
package com.solrinia.hsdoctor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solrinia.core.callback.ProgressListener;
import com.solrinia.core.utils.Logger;
import com.solrinia.core.utils.SystemClock2;
import com.solrinia.core.update.AppUpdateInfo;
import com.solrinia.core.update.AppUpdateManager;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.manager.StatusBarManager;

public class AppUpdateActivity extends BaseTitleActivity implements View.OnClickListener {
    private AppUpdateInfo updateInfo;
    private View downloadButton;
    private ProgressDialog progressDialog;

    /**
     * Puts the info under the same "AppUpdateInfo" key that onCreate reads, so the two must stay
     * in step.
     */
    public static void start(Context context, AppUpdateInfo updateInfo) {
        Intent intent = new Intent(context, AppUpdateActivity.class);
        intent.putExtra("AppUpdateInfo", updateInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_update);
        updateInfo = getIntent().getParcelableExtra("AppUpdateInfo");
        // Without update info there is nothing to show, so the activity closes before any view is
        // looked up, and downloadButton stays null.
        if (updateInfo == null) {
            finish();
        } else {
            if (!TextUtils.isEmpty(updateInfo.getUpdateDesc())) {
                TextView descText = (TextView) findViewById(R.id.new_version_desc);
                descText.setText(updateInfo.getUpdateDesc());
            }

            downloadButton = findViewById(R.id.tv_download_update);
            downloadButton.setOnClickListener(this);
            StatusBarManager.setColor(this, R.color.logo_green, true);
        }
    }

    public void onBackPressed() {
        // Back works only when no info was loaded or the update is optional; for a forced update
        // the key press is swallowed.
        if (updateInfo == null || !updateInfo.isForceUpdate()) {
            super.onBackPressed();
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.tv_download_update) {
            // Stays disabled until onDownloaded, so repeated clicks cannot start a second download
            // in the meantime.
            setDownloadEnabled(false);
            showProgressDialog();
            AppUpdateManager.getInstance().download(this.updateInfo, new AppUpdateManager.OnDownloadListener() {
                public void onDownloaded(String localPath) {
                    AppUpdateActivity.this.dismissProgressDialog();
                    SystemClock2.install(AppUpdateActivity.this.getApplication(), localPath);
                    AppUpdateActivity.this.setDownloadEnabled(true);
                }
            }, new ProgressListener() {
                public void onProgress(long downSize, long totalSize, Object tag) {
                    Message msg = new Message();
                    msg.what = 291;
                    // Multiplies before dividing to keep integer precision: 2,500,000 of
                    // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25.
                    msg.obj = (int) ((downSize * 100L) / totalSize);
                    // Goes through the handler, so the dialog is changed from handleMessage rather
                    // than from inside the callback.
                    AppUpdateActivity.this.handler.sendMessage(msg);
                }
            });
        }

        Logger.debug("AppUpdateActivity", "tv_download_update click");
    }

    private void setDownloadEnabled(boolean enabled) {
        downloadButton.setEnabled(enabled);
        downloadButton.setClickable(enabled);
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        // Style 1 is the horizontal bar, which shows the 0-100 value set by updateProgress.
        progressDialog.setProgressStyle(1);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.download_start));
        progressDialog.show();
    }

    private void updateProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
            progressDialog.setMessage(getString(R.string.download_size_x, new Object[]{progress}));
            // At 100 the dialog is closed here; onDownloaded closing it again does nothing because
            // dismissProgressDialog checks isShowing.
            if (progress >= progressDialog.getMax()) {
                progressDialog.setMessage(getString(R.string.download_complate));
                dismissProgressDialog();
            }
        }

    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    public void finish() {
        // Closes the dialog first, so it is not left attached to a window that is going away.
        this.dismissProgressDialog();
        super.finish();
    }

    // Message 291 carries the download progress percentage.
    Handler handler = new Handler() {
        // The handler is created along with the activity on the main thread, so this runs on the
        // main looper.
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                AppUpdateActivity.this.updateProgress(((Integer) msg.obj).intValue());
            }
        }
    };
}
