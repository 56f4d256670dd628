/*
 * Base dialog that builds itself entirely in its constructor from subclass hooks: it inflates
 * getLayoutId, hands the root to initView, dims what lies behind, then sizes, animates and places
 * the window from getWidth, getHeight, getAnimationStyle and getGravity. The defaults give a
 * centred, wrap-content dialog with no animation.
 */
package com.jy.baselibrary.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jy.baselibrary.R;

public abstract class BaseDialog extends Dialog {

    private View rootView; //总布局

    public BaseDialog(Context context) {
        super(context, R.style.custom_dialog);
        // Called from the constructor, before subclass fields are assigned, so overrides of these
        // hooks must not depend on subclass instance fields.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(rootView);

        Window window = getWindow(); //得到对话框的窗口.

        initView(rootView);

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  //对话框后面的内容变暗

        WindowManager.LayoutParams wl = window.getAttributes();

        //这两个根据布局动态设置即可，直接给match_parent也无妨
        wl.width = getWidth();
        // Window size comes from getWidth and getHeight, both WRAP_CONTENT unless overridden.
        wl.height = getHeight();
        window.setAttributes(wl);
        // Zero means no animation style is applied; any other value is used as the window
        // animation resource.
        if(getAnimationStyle()!= 0) {//如果 == 0  则不添加动画效果
            window.setWindowAnimations(getAnimationStyle());//动画
        }
        //设置dialog的位置
        window.setGravity(getGravity());//位置
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected int getAnimationStyle(){
        return 0;
    }

    //布局
    protected abstract int getLayoutId();

    //初始化控件
    protected abstract void initView(View view);

    //Dialog的布局宽，可以动态设置
    protected int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    //Dialog的布局高，可以动态设置
    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
