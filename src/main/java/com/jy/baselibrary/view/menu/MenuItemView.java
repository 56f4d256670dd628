/*
 * Contract for a menu entry: selected state, text color, icon tint.
 */
package com.jy.baselibrary.view.menu;

import android.content.res.ColorStateList;

public interface MenuItemView {
    void setChecked(boolean isSelected);

    void setTextColor(ColorStateList color);

    void setIconTintList(ColorStateList tint);

}
