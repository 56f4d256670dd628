package com.jy.baselibrary.view.menu;

import androidx.fragment.app.Fragment;

/**
 * Description: 点击监听
 */
public interface OnJYBottomMenuItemClickListener {

    /**
     * 点击某一个item的回调
     *
     * @param view
     * @param lastFragment
     */
    void onMenuItemClick(JYBottomMenuMenuItemView view, Fragment lastFragment);
}
