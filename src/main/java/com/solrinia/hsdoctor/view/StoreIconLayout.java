/*
 * Horizontal LinearLayout that centers its children vertically. At construction it reads the
 * icon_size_middle dimension in pixels into iconSize, and the int cast truncates the float result.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.solrinia.hsdoctor.R;

public class StoreIconLayout extends LinearLayout {

	private int iconSize;

	private Context context;
	
	public StoreIconLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StoreIconLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		
		iconSize = (int) context.getResources().getDimension(R.dimen.icon_size_middle);
	}

}
