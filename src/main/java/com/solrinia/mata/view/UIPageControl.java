/*
 * Draws a row of dot images, one per page, and marks one of them as selected. setCount rebuilds
 * the dots and gives each a view id equal to its index, which setSelectedIdx later uses to find
 * the old and new dots. selectedIdx survives a rebuild, so the dot at that index starts out
 * selected.
 */
package com.solrinia.mata.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrinia.core.utils.ModuleInitializer;
import com.solrinia.mata.R;

public class UIPageControl extends LinearLayout {
    private Context context;

    /**
     * Stored in dp and converted to pixels in setCount.
     */
    private int dotMargin = 6;
    private int dotRes;
    private int pageCount;
    private int selectedIdx = 0;


    public UIPageControl(Context context) {
        super(context);
        this.context = context;
    }

    public UIPageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }

        this.context = context;

        loadAttributes(attrs);
    }

    public UIPageControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }

        this.context = context;

        loadAttributes(attrs);
    }

    void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.UIPageControl, 0, 0);

        // Read as a dimension in pixels and stored back in dp, since setCount passes it through
        // dpToPx.
        float density = getResources().getDisplayMetrics().density;
        // With density 2 and no attribute, 12 px / 2 gives back 6. An attribute of 10dp arrives as
        // 20 px and is stored as 10.
        dotMargin = Math.round(a.getDimension(R.styleable.UIPageControl_pageDotMargin,
                6.0F * density) / density);
        dotRes = a.getResourceId(R.styleable.UIPageControl_pageDot, 0);
        pageCount = a.getInt(R.styleable.UIPageControl_pageCount, 0);

        a.recycle();

        // A positive pageCount from XML builds the dots straight away; otherwise they wait for
        // setCount.
        if (pageCount > 0) {
            setCount(pageCount);
        }
    }

    public void setCount(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView v = new ImageView(context);
            int margin = ModuleInitializer.dpToPx(dotMargin);
            // the dot index doubles as its view id for lookup in setSelectedIdx
            v.setId(i);
            v.setBackgroundDrawable(getResources().getDrawable(dotRes));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            // Only the gaps between dots get a margin, so n dots have n - 1 gaps.
            if (i != 0) {
                lp.leftMargin = margin;
            }

            if (i == selectedIdx) {
                v.setSelected(true);
            }

            addView(v, lp);
        }
    }

    public void setSelectedIdx(int idx) {
        // An unchanged index does nothing. Otherwise the old dot is cleared before the new one is
        // set, and both ids must exist among the current dots.
        if (selectedIdx != idx) {
            ImageView pre = (ImageView) findViewById(selectedIdx);
            pre.setSelected(false);

            ImageView cur = (ImageView) findViewById(idx);
            cur.setSelected(true);

            selectedIdx = idx;
        }
    }
}
