/*
 * Builds a full-screen, focusable popup over a translucent dark background that wraps a subclass
 * layout with a title and cancel and confirm buttons. The constructor inflates the wrapper, puts
 * the layout from getLayoutResId into its content frame, then calls initView and title. These
 * overrides run before the subclass's field initializers and constructor body. Confirm calls
 * onConfirm and then dismisses; cancel and taps on the outer area only dismiss.
 */
package com.jy.baselibrary.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jy.baselibrary.R;
import com.jy.baselibrary.view.CustomFrameLayout;

public abstract class BasePopupWindow extends PopupWindow {

    protected Context mContext;
    private View rootView;
    private CustomFrameLayout mContentLayout;
    private TextView mTvTitle;

    protected abstract int getLayoutResId();

    protected abstract void initView(View view);

    protected abstract void onConfirm();

    protected abstract String title();

    public BasePopupWindow(Context context) {
        super(context);
        this.mContext = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
        setFocusable(true);
        rootView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_layout, null);
        mContentLayout = (CustomFrameLayout) rootView.findViewById(R.id.content_layout);
        // Passing the frame as the parent attaches the subclass layout as its child.
        LayoutInflater.from(mContext).inflate(getLayoutResId(), mContentLayout);
        setContentView(rootView);
        // Gets the whole wrapper view, so both subclass and wrapper ids can be looked up here.
        initView(rootView);

        // Tapping the dimmed area around the content closes the popup
        rootView.findViewById(R.id.root_layout).setOnClickListener(view -> {
            dismiss();
        });

        rootView.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            dismiss();
        });

        rootView.findViewById(R.id.tv_confirm).setOnClickListener(view -> {
            // Runs before dismiss, so onConfirm still sees the popup's views and state.
            onConfirm();
            dismiss();
        });

        mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        // title() is read only here, once, so later changes to what it returns are not shown.
        mTvTitle.setText(title());
    }

}
