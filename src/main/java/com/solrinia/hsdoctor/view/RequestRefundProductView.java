/*
 * Shows one product row for a refund request, reusing the cart row layout with its quantity
 * counter kept visible. bindProduct fills the name, dollar price and image from a Product, and
 * getQuantity reads back the count the user picked. As a DataObserver it redraws itself when a
 * product change arrives tagged with this row's order product.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinia.core.data.observer.DataObserver;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.entity.OrderData;
import com.solrinia.hsdoctor.entity.Product;
import com.solrinia.hsdoctor.util.AppViewUtils;

import java.util.Map;

public class RequestRefundProductView extends FrameLayout implements DataObserver<Product> {

    private Context context;

    private ImageViewEx iconView;
    private TextView titleView;
    private TextView priceText;
    private CountLayout countLayout;

    private OrderData.OrderProduct orderProduct;

    public RequestRefundProductView(Context context) {
        this(context, null);
    }

    public RequestRefundProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's views directly to this FrameLayout, so
        // the findViewById calls below can locate them.
        LayoutInflater.from(context).inflate(R.layout.adapter_store_cart, this);

        iconView = (ImageViewEx) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        priceText = (TextView) findViewById(R.id.tv_price);

        countLayout = (CountLayout) findViewById(R.id.cl_count);
        // Passes 0, the value of View.VISIBLE, so the counter stays shown and the user can choose
        // how many items to refund.
        ViewUtils.setVisibility(countLayout, 0);
    }

    /**
     * A null product leaves the views as they were, so a missing record never clears a row that is
     * already shown.
     */
    public void bindProduct(Product product) {
        if (product != null) {
            AppViewUtils.setProductName(product, titleView);

            priceText.setText("$" + product.getPrice());

            iconView.setImageId(product.getImageId());
        }
    }

    public int getQuantity() {
        return countLayout.getCount();
    }

    @Override
    public void onDataLoaded(final Map<String, Product> map, final Object custom) {

    }

    @Override
    public void onDataChanged(final int method, final Product product, final Object custom) {
        // Reference comparison: the row rebinds only when the notification's custom tag is the
        // very same object as orderProduct, so changes meant for other rows are ignored.
        if (custom == orderProduct) {
            bindProduct(product);
        }
    }
}
