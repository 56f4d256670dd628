/*
 * Builds a row of equal-width tabs from a list of titles; each tab is inflated from an item layout
 * and wrapped in a TabItem that styles its title and toggles selection visuals. The constructor
 * reads styled attributes into fields before building tabs, because each TabItem copies the text
 * color, size and padding from those fields when created. A click reads the tab index from the
 * view tag, tells the listener, then updates selection. Subclasses can replace the item layout,
 * TabItem type, click listener and initial selection.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.utils.ViewUtils;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.util.AppViewUtils;

public class TabLayout extends LinearLayout {

    public interface OnTabClickListener {
        public void onTabClick(int position);
    }

    /**
     * Holds one tab's views; the item layout must contain tv_tab, since its title view is styled
     * right away.
     */
    protected class TabItem {

        protected View itemView;

        private TextView titleView;

        private View bottomLine; // 下边线
        private View verticalLine; // 两tab中间垂直线

        public TabItem(View itemView, CharSequence title) {
            this.itemView = itemView;

            titleView = (TextView) itemView.findViewById(R.id.tv_tab);
            bottomLine = itemView.findViewById(R.id.v_bottom_line);
            verticalLine = itemView.findViewById(R.id.v_vertical_line);

            if (null != normalTextColor) {
                titleView.setTextColor(normalTextColor);
            }
            if (0 < textSize) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            titleView.setPadding(0, tabPadding, 0, tabPadding);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(title);
        }

        /**
         * Selecting applies each configured style and hides the bottom line when no line drawable
         * exists; unconfigured styles leave the view as it was. Deselecting always clears the
         * background and hides the line, and restores the normal color when one is set.
         */
        public void setSelected(boolean selected) {

            if (selected) {
                if (null != selectedBackground) {
                    AppViewUtils.setBackground(itemView, selectedBackground);
                }
                if (null != selectedLineBackground) {
                    ViewUtils.setVisibility(bottomLine, VISIBLE);
                    AppViewUtils.setBackground(bottomLine, selectedLineBackground);
                } else {
                    ViewUtils.setVisibility(bottomLine, GONE);
                }
                if (null != selectedTextColor) {
                    titleView.setTextColor(selectedTextColor);
                }
            } else {
                AppViewUtils.setBackground(itemView, null);
                ViewUtils.setVisibility(bottomLine, GONE);

                if (null != normalTextColor) {
                    titleView.setTextColor(normalTextColor);
                }
            }
        }

    }

    private Context context;

    protected OnTabClickListener onTabClickListener;

    private View.OnClickListener itemClickListener;

    private Drawable selectedBackground;
    private Drawable selectedLineBackground;
    private ColorStateList normalTextColor;
    private ColorStateList selectedTextColor;

    private int textSize;

    private int tabPadding;

    protected TabItem[] tabItems;

    /** 当前tab */
    protected int selectedIndex = -1;

    private CharSequence[] tabTitles;

    private boolean showDivider;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        itemClickListener = createClickListener();

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TabLayout);

        // Attributes are read by index: 0 titles, 1 selected background, 2 bottom-line drawable, 3
        // text size, 4 normal color, 5 selected color, 6 padding, 7 divider flag. Missing ones
        // leave the field at 0 or null.
        try {
            if (a.hasValue(1)) {
                selectedBackground = a
                        .getDrawable(1);
            }
            if (a.hasValue(2)) {
                selectedLineBackground = a
                        .getDrawable(2);
            }

            if (a.hasValue(3)) {
                textSize = a.getDimensionPixelSize(
                        3, 0);
            }

            if (a.hasValue(6)) {
                tabPadding = a.getDimensionPixelSize(
                        6, 0);
            }

            if (a.hasValue(0)) {
                tabTitles = a.getTextArray(0);
            }

            if (a.hasValue(4)) {
                normalTextColor = a
                        .getColorStateList(4);
            }

            if (a.hasValue(5)) {
                selectedTextColor = a
                        .getColorStateList(5);
            } else {
                // Without a selected color, selection keeps the normal color; both can be null,
                // leaving the item layout's own text color.
                selectedTextColor = normalTextColor;
            }

            showDivider = a.getBoolean(7, true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        a.recycle();

        // Tabs are built here only when the titles attribute was set; otherwise setTabs or
        // setTabsByResIds must run before selection or setTextSize is used.
        if (null != tabTitles) {
            setTabs(tabTitles);
        }
    }

    protected OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                // A click on the current tab does nothing. The listener fires before
                // setItemSelected, so inside it selectedIndex still holds the previous tab.
                if (position != selectedIndex) {
                    if (null != onTabClickListener) {
                        onTabClickListener.onTabClick(position);
                    }

                    setItemSelected(position);
                }
            }
        };
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    public void setTabs(CharSequence[] titles) {
        final int count = titles.length;
        tabItems = new TabItem[count];

        final LayoutInflater inflater = LayoutInflater.from(context);

        final int lastIndex = count - 1;

        for (int i = 0; i < count; i++) {
            // Inflated with no parent, so the item root's own layout params are dropped and
            // replaced below.
            View view = inflater.inflate(getTabsItemResId(), null);
            view.setTag(i);
            view.setOnClickListener(itemClickListener);

            tabItems[i] = createTabItem(view, titles[i]);

            LinearLayout.LayoutParams param = (LayoutParams) generateDefaultLayoutParams();
            param.height = LayoutParams.MATCH_PARENT;
            // Zero width with weight 1 splits the row evenly, e.g. three tabs in 300px get 100px
            // each.
            param.width = 0;
            param.weight = 1;

            addView(view, param);

            if (showDivider) {
                // Dividers sit on every tab but the last: with three tabs, tabs 0 and 1 show one
                // and tab 2 does not.
                ViewUtils.setVisible(tabItems[i].verticalLine, i != lastIndex && count > 1);
            } else {
                ViewUtils.setVisible(tabItems[i].verticalLine, false);
            }
        }

        // The single tab is still selected below but cannot fire the click listener.
        if (count == 1) {
            // 只有一个Tab，则不可点击
            tabItems[0].itemView.setClickable(false);
        }

        // With an empty array, the default selection touches no items but still stores index 0.
        selectFirstTab();
    }

    /**
     * 选中第一个tab
     */
    protected void selectFirstTab() {
        setItemSelected(0);
    }

    /**
     * 子类可以自定义布局
     */
    protected int getTabsItemResId() {
        return R.layout.tab_item_layout;
    }

    /**
     * 子类可以创建自定义的 TabItem
     * @param view view
     * @param title title
     * @return {@link TabItem}
     */
    protected TabItem createTabItem(View view, CharSequence title) {
        return new TabItem(view, title);
    }

    public void setTabsByResIds(int[] resIds) {
        final int count = resIds.length;
        String[] titles = new String[count];

        for (int i = 0; i < count; i++) {
            titles[i] = context.getString(resIds[i]);
        }

        setTabs(titles);
    }

    public void setItemSelected(int index) {
        // An index outside 0..length-1 deselects every tab and is still stored as selectedIndex.
        selectedIndex = index;
        for (int i = 0; i < tabItems.length; i++) {
            tabItems[i].setSelected(index == i);
        }
    }

    public void setTextSize(int textSize) {
        // Stored so tabs built later use it, and applied in pixels to existing titles; tabItems
        // must already exist.
        this.textSize = textSize;
        for (TabItem item : tabItems) {
            item.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

}
