/*
 * Tracking list built by appending one inflated trace_event_layout row for each addTrackEvent
 * call, with the event type choosing the row's styling. Rows appear in call order, so events must
 * be added in the order they should be shown.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.hsdoctor.R;

/**
 * 物流跟踪控件
 * 
 */
public class OrderTrackLayout extends LinearLayout {

	private Context context;
	private LayoutInflater inflater;

	public OrderTrackLayout(Context context) {
		this(context, null);
	}

	public OrderTrackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public void addTrackEvent(int type, String desc, String date) {
		// Inflated without a parent, so the row gets default layout params when addView attaches
		// it.
		View event = inflater.inflate(R.layout.trace_event_layout, null);
		View topLine = event.findViewById(R.id.v_top_line);
		ImageView trackBall = (ImageView) event.findViewById(R.id.iv_trackball);
		TextView descTextView = (TextView) event.findViewById(R.id.tv_desc);
		TextView dateTextView = (TextView) event.findViewById(R.id.tv_date);
		int color = 0;
		// Type 2 hides the row's bottom divider and then falls through to the grey styling of type
		// 0. Type 1 hides the top line and uses the current-point icon with green text. Any other
		// type keeps color 0, which Android treats as transparent.
		switch (type) {
		case 2:
			ViewUtils.setVisibility(event.findViewById(R.id.il_bottom_divider), View.INVISIBLE);
		case 0:
			ViewUtils.setVisibility(topLine, View.VISIBLE);
			trackBall.setImageResource(R.drawable.order_track_grey_point);
			color = getResources().getColor(R.color.text_disable);
			break;
		case 1:

			ViewUtils.setVisibility(topLine, View.INVISIBLE);
			trackBall.setImageResource(R.drawable.order_track_current_point);
			color = getResources().getColor(R.color.text_green);
			break;
		default:
			break;
		}
		descTextView.setTextColor(color);
		dateTextView.setTextColor(color);
		descTextView.setText(desc);
		dateTextView.setText(date);

		addView(event);
	}

}
