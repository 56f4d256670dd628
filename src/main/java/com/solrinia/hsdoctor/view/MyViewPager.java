/*
 * ViewPager that wraps both touch entry points in try-catch, so an exception thrown by the base
 * pager's touch handling is printed instead of propagating.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义的ViewPager
 * */
public class MyViewPager extends ViewPager
{

	public MyViewPager(Context context)
	{
		this(context, null);
	}

	public MyViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * try - catch 捕获父类处理触摸事件时抛出的异常
	 * */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		boolean isIntercept = false;
		try
		{
			isIntercept = super.onInterceptTouchEvent(ev);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// After a caught exception this stays false, so the pager does not intercept that event.
		return isIntercept;
	}

	/**
	 * try - catch 捕获父类处理触摸事件时抛出的异常
	 * */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean isIntercept = false;
		try
		{
			isIntercept = super.onTouchEvent(ev);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Likewise false when the super call threw, so the event counts as not consumed.
		return isIntercept;
	}
}
