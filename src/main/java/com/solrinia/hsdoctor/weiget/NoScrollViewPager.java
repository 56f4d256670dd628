/*
 * ViewPager that ignores touch input while noScroll is true, so pages change only through
 * setCurrentItem calls from code.
 */
package com.solrinia.hsdoctor.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    /**
     * Nothing in this class changes it, so swiping is disabled for every instance.
     */
    private boolean noScroll = true;

    public NoScrollViewPager(Context context) {
        this(context,null);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (noScroll == true){
            // Returning false from both touch handlers leaves the touch stream to the child views,
            // so taps inside pages still work.
            return false;
        }else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll == true){
            return false;
        }else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
