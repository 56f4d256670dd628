/*
 * Drives app start-up: it shows the splash image, asks for privacy consent once, starts the
 * analytics and push SDKs, and requests storage and phone-state permissions. It then checks for a
 * newer app version, loads the system config and an optional dated ad, and opens login or the main
 * screen. Control passes through a chain of callbacks: onCreate, then checkPermission, then run
 * posted on mHandler, then checkVersion, then the update dialog or getSystemConfig, then
 * systemConfig, getAD and jump. The update path downloads through DownloadManager and can detour
 * through the unknown-sources settings screen, coming back in onActivityResult. accessToken, url,
 * delayMillis and mProgressDialog carry state between these steps.
 */
package com.solrinia.hsdoctor.activity.splash;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jy.baselibrary.ActivityManager;
import com.jy.baselibrary.utils.JYSpTool;
import com.tamsiree.rxkit.RxAppTool;
import com.tamsiree.rxkit.view.RxToast;
import com.umeng.commonsdk.UMConfigure;
import com.solrinia.hsdoctor.JYApplication;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.SystemConfig;
import com.solrinia.hsdoctor.activity.login.LoginActivity;
import com.solrinia.hsdoctor.activity.main.MainActivity;
import com.solrinia.hsdoctor.bean.AppVersion;
import com.solrinia.hsdoctor.bean.SystemConfigBean;
import com.solrinia.hsdoctor.common.provider.UserProvider;
import com.solrinia.hsdoctor.common.utils.DateUtils;
import com.solrinia.hsdoctor.http.Api;
import com.solrinia.hsdoctor.manager.AccountManager;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.network.levedata.BaseObserver;
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack;
import com.solrinia.hsdoctor.network.manager.DownloadManager;
import com.solrinia.hsdoctor.network.manager.OnDownloadListener;
import com.solrinia.hsdoctor.utils.AppUtils;
import com.solrinia.hsdoctor.weiget.UpdateDialog;
import com.solrinia.hsdoctor.weiget.dialog.ConfirmDialog;
import com.solrinia.hsdoctor.weiget.dialog.PermissionConfirmationDialog;

import java.io.File;
import java.util.Date;
import java.util.Objects;

/**
 * Implements Runnable so the activity itself can be posted to mHandler as the step after
 * permissions, and SplashContract.View so that systemConfig and onError receive the config
 * outcome.
 */
public class SplashActivity extends AppCompatActivity implements Runnable, SplashContract.View {

    /**
     * Request code matched in onRequestPermissionsResult for the combined storage and phone-state
     * request.
     */
    private static final int PREMISSION_REQUEST_CODE = 0x0101;
    /**
     * Request code for the unknown-sources settings screen; onActivityResult continues the APK
     * install when that screen returns.
     */
    private static final int MANAGE_UNKNOWN_APP_SOURCES_REQUEST_CODE = 0x123;

    /**
     * Created with the activity on the main thread, so everything posted here (run, download
     * callbacks, the delayed jump) runs on the UI thread; onDestroy clears it.
     */
    private Handler mHandler = new Handler();

    /**
     * True by default. When consent is already stored, a false show_ad extra skips SDK setup,
     * permissions, the version check and the ad, and goes straight to jump.
     */
    private boolean isShowAD = true;

    /**
     * How long the ad stays on screen before jump, in milliseconds; getAD replaces it with an
     * entry's delay in seconds, for example 3 becomes 3000.
     */
    private int delayMillis = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If this launch only brings an existing task to the front, the new splash closes at once,
        // so the screens already running show instead of start-up repeating.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("show_ad")) {
            isShowAD = extras.getBoolean("show_ad", true);
        }
        // From Lollipop on, the content is laid out behind a transparent status bar so the splash
        // image fills the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 状态栏透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_splash);
        ImageView iv_splash = findViewById(R.id.iv_splash);
        iv_splash.setVisibility(View.VISIBLE);
        Glide.with(iv_splash).load(R.mipmap.bg_splash4).centerCrop().into(iv_splash);
        // Read here and used later by jump to choose between the login and main screens.
        accessToken = JYSpTool.getString(this, "key_access_token");
        AccountManager.getInstance().init(getApplicationContext());

        // An empty key_agree means consent was never given; the dialog then gates all SDK setup,
        // and its boolean argument is the user's choice.
        if (TextUtils.isEmpty(JYSpTool.getString(this, "key_agree"))) {
            new PermissionConfirmationDialog(this, (integer -> {
                if (integer) {
                    //用户点击 同意并继续
                    //1.存储标记
                    JYSpTool.putString(this, "key_agree", "v1.0");
                    //2.初始化友盟
                    UMConfigure.init(JYApplication.getApplication(), "YOUR_UMENG_APPKEY", null, UMConfigure.DEVICE_TYPE_PHONE, "");
                    // Push starts only after consent; checkPermission then leads on to run.
                    initJPush();
                    checkPermission();
                    return null;
                } else {
                    //用户点击 拒绝
                    ActivityManager.getInstance().finishAllActivity();
                    finish();
                    System.exit(0);
                    return null;
                }
            })).show();
        } else {
            // With consent already stored, ads on repeats the same setup as after agreeing on
            // every launch, while ads off goes straight to jump.
            if (isShowAD) {
                UMConfigure.init(JYApplication.getApplication(), "YOUR_UMENG_APPKEY", null, UMConfigure.DEVICE_TYPE_PHONE, "");
                initJPush();
                checkPermission();
            } else {
                jump();
            }
        }
    }

    @Override
    protected void onResume() {
        // Replaces the resources' configuration with defaults (font scale 1.0) before resuming, so
        // the system font-size setting does not scale this screen's text.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        super.onResume();
    }

    /**
     * Returns whether both permissions were already held. Start-up continues either way: run is
     * posted after 100 ms, or onRequestPermissionsResult continues after the request. Below
     * Marshmallow, permissions are granted at install, so run is posted directly.
     */
    private boolean checkPermission() {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionResult = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionResult2 = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if ((permissionResult == PackageManager.PERMISSION_GRANTED) && (permissionResult2 == PackageManager.PERMISSION_GRANTED)) {
                mHandler.postDelayed(this, 100);
            } else {
                hasPermission = false;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, PREMISSION_REQUEST_CODE);
            }
        } else {
            mHandler.postDelayed(this, 100);
        }
        return hasPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both outcomes post run after 100 ms, so start-up goes on whether the permissions were
        // granted or denied.
        if (requestCode == PREMISSION_REQUEST_CODE) {
            boolean grantResult = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) { // 判断每一个授权信息是否为 PERMISSION_GRANTED
                    grantResult = false;
                    break;
                }
            }
            if (grantResult) { // 判断总的授权结果
                mHandler.postDelayed(this, 100);
            } else {
                mHandler.postDelayed(this, 100);
            }
        }
    }


    /**
     * Access token saved under key_access_token; an empty value sends jump to the login screen.
     */
    private String accessToken;

    /**
     * Runs on the main thread through mHandler, posted by checkPermission or
     * onRequestPermissionsResult.
     */
    @Override
    public void run() {
        checkVersion();
    }


    /**
     * Picks the version endpoint by user role: roles 2 and 3 each have their own endpoint, and any
     * other role uses the general one. All three branches handle the reply in the same way.
     */
    private void checkVersion() {
        int userRole = UserProvider.Companion.getInstance().getUserRole();
        if (userRole == 2) {
            Api.Companion.getAPPApi().checkVersionRole2().observe(SplashActivity.this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<AppVersion>>() {
                @Override
                public void onSuccess(ApiResponse<AppVersion> response) {
                    AppVersion appVersion = response.getData();
                    // Offers an update only when the installed version code is lower than the
                    // server's: installed 12 with server "13" shows the dialog, while installed 13
                    // or higher goes on to getSystemConfig.
                    if (RxAppTool.getAppVersionCode(SplashActivity.this) < Integer.parseInt(appVersion.getVersionCode())) {
                        UpdateDialog updateDialog = new UpdateDialog(SplashActivity.this, appVersion);
                        updateDialog.setOnClickListener(new UpdateDialog.OnClickListener() {
                            @Override
                            public void onUpdate() {
                                showProgressDialog();
                                String url = appVersion.getUrl();
                                // The APK is saved as apk_download/urdoctor.apk under the app's
                                // external files directory; onActivityResult rebuilds this same
                                // path, so both places must change together.
                                String savePath = getApplicationContext().getExternalFilesDir("") + "/apk_download/";
                                DownloadManager.Companion.getInstance().download(url, savePath, "urdoctor.apk", new OnDownloadListener() {
                                    @Override
                                    public void onFail() {
                                        // Download callbacks are posted to mHandler so the dialog
                                        // and install work runs on the UI thread.
                                        mHandler.post(() -> downloadFailed(updateDialog));
                                    }

                                    @Override
                                    public void onProgress(int progress) {
                                        mHandler.post(() -> showDownloadingMessage(progress));
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        mHandler.post(() -> {
                                            // From Oreo on, installing packages needs the user's
                                            // permission; without it the settings screen opens and
                                            // the install continues in onActivityResult.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                boolean b = getPackageManager().canRequestPackageInstalls();
                                                if (!b) {
                                                    Uri packageURI = Uri.parse("package:" + getPackageName());
                                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                                    startActivityForResult(intent, MANAGE_UNKNOWN_APP_SOURCES_REQUEST_CODE);
                                                    return;
                                                }
                                            }
                                            AppUtils.installAPK(SplashActivity.this, file);
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                                // Skipping the update continues start-up with the system config.
                                getSystemConfig();
                            }
                        });
                        updateDialog.show();
                    } else {
                        getSystemConfig();
                    }
                }
            }));
        } else if (userRole == 3) {
            // Same update handling as the role-2 branch, against the role-3 endpoint.
            Api.Companion.getAPPApi().checkVersionRole3().observe(SplashActivity.this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<AppVersion>>() {
                @Override
                public void onSuccess(ApiResponse<AppVersion> response) {
                    AppVersion appVersion = response.getData();
                    if (RxAppTool.getAppVersionCode(SplashActivity.this) < Integer.parseInt(appVersion.getVersionCode())) {
                        UpdateDialog updateDialog = new UpdateDialog(SplashActivity.this, appVersion);
                        updateDialog.setOnClickListener(new UpdateDialog.OnClickListener() {
                            @Override
                            public void onUpdate() {
                                showProgressDialog();
                                String url = appVersion.getUrl();
                                String savePath = getApplicationContext().getExternalFilesDir("") + "/apk_download/";
                                DownloadManager.Companion.getInstance().download(url, savePath, "urdoctor.apk", new OnDownloadListener() {
                                    @Override
                                    public void onFail() {
                                        mHandler.post(() -> downloadFailed(updateDialog));
                                    }

                                    @Override
                                    public void onProgress(int progress) {
                                        mHandler.post(() -> showDownloadingMessage(progress));
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        mHandler.post(() -> {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                boolean b = getPackageManager().canRequestPackageInstalls();
                                                if (!b) {
                                                    Uri packageURI = Uri.parse("package:" + getPackageName());
                                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                                    startActivityForResult(intent, MANAGE_UNKNOWN_APP_SOURCES_REQUEST_CODE);
                                                    return;
                                                }
                                            }
                                            AppUtils.installAPK(SplashActivity.this, file);
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                                getSystemConfig();
                            }
                        });
                        updateDialog.show();
                    } else {
                        getSystemConfig();
                    }
                }
            }));
        } else {
            // Fallback for every other role, with the same update handling.
            Api.Companion.getAPPApi().checkVersion().observe(SplashActivity.this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<AppVersion>>() {
                @Override
                public void onSuccess(ApiResponse<AppVersion> response) {
                    AppVersion appVersion = response.getData();
                    if (RxAppTool.getAppVersionCode(SplashActivity.this) < Integer.parseInt(appVersion.getVersionCode())) {
                        UpdateDialog updateDialog = new UpdateDialog(SplashActivity.this, appVersion);
                        updateDialog.setOnClickListener(new UpdateDialog.OnClickListener() {
                            @Override
                            public void onUpdate() {
                                showProgressDialog();
                                String url = appVersion.getUrl();
                                String savePath = getApplicationContext().getExternalFilesDir("") + "/apk_download/";
                                DownloadManager.Companion.getInstance().download(url, savePath, "urdoctor.apk", new OnDownloadListener() {
                                    @Override
                                    public void onFail() {
                                        mHandler.post(() -> downloadFailed(updateDialog));
                                    }

                                    @Override
                                    public void onProgress(int progress) {
                                        mHandler.post(() -> showDownloadingMessage(progress));
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        mHandler.post(() -> {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                boolean b = getPackageManager().canRequestPackageInstalls();
                                                if (!b) {
                                                    Uri packageURI = Uri.parse("package:" + getPackageName());
                                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                                    startActivityForResult(intent, MANAGE_UNKNOWN_APP_SOURCES_REQUEST_CODE);
                                                    return;
                                                }
                                            }
                                            AppUtils.installAPK(SplashActivity.this, file);
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                                getSystemConfig();
                            }
                        });
                        updateDialog.show();
                    } else {
                        getSystemConfig();
                    }
                }
            }));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MANAGE_UNKNOWN_APP_SOURCES_REQUEST_CODE) {
            // On RESULT_OK the downloaded file is installed from the fixed path; if the file is
            // gone, the dialog's only action closes the app.
            if (resultCode == RESULT_OK) {
                //获取安装包路径并安装
                String savePath = getApplicationContext().getExternalFilesDir("") + "/apk_download/" + "urdoctor.apk";
                File amainApkFile = new File(savePath);
                if (amainApkFile.exists()) {
                    AppUtils.installAPK(this, amainApkFile);
                } else {
                    new ConfirmDialog(this, "安装包无法找到\n请重启应用再试一次。", () -> {
                        ActivityManager.getInstance().finishAllActivity();
                        finish();
                        System.exit(0);
                    }).show();
                }
            } else {
                //未知来源安装权限未授予
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Without the permission the user is told, and the settings screen opens
                    // again; this repeats until it returns with RESULT_OK.
                    Toast.makeText(this, "请开启未知来源权限", Toast.LENGTH_SHORT).show();
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(intent, MANAGE_UNKNOWN_APP_SOURCES_REQUEST_CODE);
                }
            }
        }
    }

    /**
     * One progress dialog reused across downloads and created lazily by showProgressDialog.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Resets the style, message and max of 100 on each call, and blocks dismissal by back or
     * outside taps, so the dialog stays until the download ends or fails.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置对话框样式为进度条风格
        mProgressDialog.setCancelable(false); // 点击对话框不可消失
        mProgressDialog.setCanceledOnTouchOutside(false);  // 点击对话框外部不可消失
        mProgressDialog.setMax(100);
        mProgressDialog.setMessage(getString(R.string.download_start));
        mProgressDialog.show();
    }

    /**
     * Does nothing before the dialog exists. Progress is measured against the max of 100: 40 puts
     * 40 into the message, and 100 or more shows the complete message and closes the dialog.
     */
    private void showDownloadingMessage(int progress) {
        if (mProgressDialog == null) {
            return;
        }
        mProgressDialog.setProgress(progress);
        mProgressDialog.setMessage(getString(R.string.download_size_x, progress));
        if (progress >= mProgressDialog.getMax()) {
            mProgressDialog.setMessage(getString(R.string.download_complate));
            dismissProgressDialog();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** A failed download closes the progress and offers the update again, to retry or, if optional, skip. */
    private void downloadFailed(UpdateDialog updateDialog) {
        dismissProgressDialog();
        updateDialog.show();
        RxToast.showToastShort("更新失败，请重试。");
    }


    /**
     * Fetches the system config; a null data body makes requireNonNull throw a
     * NullPointerException instead of reaching systemConfig.
     */
    private void getSystemConfig() {
        Api.Companion.getAppConfigApi().getSystemConfig().observe(SplashActivity.this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<SystemConfigBean>>() {
            @Override
            public void onSuccess(ApiResponse<SystemConfigBean> response) {
                systemConfig(Objects.requireNonNull(response.getData()).getBasic());
            }
        }));
    }


    /**
     * Image URL of today's ad, filled by getAD; an empty value means no ad and an immediate jump.
     */
    String url = "";

    private void getAD() {
        if (isShowAD) {
            // Today's date in the DateUtils.ymd format, compared as text with each ad entry's
            // date.
            String toDay = DateUtils.ymd.format(new Date());
            Api.Companion.getAPPApi().getSplashAd().observe(SplashActivity.this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<Object>>() {
                @Override
                public void onSuccess(ApiResponse<Object> response) {
                    if (response.getData() == null) return;
                    // The untyped data is serialized and parsed again so its fields can be read
                    // through a JSONObject.
                    JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(response.getData()));
                    if (jsonObject.containsKey("ad_list")) {
                        JSONArray ad_list = jsonObject.getJSONArray("ad_list");
                        for (int i = 0; i < ad_list.size(); i++) {
                            JSONObject ad = ad_list.getJSONObject(i);
                            // Only entries that carry both date and url count. The entry whose
                            // date equals today sets url, and a later match replaces an earlier
                            // one.
                            if (ad.containsKey("date") && ad.containsKey("url")) {
                                String date = ad.getString("date");
                                if (toDay.equals(date)) {
                                    url = ad.getString("url");
                                }
                                if (ad.containsKey("delay")) {
                                    // The delay is given in seconds, so 5 becomes 5000 ms.
                                    delayMillis = ad.getInteger("delay") * 1000;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (!TextUtils.isEmpty(url)) {
                        ImageView iv_ad = findViewById(R.id.iv_ad);
                        iv_ad.setVisibility(View.VISIBLE);
                        Glide.with(iv_ad).load(url).centerCrop().into(iv_ad);
                        /*
                         * 设置显示的时间
                         */
                        mHandler.postDelayed(() -> jump(), delayMillis);
                    } else {
                        jump();
                    }
                }
            }));
        } else {
            jump();
        }
    }

    /**
     * Stores the start time under key_app_start_time. It then opens login when there is no token
     * or no cached user, and otherwise the main screen with refreshUserInfo set. finish removes
     * the splash from the back stack.
     */
    private void jump() {
        JYSpTool.putString(SplashActivity.this, "key_app_start_time", DateUtils.ymdhms.format(new Date()));
        Context appContext = getApplicationContext();
        Intent intent;
        if (TextUtils.isEmpty(accessToken) || UserManager.getInstance().getUserInfo() == null) {
            intent = new Intent(appContext, LoginActivity.class);
            startActivity(intent);
            // Login gets no enter animation, and anim_login_enter is applied as the exit
            // animation.
            overridePendingTransition(0, R.anim.anim_login_enter);
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("refreshUserInfo", true);
            startActivity(intent);
        }

        finish();
    }

    @Override
    public void systemConfig(SystemConfigBean.Basic bean) {
        try {
            SystemConfig.showSingleChatOfSystem = bean.getShowChat() == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        getAD();
    }

    @Override
    public void onError() {
        RxToast.showToastShort("系统参数配置获取失败，请重新打开。");
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void toast(String message) {

    }

    @Override
    public void onError(int code, String msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending posts such as run, download updates and the delayed jump, so none of them
        // runs after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Called only after consent exists; it turns off JPush debug logging, starts the SDK and logs
     * the registration ID.
     */
    private void initJPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);            // 初始化 JPush
        Log.e("jiguang", "run:--------->registrationId： " + JPushInterface.getRegistrationID(this));
    }
}
