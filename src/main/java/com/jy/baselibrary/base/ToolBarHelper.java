/*
 * Declares the action bar's title and its left and right slots, each with a resource-id form and a
 * value form, and adders that place extra views in the right area and return the added view.
 */
package com.jy.baselibrary.base;

import android.view.View;
import android.widget.TextView;

/**
 * The action bar operations shared by JYToolBar and the activities that host one.
 */
public interface ToolBarHelper {

    void setTitle(int resId);

    void setTitle(CharSequence title);

    void setTitleColor(int color);

    TextView getTitleView();

    TextView getLeftView();

    TextView getRightView();

    void setLeftText(int resId);

    void setLeftText(String text);

    void setLeftTextColor(int color);

    void setLeftIcon(int resId);

    void setRightText(int resId);

    void setRightText(String text);

    void setRightTextColor(int color);

    void setRightIcon(int resId);

    View addRightText(int id, String text);

    View addRightIcon(int id, int iconResId);

    View addRightView(int id, View view);
}
