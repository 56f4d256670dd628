/*
 * ListView that measures to the full height of all its items, so it shows every row at once
 * without scrolling itself.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不需要滚动的ListView
 * */
public class NoScrollListView extends ListView
{
	public NoScrollListView(Context context)
	{
		this(context, null);
	}

	public NoScrollListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Integer.MAX_VALUE >> 2 is the largest size that fits the size bits of a MeasureSpec;
		// with AT_MOST the list sizes to its content, whatever height the parent offered.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
