/*
 * Compound row widget that inflates label_layout into itself and fills a left label, a right
 * label, a content text, an optional bottom divider and a count bubble that is inflated only when
 * first needed. The constructor reads the LabelLayout styleable attributes into fields, and
 * initViews then applies them to the inflated children, so every field must be read before
 * initViews runs. Callers later change the content through setTextContent or the returned
 * TextView. They switch the right side between the right label and the bubble with setBubbleCount
 * and hideBubble.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.hsdoctor.R;

/**
 * 文本控件：左标签，右标签，正文，头像气泡
 */
public class LabelLayout extends FrameLayout {

	/**
	 * Pixels per dp, truncated to an int; on a 2.75 density screen this is 2, so 8 * dp1 gives 16
	 * px rather than 22.
	 */
	private int dp1 = 0;

	private TextView leftText;
	private TextView rightText;
	private View bottomDivider;
	private TextView contentText;
	private TextView bubbleText;
	private ViewStub bubbleStub;
	private Context context;

	private CharSequence leftTextValue;
	private CharSequence contentTextValue;
	private CharSequence rightTextValue;

	private int leftTextResId;
	private int rightTextResId;
	private int contentMarginLeft;

	/**
	 * 0 hides the divider, 1 aligns its left edge with the left label, 2 aligns it with the
	 * content text; any other value shows it with no added alignment rule.
	 */
	private int dividerAnchor; // 分割线对其控件

	private ColorStateList contentColors;
	private int contentTextSize;

	public LabelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LabelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		dp1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());

		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.LabelLayout);
		// Attributes are read by styleable index: 0 left drawable, 1 left text, 2 right drawable,
		// 3 right text, 4 content text, 5 content left margin, 6 content color, 7 content size, 8
		// divider anchor. An exception is printed, and the fields not yet read keep their
		// defaults.
		try {
			if (arr.hasValue(1)) {
				leftTextValue = arr.getText(1);
			}

			if (arr.hasValue(3)) {
				rightTextValue = arr.getText(3);
			}

			rightTextResId = arr.getResourceId(2, 0);

			leftTextResId = arr.getResourceId(0, 0);

			contentTextValue = arr.getText(4);

			dividerAnchor = arr.getInt(8, 0);

			contentMarginLeft = arr.getDimensionPixelSize(5, 0);

			if (arr.hasValue(6))
				contentColors = arr.getColorStateList(6);

			if (arr.hasValue(7)) {
				// Kept in pixels; initViews applies it with COMPLEX_UNIT_PX so it is not scaled a
				// second time.
				contentTextSize = (int)arr.getDimension(7, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after the catch, so the array is recycled even when a read failed.
		arr.recycle();

		initViews();

	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.label_layout, this);

		leftText = (TextView) findViewById(R.id.tv_left);
		rightText = (TextView) findViewById(R.id.tv_right);
		contentText = (TextView) findViewById(R.id.tv_content);
		bottomDivider = findViewById(R.id.il_bottom_divider);
		bubbleStub = (ViewStub) findViewById(R.id.vs_bubble);

		if (!TextUtils.isEmpty(leftTextValue)) {
			leftText.setText(leftTextValue);
		}
		// A resource id of 0 means the attribute was absent, so no drawable is attached.
		if (leftTextResId > 0) {
			ViewUtils.setCompoundDrawable(leftText, leftTextResId, Gravity.LEFT);
		}

		if (!TextUtils.isEmpty(rightTextValue)) {
			rightText.setText(rightTextValue);
		}
		if (rightTextResId > 0) {
			// The right drawable also gets 8 dp, passed as 8 * dp1 pixels.
			ViewUtils.setCompoundDrawable(rightText, rightTextResId, Gravity.RIGHT, 8 * dp1);
		}

		if (!TextUtils.isEmpty(contentTextValue)) {
			contentText.setText(contentTextValue);
		}

		if (contentMarginLeft > 0) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentText.getLayoutParams();
			params.leftMargin = contentMarginLeft;
		}

		if (dividerAnchor == 0) {
			ViewUtils.setVisibility(bottomDivider, View.GONE);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomDivider.getLayoutParams();
			if (dividerAnchor == 1) {
				params.addRule(RelativeLayout.ALIGN_LEFT, leftText.getId());
			} else if (dividerAnchor == 2) {
				params.addRule(RelativeLayout.ALIGN_LEFT, contentText.getId());
			}
			// 0 is View.VISIBLE.
			ViewUtils.setVisibility(bottomDivider, 0);
		}

		if (contentColors != null) {
			contentText.setTextColor(contentColors);
		}
		if (contentTextSize > 0) {
			contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
		}

	}

	/**
	 * @param text
	 *            正文
	 */
	public void setTextContent(String text) {
		contentText.setText(text);
	}

	public String getTextContent() {
		return contentText.getText().toString();
	}

	public TextView getContentTextView() {
		return contentText;
	}

	/**
	 * @param count
	 *            右边气泡数字
	 */
	public void setBubbleCount(int count) {
		// The stub is inflated on the first call only; after that bubbleText holds the inflated
		// view, and hideBubble relies on it being non-null to hide it.
		if (bubbleText == null) {
			bubbleText = (TextView) bubbleStub.inflate();
		}

		// Counts of 100 or more are capped: 150 shows "99+", 42 shows "42".
		if (count >= 100) {
			bubbleText.setText("99+");
		} else {
			bubbleText.setText(count + "");
		}
		ViewUtils.setVisibility(bubbleText, View.VISIBLE);
		// The bubble takes the right label's place; hideBubble shows the label again.
		ViewUtils.setVisibility(rightText, View.GONE);
	}

	/**
	 * 隐藏气泡
	 */
	public void hideBubble() {
		if(bubbleText != null) {
			ViewUtils.setVisibility(bubbleText, View.GONE);
		}
		ViewUtils.setVisibility(rightText, View.VISIBLE);
	}
}
