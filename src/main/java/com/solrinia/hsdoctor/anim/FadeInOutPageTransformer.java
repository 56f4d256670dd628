package com.solrinia.hsdoctor.anim;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 切换动画
 */

public class FadeInOutPageTransformer implements ViewPager.PageTransformer {
    /**
     * Alpha falls linearly with distance from the centre, e.g. position -0.25 or 0.25 gives alpha
     * 0.75, and pages one or more widths away are fully transparent.
     */
    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {     // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position < 0) {   // [-1,0)
            // Fade the page in.
            view.setAlpha(1 + position);
        } else if (position < 1) { // [0,1)
            // Fade the page out.
            view.setAlpha(1 - position);

        } else { // [1,+Infinity)
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
