/*
 * Shows the app version, the device maker and model, and the Android release, links to a privacy
 * article page, and runs an update check. When the server reports a higher version code, an
 * UpdateDialog offers the download. The APK is saved as urdoctor.apk under the app's external
 * files dir, progress feeds a horizontal ProgressDialog, and the install starts once the file
 * arrives. On API 26+ without install permission, the unknown-sources settings screen is opened
 * instead. onActivityResult then resumes the install from the same fixed path.
 */
package com.solrinia.hsdoctor.activity.about;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jy.baselibrary.ActivityManager;
import com.jy.baselibrary.base.BaseActivity;
import com.tamsiree.rxkit.RxAppTool;
import com.tamsiree.rxkit.RxBarTool;
import com.tamsiree.rxkit.RxDeviceTool;
import com.tamsiree.rxkit.RxTextTool;
import com.tamsiree.rxkit.view.RxToast;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.bean.AppVersion;
import com.solrinia.hsdoctor.flutter.PageRouter;
import com.solrinia.hsdoctor.http.Api;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.network.levedata.BaseObserver;
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack;
import com.solrinia.hsdoctor.network.manager.DownloadManager;
import com.solrinia.hsdoctor.network.manager.OnDownloadListener;
import com.solrinia.hsdoctor.utils.AppUtils;
import com.solrinia.hsdoctor.weiget.UpdateDialog;
import com.solrinia.hsdoctor.weiget.dialog.ConfirmDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * @describe 关于界面
 */
public class AboutActivity extends BaseActivity {

    private TextView mTvVersion;
    private TextView mTvModel;
    private TextView mTvVersionRelease;
    private TextView mTvDisclaimer;
    private TextView mCheckVersion;
    /**
     * Every download listener callback posts through this handler before touching the dialog,
     * showing a toast or starting an activity.
     */
    private Handler mHandler = new Handler();
    /**
     * Created lazily by showProgressDialog and reused for later downloads; it stays null until the
     * first update starts, which showDownloadingMessage and dismissProgressDialog check.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Both places that open the unknown-sources settings screen use this request code, so
     * onActivityResult handles the return from either one.
     */
    private static final int MANAGE_UNKNOWN_APP_SOURCES_REQUEST_CODE = 291;//未知应用安装

    @Override
    public void initView() {
        RxBarTool.transparencyBar(this);
        setActionBarBackground(android.R.color.transparent);
        setBackground(R.color.main_color);
        setTitleColor(android.R.color.white);
        setTitle("关于你的医生");
        setLeftIcon(R.mipmap.ic_back);
        mTvVersion = findViewById(R.id.tv_version);
        mTvModel = findViewById(R.id.tv_model);
        mTvVersionRelease = findViewById(R.id.tv_version_release);
        mTvDisclaimer = findViewById(R.id.tv_disclaimer);
        mCheckVersion = findViewById(R.id.check_version);
        mTvVersion.setText(String.format("版本号 %s", RxDeviceTool.getAppVersionName(this)));
        mTvModel.setText(String.format("%s %s",RxDeviceTool.getBuildMANUFACTURER(), RxDeviceTool.getBuildBrandModel()));
        mTvVersionRelease.setText(String.format("Android %s", Build.VERSION.RELEASE));
        RxTextTool.getBuilder("使用条款和隐私政策")
                .setUnderline()
                .into(mTvDisclaimer);
        // The update check runs only from this click.
        mCheckVersion.setOnClickListener(v -> checkVersion());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * Has the public (View) signature Android requires for an XML onClick handler; it opens the
     * "shop:article" page with param "privacy" through PageRouter, using request code 0.
     */
    public void disclaimer(View view) {
        Map<String, String> map = new HashMap<>();
        map.put("param", "privacy");
        PageRouter.open(this, "shop:article", map, 0);
    }

    private void checkVersion() {
        Api.Companion.getAPPApi().checkVersion2()
                .observe(this, new BaseObserver<ApiResponse<AppVersion>>(new BaseObserverCallBack<ApiResponse<AppVersion>>() {
                    @Override
                    public void onSuccess(ApiResponse<AppVersion> appVersionApiResponse) {
                        AppVersion data = appVersionApiResponse.getData();
                        int appVersionCode = RxAppTool.getAppVersionCode(AboutActivity.this);
                        // Compares the installed numeric version code with the server's string
                        // code parsed as an int. For example, installed 12 against "13" shows the
                        // dialog, while "12" or lower shows the no-update toast.
                        if (appVersionCode < Integer.parseInt(data.getVersionCode())){
                            UpdateDialog dialog = new UpdateDialog(AboutActivity.this, data);
                            dialog.setOnClickListener(new UpdateDialog.OnClickListener() {
                                @Override
                                public void onUpdate() {
                                    showProgressDialog();
                                    String url = data.getUrl();
                                    // This directory plus the fixed name "urdoctor.apk" must match
                                    // the path rebuilt in onActivityResult, or the install after
                                    // granting permission would not find the file.
                                    String saveDirPath = getApplicationContext().getExternalFilesDir("")+"/apk_download/";
                                    DownloadManager.Companion.getInstance().download(url, saveDirPath, "urdoctor.apk", new OnDownloadListener() {
                                        @Override
                                        public void onFail() {
                                            mHandler.post(() -> {
                                                dismissProgressDialog();
                                                RxToast.showToastShort("更新失败，请重试。");
                                            });
                                        }

                                        @Override
                                        public void onProgress(int progress) {
                                            // Progress is treated as a percentage against the max
                                            // of 100 set in showProgressDialog.
                                            mHandler.post(() -> showDownloadingMessage(progress));
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            mHandler.post(() -> {
                                                // 8.0 以上  没有安装权限就跳转到 安装提示
                                                if(Build.VERSION.SDK_INT >= 26){
                                                    // canRequestPackageInstalls exists only from API 26,
                                                    // hence the version guard; below that the install
                                                    // goes straight ahead.
                                                    boolean b = getPackageManager().canRequestPackageInstalls();
                                                    if(!b){
                                                        Uri packageURI = Uri.parse("package:" + getPackageName());
                                                        //注意这个是8.0新API
                                                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                                        startActivityForResult(intent, MANAGE_UNKNOWN_APP_SOURCES_REQUEST_CODE);
                                                        // Returns without installing; the install resumes in
                                                        // onActivityResult when the settings screen comes
                                                        // back with RESULT_OK.
                                                        return;
                                                    }
                                                }
                                                // 普通安装
                                                AppUtils.installAPK(AboutActivity.this, file);
                                            });
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            dialog.show();
                        }else {
                            RxToast.showToastShort("无更新");
                        }
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MANAGE_UNKNOWN_APP_SOURCES_REQUEST_CODE) {
            if (resultCode == RESULT_OK){
                // Rebuilds the APK path from the same directory and file name the download used.
                String saveDirPath = getApplicationContext().getExternalFilesDir("")+"/apk_download/urdoctor.apk";
                File file = new File(saveDirPath);
                if (file.exists()){
                    //有安装包,执行安装
                    AppUtils.installAPK(this, file);
                }else{
                    //没有的话 提示弹框。
                    ConfirmDialog confirmDialog = new ConfirmDialog(this, "安装包无法找到\n请重启应用再试一次。", () -> {
                        // The confirm action tears down the whole app: every activity tracked by
                        // ActivityManager, then this one, then the process.
                        ActivityManager.getInstance().finishAllActivity();
                        finish();
                        System.exit(0);
                    });
                    confirmDialog.show();
                }

            }else {
                //允许安装未知应用来源
                if(Build.VERSION.SDK_INT >= 26){
                    // Any result other than RESULT_OK reopens the same settings screen with the
                    // same request code, so the screen returns after each non-OK result.
                    Toast.makeText(this, "请开启未知来源权限", Toast.LENGTH_SHORT).show();
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    //注意这个是8.0新API
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(intent, MANAGE_UNKNOWN_APP_SOURCES_REQUEST_CODE);
                }
            }
        }
    }

    private void showDownloadingMessage(int progress) {
        // Ignores progress when no dialog has been created yet.
        if (mProgressDialog == null) {
            return;
        }
        mProgressDialog.setProgress(progress);
        mProgressDialog.setMessage(getString(R.string.download_size_x, progress));
        // At the max of 100 the completion message is set and the dialog is dismissed, so the
        // later onSuccess runs with no dialog showing.
        if (progress >= mProgressDialog.getMax()) {
            mProgressDialog.setMessage(getString(R.string.download_complate));
            dismissProgressDialog();
        }
    }


    public void dismissProgressDialog() {
        // Returns quietly when no dialog exists or it is already hidden, so the failure path and
        // the completion path can both call it.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog.dismiss();
    }

    public void showProgressDialog() {
        // Reuses the one dialog across downloads. Each call resets the style, the max of 100 and
        // the start message, and makes the dialog non-cancelable so it cannot be dismissed
        // mid-download.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setMessage(getString(R.string.download_start));

        mProgressDialog.show();
    }

}
