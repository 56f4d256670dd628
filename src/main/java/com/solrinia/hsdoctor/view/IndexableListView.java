/*
 * ListView that keeps its own fast-scroll flag and a FastScroller instead of using the platform
 * fast scroller. While a FastScroller exists, the list draws it after its own content, gives it
 * each touch before handling the touch itself, intercepts touches that land inside it, and passes
 * it adapter and size changes.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexableListView extends ListView {

    private boolean fastScroll = false;
    private FastScroller fastScroller = null;

    @SuppressWarnings("unused")
    private GestureDetector gestureDetector = null;

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFastScrollEnabled() {
        return fastScroll;
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        // Enabling creates the scroller only once; disabling hides it and drops the reference, so
        // a fresh one is built the next time it is enabled.
        fastScroll = enabled;
        if (fastScroll) {
            if (fastScroller == null) {
                fastScroller = new FastScroller(getContext(), this);
            }
        } else {
            if (fastScroller != null) {
                fastScroller.hide();
                fastScroller = null;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Overlay fast scroller over listview
        if (fastScroller != null) {
            // Drawn after super.draw so the scroller sits on top of the list items.
            fastScroller.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroller handles each touch first; the list sees only the events it does not
        // consume.
        if (fastScroller != null && fastScroller.onTouchEvent(ev)) {
            return true;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches inside the scroller's area are intercepted, so child views never receive them.
        if (fastScroller != null && fastScroller.contains(ev.getX(), ev.getY()))
            return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        // Pass the adapter to fastScroller
        if (fastScroller != null) {
            // Only a scroller that already exists is given the adapter here.
            fastScroller.setAdapter(adapter);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (fastScroller != null) {
            // Keeps the scroller's geometry in step with the list's new size.
            fastScroller.onSizeChanged(w, h, oldw, oldh);
        }
    }

}
