/*
 * Shows a full-screen share sheet whose option rows report a Type to the listener given at
 * construction. Tapping an option leaves the popup open; the close button and outside touches
 * dismiss it. The single-chat row depends on two SystemConfig flags: one decides whether the row
 * is shown, and the other is checked on each tap.
 */
package com.solrinia.hsdoctor.weiget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tamsiree.rxkit.view.RxToast;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.SystemConfig;

public class SharePopupWindow extends PopupWindow {
    private View view;
    private OnShareListener onShareListener;


    public SharePopupWindow(Context context,OnShareListener onShareListener) {
        // Called without a null check from every option row, so it must not be null.
        this.onShareListener=onShareListener;
        view = LayoutInflater.from(context).inflate(R.layout.popup_share_window, null);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
        setFocusable(true);
        initView();
    }

    public enum Type{
        DOCTOR_GROUP,
        SINGLE_CHAT,
        WECHAT,
        WECHAT_CIRCLE
    }

    public interface OnShareListener{
        public void onShare(Type type);
    }


    private void initView() {
        // This only ever makes the row visible; when the flag is off, the row keeps the visibility
        // set in the layout.
        if(SystemConfig.showSingleChatOfSystem)
            view.findViewById(R.id.ll_single_chat).setVisibility(View.VISIBLE);

        view.findViewById(R.id.tv_close).setOnClickListener(view -> dismiss());
        //内部医生群共享
        view.findViewById(R.id.ll_doctor_group).setOnClickListener((view) -> onShareListener.onShare(Type.DOCTOR_GROUP));
        //微信分享
        view.findViewById(R.id.ll_wechat).setOnClickListener((view) -> onShareListener.onShare(Type.WECHAT));
        //微信朋友圈
        view.findViewById(R.id.ll_wechat_circle).setOnClickListener((view) -> onShareListener.onShare(Type.WECHAT_CIRCLE));
        //单聊
        view.findViewById(R.id.ll_single_chat).setOnClickListener((view) -> {
            // Read at tap time, so a change to this setting applies without rebuilding the popup;
            // when it is off, a toast points the user to the settings page.
            if(SystemConfig.showSingleChatOfSelf)
                onShareListener.onShare(Type.SINGLE_CHAT);
            else
                RxToast.showToastShort("您已关闭私聊功能，请去设置页面开启！");
        });
    }
}
