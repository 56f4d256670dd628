/*
 * ViewPager that installs its own page-change listener at construction to record scroll direction
 * and drag state. That listener forwards each callback to an optional listener set through
 * setOnPageChangedListener. Calling setOnPageChangeListener from outside would replace the
 * internal listener and stop this tracking.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class OrientViewPager extends ViewPager {

	private OnPageChangeListener pageChangedListener;

	private boolean scrollingRight = false;
	private boolean scrollingLeft = false;
	private boolean dragging = false;
	/**
	 * Holds the previous positionOffsetPixels, not a page index; starting at -1 makes a first
	 * callback with offset 0 count as scrolling right.
	 */
	private int lastPosition = -1;

	private OnPageChangeListener internalPageListener = new OnPageChangeListener() {

		@Override
		public void b_(int state) {
			if (pageChangedListener != null) {
				pageChangedListener.b_(state);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// 根据偏移像素的变化判断滑动方向
			if (lastPosition > positionOffsetPixels) {
				scrollingLeft = true;
				scrollingRight = false;
			} else if (lastPosition < positionOffsetPixels) {
				scrollingLeft = false;
				scrollingRight = true;
			} else {
				scrollingLeft = false;
				scrollingRight = false;
			}
			lastPosition = positionOffsetPixels;
			if (pageChangedListener != null) {
				pageChangedListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void a_(int position) {
			if (position == SCROLL_STATE_DRAGGING) {
				dragging = true;
			} else {
				dragging = false;
			}

			// Both direction flags are cleared once the pager reports settling.
			if (position == SCROLL_STATE_SETTLING) {
				scrollingLeft = false;
				scrollingRight = false;
			}

			if (pageChangedListener != null) {
				pageChangedListener.a_(position);
			}
		}
	};

	public OrientViewPager(Context context) {
		super(context);
		initListener();
	}

	public OrientViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListener();
	}

	public void setOnPageChangedListener(OnPageChangeListener listener) {
		pageChangedListener = listener;
	}

	private void initListener() {
		setOnPageChangeListener(internalPageListener);
	}
}
