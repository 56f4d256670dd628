/*
 * A horizontal bar of menu items, each linked to a Fragment. setMenuData builds one item view per
 * bean, adds it to menuItemViews and the layout, and sets this bar as its click listener. It then
 * applies the itemTextColor attribute read in the constructor. A click or setCurrentSelected marks
 * one item checked and calls the listener with the item and the fragment that was current before.
 * Only after that call is mCurrentFragment updated to the new item's fragment.
 */
package com.jy.baselibrary.view.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.jy.baselibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Fragment导航菜单栏
 */
public class JYBottomNavigationBar extends LinearLayout implements View.OnClickListener {
    private static final String TAG = JYBottomNavigationBar.class.getSimpleName();

    private ColorStateList mItemTextColor;

    /**
     * 当前的fragment
     */
    private Fragment mCurrentFragment = null;

    private OnJYBottomMenuItemClickListener onJYBottomMenuItemClickListener;

    /**
     * Menu数据
     */
    private List<JYBottomMenuItemBean> menuDatas;

    /**
     * View List
     */
    private List<JYBottomMenuMenuItemView> menuItemViews = new ArrayList<>();

    public JYBottomNavigationBar(Context context) {
        this(context, null);
    }

    public JYBottomNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JYBottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JYBottomNavigationBar);
        mItemTextColor = typedArray.getColorStateList(R.styleable.JYBottomNavigationBar_itemTextColor);
        // menuItemViews is still empty here, so this call has no effect. The colors are applied
        // again at the end of setMenuData.
        setItemTextColor(mItemTextColor);
        typedArray.recycle();
        setOrientation(LinearLayout.HORIZONTAL);
        initView();
    }

    /**
     * 设置数据
     *
     * @param menuDatas
     */
    public void setMenuData(List<JYBottomMenuItemBean> menuDatas) {
        // Each call appends new item views. It does not remove the ones added by earlier calls.
        this.menuDatas = menuDatas;
        if (menuDatas == null) {
            return;
        }
        // 对每个item进行初始化
        for (JYBottomMenuItemBean menuItemBean : menuDatas) {
            JYBottomMenuMenuItemView buttonMenuItemView = new JYBottomMenuMenuItemView(getContext());
            // The item gets the bean's id as its view id, so it can be found with findViewById.
            buttonMenuItemView.setId(menuItemBean.getId());
            buttonMenuItemView.setMenuItemBean(menuItemBean);
            buttonMenuItemView.setOnClickListener(this);
            buttonMenuItemView.setIndex(menuItemBean.getIndex());
            menuItemViews.add(buttonMenuItemView);
            addView(buttonMenuItemView);
        }
        setItemTextColor(mItemTextColor);
    }


    /**
     * 设置各菜单项的文字和图标颜色
     *
     * @param colorStateList
     */
    private void setItemTextColor(ColorStateList colorStateList) {
        if (colorStateList == null){
            return;
        }
        for (JYBottomMenuMenuItemView view : menuItemViews) {
            view.setTextColor(colorStateList);
            view.setIconTintList(colorStateList);
        }
    }

    private void initView() {
    }

    public void setOnJYBottomMenuItemClickListener(OnJYBottomMenuItemClickListener onJYBottomMenuItemClickListener) {
        this.onJYBottomMenuItemClickListener = onJYBottomMenuItemClickListener;
    }

    public void setCurrentSelected(int postion) {
        if (postion >= 0 && postion <= menuItemViews.size() && menuItemViews.size() > 0) {
            for (int i = 0; i < menuItemViews.size(); i++) {
                // For example, position 1 of 3 checks item 1 and unchecks items 0 and 2.
                menuItemViews.get(i).setChecked(i == postion);
            }
        }
        if (onJYBottomMenuItemClickListener != null) {
            // On the first call the previous fragment passed here is null.
            onJYBottomMenuItemClickListener.onMenuItemClick(menuItemViews.get(postion), mCurrentFragment);
        }
        mCurrentFragment = menuItemViews.get(postion).getFragment();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


    }

    @Override
    public void onClick(View view) {
        // The cast holds because setMenuData is the only place that registers this listener, and
        // it does so only on item views.
        JYBottomMenuMenuItemView buttonMenuItemView = (JYBottomMenuMenuItemView) view;
        // An item with no fragment leaves the checked states as they are. It still fires the
        // callback and sets mCurrentFragment to null.
        if (buttonMenuItemView.getFragment() != null) {
            for (JYBottomMenuMenuItemView itemView : menuItemViews) {
                itemView.setChecked(itemView == view);
            }
        }
        if (onJYBottomMenuItemClickListener != null) {
            onJYBottomMenuItemClickListener.onMenuItemClick(buttonMenuItemView, mCurrentFragment);
        }
        mCurrentFragment = buttonMenuItemView.getFragment();
    }
}
