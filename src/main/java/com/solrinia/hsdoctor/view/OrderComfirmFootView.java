/*
 * Order-confirmation footer that inflates view_order_comfirm_footview and offers setters for
 * shipping price, coupon state and click handling, balance, and the shipping-fee row. initViews
 * looks up the views. It runs in the one-argument constructor for instances built in code and in
 * onFinishInflate for instances inflated from XML. Every setter dereferences those views, so a
 * setter must not be called before that point.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.model.OrderSourceType;
import com.solrinia.hsdoctor.util.AppViewUtils;

public class OrderComfirmFootView extends FrameLayout{
    private Context context;
    private TextView shippingText;
    private LinearLayout couponLayout;
    private LinearLayout shipFeeLayout;
    private TextView couponTitle;
    private TextView couponContent;
    private TextView balanceText;
    private TextView balanceNotEnough;


    /**
     * The two-argument constructor does not inflate anything, so this code-only path calls
     * initViews itself once context has been stored.
     */
    public OrderComfirmFootView(Context context) {
        this(context, null);
        initViews();
    }

    public OrderComfirmFootView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_order_comfirm_footview, this);
        // init bottom
        shippingText = (TextView) findViewById(R.id.tv_shipping);
        couponLayout = (LinearLayout) findViewById(R.id.ll_coupon);
        shipFeeLayout = (LinearLayout) findViewById(R.id.ll_ship_fee);
        couponTitle =  (TextView) findViewById(R.id.tv_coupon_title);
        couponContent =  (TextView) findViewById(R.id.tv_coupon_content);

        balanceText = (TextView) findViewById(R.id.tv_balance);
        balanceNotEnough = (TextView) findViewById(R.id.tv_balance_not_enough);
    }

    public void setOrderSource(OrderSourceType orderSourceType){
        // Only renewal orders hide the shipping-fee row, and no branch here shows it again.
        if(orderSourceType == OrderSourceType.FROM_RENEWAL){
            ViewUtils.setVisibility(shipFeeLayout, GONE);
        }
    }

    public void setCouponUsed(boolean isCoupon){
        // An empty string clears the coupon text when no coupon is used.
        couponContent.setText(isCoupon?context.getString(R.string.used):"");
    }

    public void setCouponClickListener(OnClickListener listener){
        couponLayout.setOnClickListener(listener);
    }

    public void setShippingTextSize(float price){
        // Writes the price into shippingText through AppViewUtils using the text_size_major_xx
        // dimension.
        AppViewUtils.setPriceText(price, R.dimen.text_size_major_xx, shippingText);
    }
    public void setBalance(float balance){
        AppViewUtils.setPriceText(balance, R.dimen.text_size_major_xx, balanceText);
        // The not-enough hint shows when the balance is zero or negative: 0 shows it, 0.01 hides
        // it.
        ViewUtils.setVisibility(balanceNotEnough, balance >0?GONE:VISIBLE);
    }

}
