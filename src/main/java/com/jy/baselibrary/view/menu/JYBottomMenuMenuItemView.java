/*
 * A single tab of the bottom navigation bar: an icon and a label inflated into this LinearLayout.
 * setMenuItemBean fills in the text and icon from a JYBottomMenuItemBean. getMenuText and
 * getFragment read that bean, so it must be set first. Selection is shown by setting the selected
 * state on both child views, which lets selector color lists change their look.
 */
package com.jy.baselibrary.view.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.jy.baselibrary.R;

/**
 * Description: 该view为每个菜单项的view
 */
public class JYBottomMenuMenuItemView extends LinearLayout implements MenuItemView {
    /**
     * This copies the bean's index. The bar's setCurrentSelected picks items by list position
     * instead.
     */
    private int index;

    private TextView mTvName;
    private ImageView mIVIcon;

    private JYBottomMenuItemBean mMenuItemBean;
    private android.widget.LinearLayout.LayoutParams rootParams;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public JYBottomMenuMenuItemView(Context context) {
        this(context, null);
    }

    public JYBottomMenuMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JYBottomMenuMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_bottom_menu_item, this, true);
        setBackgroundResource(R.drawable.design_bottom_navigation_item_background);
        // Width 0 with weight 1 makes all items share the bar's width equally.
        rootParams = new android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootParams.weight = 1F;
        setLayoutParams(rootParams);
        setBackground(null);
        initView();
    }

    private void initView() {
        mTvName = findViewById(R.id.jy_bottom_menu_text);
        mIVIcon = findViewById(R.id.jy_bottom_menu_icon);
    }

    @Override
    public void setChecked(boolean isSelected) {
        // With a ColorStateList that has a state_selected entry, this switches the label color and
        // icon tint.
        mIVIcon.setSelected(isSelected);
        mTvName.setSelected(isSelected);
    }

    public void setMenuItemBean(JYBottomMenuItemBean menuItemBean) {
        mMenuItemBean = menuItemBean;
        mTvName.setText(mMenuItemBean.getText());
        mIVIcon.setImageDrawable(getContext().getDrawable(mMenuItemBean.getIconId()));
    }

    @Override
    public void setTextColor(ColorStateList color) {
        mTvName.setTextColor(color);
    }

    @Override
    public void setIconTintList(ColorStateList tint) {
        // The icon drawable only exists after setMenuItemBean. The bar calls this method from its
        // constructor, when no item exists yet, and again after adding items.
        if (mMenuItemBean != null) {
            DrawableCompat.setTintList(mIVIcon.getDrawable(), tint);
            mIVIcon.getDrawable().invalidateSelf();
        }
    }

    public String getMenuText() {
        return mMenuItemBean.getText();
    }

    public Fragment getFragment() {
        return mMenuItemBean.getFragment();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
