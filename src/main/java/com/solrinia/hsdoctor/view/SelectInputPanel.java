package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinia.hsdoctor.R;

/**
 * Labelled single-line field for choosing a value: a title and a content text inflated from
 * view_input_panel. Each constructor runs initView, which reads title, content and hint from the
 * InputPanel XML attributes and applies only those that are non-empty, leaving the layout's own
 * text otherwise. The setters let code change the content text, hint and panel background
 * afterwards.
 */
public class SelectInputPanel extends FrameLayout {

	private TextView contentView;
	private TextView titleView;

	public SelectInputPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context, attrs);
	}

	public SelectInputPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public SelectInputPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.view_input_panel, this);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputPanel);

		// Indices 0, 1 and 2 of the InputPanel styleable are read as the title, content and hint.
		CharSequence title = typedArray.getText(0);
		CharSequence content = typedArray.getText(1);
		CharSequence hint = typedArray.getText(2);

		contentView = (TextView) findViewById(R.id.tv_content);
		titleView = (TextView) findViewById(R.id.tv_title);

		if(!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		if(!TextUtils.isEmpty(content)) {
			contentView.setText(content);
		}
		if(!TextUtils.isEmpty(hint)) {
			contentView.setHint(hint);
		}

		// The hint colour is always set from grey_stroke, whatever the XML says.
		contentView.setHintTextColor(getResources().getColor(R.color.grey_stroke));
	}

	public void setPanelBackgroundColor(int res) {
		// The argument goes to setBackgroundColor, so it must be a colour value, not a resource
		// id.
		findViewById(R.id.root_panel).setBackgroundColor(res);
	}

	public void setContentText(CharSequence content) {
		contentView.setText(content);
	}

	public void setContentHint(CharSequence hint) {
		contentView.setHint(hint);
	}

}
