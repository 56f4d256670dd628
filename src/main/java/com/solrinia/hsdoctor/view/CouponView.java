/*
 * Shows one coupon card. Its layout is inflated into this frame, and tapping the share button
 * copies the coupon id to the clipboard. When an observer update arrives for its coupon, onUpdate
 * works out used and expired from the coupon and the store's current time. It passes these to
 * updateStyle for colors and backgrounds, then picks the status text. The views are looked up in
 * initViews, which every other method needs to have run first.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinia.core.observer.ObserverCallback;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.entity.Coupon;
import com.solrinia.hsdoctor.entity.StoreSettings;
import com.solrinia.hsdoctor.util.ClipboardUtils;

public class CouponView extends FrameLayout implements View.OnClickListener, ObserverCallback<StoreSettings> {

    private Context context;

    private Coupon coupon;

    private TextView activateCodeView;

    private TextView activateDescView;

    private TextView userNameView;

    private TextView shareView;

    private View     couponLayout;

    /**
     * Only this constructor inflates directly. The two-argument constructor leaves that to
     * onFinishInflate, which runs only for XML inflation, so a view built in code needs initViews
     * here.
     */
    public CouponView(Context context){
        this(context, null);
        initViews();
    }

    public CouponView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.coupon_view, this);
        couponLayout = findViewById(R.id.rl_coupon);
        activateCodeView = (TextView) findViewById(R.id.tv_activate_code);
        activateDescView = (TextView) findViewById(R.id.tv_activate_desc);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        shareView = (TextView) findViewById(R.id.tv_share);
        shareView.setOnClickListener(this);
    }

    /**
     * The enabled look applies only when the coupon is neither used nor expired; either flag
     * switches the code, description and share button to the disabled look. The user-name color
     * depends only on expired, so a used but unexpired coupon keeps the nav_bg color.
     */
    private void updateStyle(boolean used, boolean expired) {
        Resources resources = context.getResources();

        // Changing the background resets the padding, so it is restored afterwards
        int paddingLeft = couponLayout.getPaddingLeft();
        int paddingRight = couponLayout.getPaddingRight();
        int paddingTop = couponLayout.getPaddingTop();
        int paddingBottom = couponLayout.getPaddingBottom();
        if (!used && !expired) {
            couponLayout.setBackgroundResource(R.drawable.unused_coupon_bg);
            int color = resources.getColor(R.color.text_coupon_enable);
            activateCodeView.setTextColor(color);
            activateDescView.setTextColor(color);
            shareView.setBackgroundResource(R.drawable.bg_button_red);

        } else {
            int color = resources.getColor(R.color.text_disable);
            activateCodeView.setTextColor(color);
            activateDescView.setTextColor(color);
            shareView.setBackgroundResource(R.drawable.bg_button_disable);
            couponLayout.setBackgroundResource(R.drawable.used_coupon_bg);
        }
        couponLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        userNameView.setTextColor(resources.getColor(expired ? R.color.text_disable : R.color.nav_bg));
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view are ignored.
        if (v == shareView) {
            ClipboardUtils.copy(context, coupon.getId());
            ToastUtils.show(R.string.copy_finish);
        }
    }

    @Override
    public void onUpdate(int event, StoreSettings arg, Object object) {
        
        // Updates for other objects are ignored, and the check is by identity, so only the exact
        // instance held in coupon triggers a refresh.
        if (object == coupon) {
            boolean used = coupon.getConsumeAt() > 0;
            boolean expired = coupon.getExpireAt() < arg.getCurrentTime();
            updateStyle(used, expired);
            // Expired wins over used, so a coupon that is both shows the expired text.
            if (expired) {
                userNameView.setText(context.getString(R.string.coupon_expired));
            } else if (used) {
                userNameView.setText(context.getString(R.string.coupon_used_user, coupon.getConsumer()));
            } else {
                // Whole days left, truncated: a difference of 172800000000 gives 2, and anything
                // below 86400000000 gives 0, which shows the today tag instead of a number.
                long days = (coupon.getExpireAt() - arg.getCurrentTime()) / 86400000000l;
                String dayText = days > 0 ? String.valueOf(days) : context.getString(R.string.coupon_today_tag);
                userNameView.setText(context.getString(R.string.coupon_time_expired, dayText));
            }
        }
    }

}
