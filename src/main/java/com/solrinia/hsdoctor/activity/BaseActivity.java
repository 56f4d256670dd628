package com.solrinia.hsdoctor.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.jy.baselibrary.base.BaseView;
import com.tamsiree.rxkit.view.RxToast;
import com.tamsiree.rxui.view.dialog.RxDialogLoading;

/**
 * Base of the app's own screens: unlike jy's BaseActivity there is no shared frame, the subclass
 * sets its whole layout in initLayout. The hooks run once each in onCreate, in this order:
 * getBefore, initLayout, initView, initData.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    private RxDialogLoading dialogLoading;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The hooks run after super.onCreate, so the window and the intent are ready.
        super.onCreate(savedInstanceState);
        getBefore();
        initLayout();
        // initView comes after initLayout, so findViewById finds the subclass views.
        initView();
        initData();
    }

    /**
     * Reads the extras; no view exists yet.
     */
    public void getBefore() {
    }

    /**
     * Calls setContentView.
     */
    public abstract void initLayout();

    public abstract void initView();

    public void initData() {
    }

    /**
     * White status bar with dark icons, for screens with a light top.
     */
    protected void lightModule() {
        // Below API 23 the light status bar flag does not exist, so the bar is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.WHITE);
            // This replaces every other system UI flag on the decor view with this single one.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    protected final Handler getHandler() {
        if (handler == null) {
            // Built lazily on the main looper, so posted work runs on the UI thread.
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in this window works here, since only its window token is used.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Focus is cleared as well, so the field no longer holds focus once the keyboard is
        // hidden.
        view.clearFocus();
    }

    @Override
    public void showLoading() {
        if (dialogLoading == null) {
            dialogLoading = new RxDialogLoading(this);
        }
        dialogLoading.show();
    }

    @Override
    public void hideLoading() {
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    @Override
    public void toast(String msg) {
        RxToast.showToastShort(msg);
    }

    @Override
    public void onError(int errorCode, String msg) {
        RxToast.showToastShort(msg);
    }
}
