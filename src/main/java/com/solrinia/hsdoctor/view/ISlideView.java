package com.solrinia.hsdoctor.view;

import android.view.MotionEvent;

/**
 * A list row that slides sideways; SlideListViewCompat hands it the touches of the row.
 */
public interface ISlideView {

    /** Returns the row to its rest state. */
    void reset();

    /**
     * Called with each touch meant for this row, which moves itself in response.
     */
    void handleTouchEvent(MotionEvent event);
}
