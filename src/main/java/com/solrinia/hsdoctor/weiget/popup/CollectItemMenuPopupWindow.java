/*
 * Shows a popup menu whose rows are added at runtime. Each addItem appends a padded TextView to
 * menu_layout and remeasures it, and showAsDropDown uses that measured size to place the menu
 * beside the anchor. Rows should be added before the popup is shown so the size is current;
 * clearItem does not remeasure.
 */
package com.solrinia.hsdoctor.weiget.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jy.baselibrary.utils.UIUtils;
import com.solrinia.hsdoctor.R;

/**
 * 收藏条目菜单
 */

public class CollectItemMenuPopupWindow extends PopupWindow {
    private Context mContext;
    private View view;
    private LinearLayout mMenuLayout;
    private LinearLayout.LayoutParams mItemLayoutParams;

    public CollectItemMenuPopupWindow(Context context) {
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.popup_collect_item_menu, null);
        this.setContentView(view);
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        init();
    }

    private void init() {
        mMenuLayout = (LinearLayout) view.findViewById(R.id.menu_layout);
        // One LayoutParams instance, full width with wrapped height, is reused for every row.
        mItemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void addItem(String itemName, View.OnClickListener itemOnClickListener) {
        TextView item = new TextView(mContext);
        item.setPadding(UIUtils.dip2px(13), UIUtils.dip2px(13), UIUtils.dip2px(13), UIUtils.dip2px(13));
        item.setText(itemName);
        item.setOnClickListener(itemOnClickListener);
        item.setTextColor(mContext.getResources().getColor(R.color.color_3c414d));
        mMenuLayout.addView(item, mItemLayoutParams);
        update();
        // Measuring with UNSPECIFIED records the content's natural width and height, which
        // showAsDropDown reads as getMeasuredWidth and getMeasuredHeight.
        mMenuLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

    }

    public void clearItem(){
        mMenuLayout.removeAllViews();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Shifts the menu left by its own width plus the anchor's width and up by its own height.
        // For a 200x150 menu and a 40-wide anchor, the offsets are -240 and -150. The menu's
        // bottom lines up with the anchor's bottom, and its right edge sits one anchor width left
        // of the anchor.
        super.showAsDropDown(anchor, -mMenuLayout.getMeasuredWidth() - anchor.getWidth(), -mMenuLayout.getMeasuredHeight());
    }
}
