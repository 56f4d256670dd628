/*
 * GridView that measures to the full height of all its rows, so it shows every item at once
 * without scrolling itself.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不需要滚动的GridView
 * */
public class NoScrollGridView extends GridView
{
	public NoScrollGridView(Context context)
	{
		this(context, null);
	}

	public NoScrollGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Integer.MAX_VALUE >> 2 is the largest size that fits the size bits of a MeasureSpec;
		// with AT_MOST the grid sizes to its content, whatever height the parent offered.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
