/*
 * Passes list touches on to the slide view of the row where a gesture began. On ACTION_DOWN over a
 * row, it casts the adapter item to SlideViewProvider and remembers its ISlideView. Later events
 * go to that view while over a row, and it is reset once the point leaves every row. The list's
 * own handling runs after that.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class SlideListViewCompat extends ListView {

	public interface SlideViewProvider {

		public void setISlideView(ISlideView slideView);

		public ISlideView getISlideView();
	}

	private ISlideView currentSlideView;

	private int touchedPosition;

	public SlideListViewCompat(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}

	public SlideListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideListViewCompat(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Recomputed on every event, so getPosition reports the row under the latest touch.
		touchedPosition = pointToPosition((int) ev.getX(), (int) ev.getY());

		switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
                if (touchedPosition != INVALID_POSITION) {
                    // 找ListView中被touch的Item，得到SlideView对象
                    SlideViewProvider provider = (SlideViewProvider) getItemAtPosition(touchedPosition);
                    currentSlideView = provider.getISlideView();
                }
                break;
		default:
			break;
		}

		if (currentSlideView != null) {
			if (touchedPosition == INVALID_POSITION) {
				currentSlideView.reset();
				return super.onTouchEvent(ev);
			} else {
				currentSlideView.handleTouchEvent(ev);
			}
		}

		return super.onTouchEvent(ev);
	}


	public int getPosition(){
		return this.touchedPosition;
	}

}
