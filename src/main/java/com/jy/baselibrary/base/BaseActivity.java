/*
 * Base screen that wraps each subclass layout in a shared frame holding a custom toolbar, then
 * runs the ActivityWrapper hooks. onCreate calls getBefore, inflates getLayoutId into the frame's
 * content container, shows or hides the toolbar per showActionBar, then calls initView, initData
 * and setEventListener in that order. The ToolBarHelper methods forward to that toolbar, and the
 * BaseView methods show one shared loading dialog or short toasts. Umeng analytics is told of
 * every resume and pause.
 */
package com.jy.baselibrary.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jy.baselibrary.R;
import com.jy.baselibrary.view.JYToolBar;
import com.tamsiree.rxkit.RxBarTool;
import com.tamsiree.rxkit.view.RxToast;
import com.tamsiree.rxui.view.dialog.RxDialogLoading;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements ActivityWrapper, ToolBarHelper, BaseView {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Created on the first showLoading and reused by later calls.
     */
    private RxDialogLoading dialogLoading;
    /**
     * Created on the first getHandler call.
     */
    private Handler handler;
    protected JYToolBar mJYActionBar;
    private LinearLayout.LayoutParams actionBarParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any inflation, so a subclass can read incoming values here and use them when
        // getLayoutId chooses the layout.
        getBefore();

        // Inflated without a parent; the MATCH_PARENT params given to addView below are what size
        // it.
        View view = LayoutInflater.from(this).inflate(getLayoutId(), null);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_base_layout, null);
        // The toolbar methods below all go through this field, so they work only once onCreate has
        // reached this line.
        mJYActionBar = contentView.findViewById(R.id.jy_actionbar);
        setContentView(contentView);
        LinearLayout layout = contentView.findViewById(R.id.jy_content_layout);
        // Empties the frame's content container so the subclass layout is its only child.
        layout.removeAllViews();
        layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        if (showActionBar()) {
            // Listeners are set only when the toolbar is shown; by default left finishes the
            // screen and right shows a test toast.
            mJYActionBar.getLeftView().setOnClickListener(this::onLeftClick);
            mJYActionBar.getRightView().setOnClickListener(this::onRightClick);
            mJYActionBar.setVisibility(View.VISIBLE);
        } else {
            mJYActionBar.setVisibility(View.GONE);
        }
        View rootLayout = findViewById(R.id.jy_root_layout);
        // Pads the whole frame by the status bar height so the toolbar and content start below the
        // status bar.
        rootLayout.setPadding(0, RxBarTool.getStatusBarHeight(this), 0, 0);
        // Views exist at this point, so initView can find them; data and listeners follow in that
        // order.
        initView();
        initData();
        setEventListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so Umeng can measure each visit to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 左边点击事件，默认点击结束当前页面
     *
     * @param v
     */
    public void onLeftClick(View v) {
        finish();
    }

    /**
     * 右边点击事件，默认弹出Toast显示文本
     *
     * @param v
     */
    public void onRightClick(View v) {
        Toast.makeText(this, "right click event", Toast.LENGTH_SHORT).show();
    }

    public boolean showActionBar() {
        return true;
    }

    @Override
    public void getBefore() {

    }

    @Override
    public void initData() {

    }


    @Override
    public void setEventListener() {

    }

    @Override
    public void setTitle(int resId) {
        // Clears the system title so the text appears only in the custom toolbar.
        super.setTitle("");
        mJYActionBar.setTitle(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle("");
        mJYActionBar.setTitle(title);
    }

    /**
     * 设置 ActionBar 的背景
     *
     * @param colorId
     */
    public void setActionBarBackground(int colorId) {
        mJYActionBar.setBackgroundResource(colorId);
    }

    /**
     * 设置整个Activity 的背景
     *
     * @param resId
     */
    public void setBackground(int resId) {
        findViewById(R.id.jy_root_background).setBackgroundResource(resId);
    }

    /**
     * 设置 ActionBar 标题的颜色
     *
     * @param color
     */
    @Override
    public void setTitleColor(int color) {
        mJYActionBar.setTitleColor(color);
    }

    @Override
    public TextView getTitleView() {
        return mJYActionBar.getTitleView();
    }

    @Override
    public TextView getLeftView() {
        return mJYActionBar.getLeftView();
    }

    @Override
    public TextView getRightView() {
        return mJYActionBar.getRightView();
    }

    @Override
    public void setLeftText(int resId) {
        mJYActionBar.setLeftText(resId);
    }

    @Override
    public void setLeftText(String text) {
        mJYActionBar.setLeftText(text);
    }

    @Override
    public void setLeftTextColor(int color) {
        mJYActionBar.setLeftTextColor(color);
    }

    @Override
    public void setLeftIcon(int resId) {
        mJYActionBar.setLeftIcon(resId);
    }

    @Override
    public void setRightText(int resId) {
        mJYActionBar.setRightText(resId);
    }

    @Override
    public void setRightText(String text) {
        mJYActionBar.setRightText(text);
    }

    @Override
    public void setRightTextColor(int color) {
        mJYActionBar.setRightTextColor(color);
    }

    @Override
    public void setRightIcon(int resId) {
        mJYActionBar.setRightIcon(resId);
    }

    /**
     * 添加右边文本按钮
     *
     * @param id   按钮id
     * @param text 内容
     * @return 右边View
     */
    @Override
    public View addRightText(int id, String text) {
        return mJYActionBar.addRightText(id, text);
    }

    /**
     * 在 ActionBar 右侧添加一个图标
     *
     * @param id
     * @param iconResId
     * @return
     */
    @Override
    public View addRightIcon(int id, int iconResId) {
        return mJYActionBar.addRightIcon(id, iconResId);
    }

    /**
     * 在 ActionBar 右侧添加一个View
     *
     * @param id
     * @param view
     * @return
     */
    @Override
    public View addRightView(int id, View view) {
        return mJYActionBar.addRightView(id, view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void showLoading() {
        // One dialog per activity; repeated calls show the same instance again.
        if (dialogLoading == null) {
            dialogLoading = new RxDialogLoading(this);
        }
        dialogLoading.show();
    }

    @Override
    public void hideLoading() {
        // Safe to call before any showLoading: nothing has been created, so nothing happens.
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
        // errorCode is ignored; only msg is shown.
        RxToast.showToastShort(msg);
    }

    /**
     * 隐藏软键盘
     *
     * @param view
     */
    public void hideKeyboard(View view) {
        // Uses the given view's context and window token, so any view attached to this window
        // works; its focus is then cleared.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    /**
     * 显示/隐藏软键盘
     */
    protected void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (show) {
            // With no focused view there is nothing to attach the keyboard to, so it is forced
            // open; otherwise it is shown for the focused view.
            if (getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(getCurrentFocus(), 0);
            }
        } else if (getCurrentFocus() != null) {
            // Hiding needs a focused view's window token; with none, nothing happens.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected final Handler getHandler() {
        if (handler == null) {
            // Bound to the main looper, so posted work runs on the UI thread.
            handler = new Handler(getMainLooper());
        }
        return handler;
    }
}
