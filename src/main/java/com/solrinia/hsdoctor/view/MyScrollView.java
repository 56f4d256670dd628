/*
 * ScrollView whose touch scrolling can be switched off at runtime through setScrollEnable; the
 * flag starts as true.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义的ScrollView
 * */
public class MyScrollView extends ScrollView
{
	private boolean scrollEnabled = true;

	/**
	 * 设置是否滚动的标示
	 * */
	public void setScrollEnable(boolean enable)
	{
		scrollEnabled = enable;
	}

	public MyScrollView(Context context)
	{
		this(context, null);
	}

	public MyScrollView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * true时，调用 super.onTouchEvent(ev) false时不滚动，直接return true;
	 * */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (scrollEnabled)
		{
			return super.onTouchEvent(ev);
		}
		// Returning true consumes the event, so the view neither scrolls nor hands the event back
		// to its parent.
		return true;
	}
}
