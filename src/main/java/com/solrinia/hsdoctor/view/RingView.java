/*
 * Draws a circular progress ring that animates from zero up to a given percent. The constructor
 * reads size, stroke width, gradient colours, background colour and a text flag from XML
 * attributes and sets up three paints. onMeasure fixes the view to the ring's diameter and
 * computes the arc bounds, and onDraw paints the track circle, the gradient arc, a white inner
 * disc and optionally the percent text. Each frame advances the arc by an eased step and
 * invalidates again, so setRingPercent restarts the animation from zero.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ModuleInitializer;
import com.solrinia.hsdoctor.R;

public class RingView extends View {

	private float ringRadius;
	private float ringWidth;

	private int startColor;
	private int endColor;
	private int backgroundColor;

	private Paint trackPaint;
	private Paint innerPaint;
	private Paint arcPaint;

	private int viewWidth;
	private int viewHeight;

	private int defaultColor = 0xfff9a947;

	private int percent;
	private float sweepAngle = 0;
	private boolean showText;

	private float strokeOffset;
	private RectF arcBounds;

	public RingView(Context context) {
		this(context, null);
	}

	public RingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// These dp defaults and the colours below are replaced by the styled attribute reads that
		// follow, which fall back to 0 when an attribute is absent.
		ringRadius = ModuleInitializer.dpToPx(72);
		ringWidth = ModuleInitializer.dpToPx(9);

		startColor = Color.parseColor("#51CECF"); // 渐变起始色
		endColor = Color.parseColor("#37CDCE"); //渐变终止色
		backgroundColor = Color.WHITE;

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingView);
		ringRadius = typedArray.getDimension(2, 0);
		ringWidth = typedArray.getDimension(5, 0);
		startColor = typedArray.getColor(4, 0);
		endColor = typedArray.getColor(1, 0);
		backgroundColor = typedArray.getColor(0, 0);
		showText = typedArray.getBoolean(3, false);
		typedArray.recycle();

		arcBounds = new RectF();

		trackPaint = new Paint();
		trackPaint.setDither(true);
		trackPaint.setAntiAlias(true);

		innerPaint = new Paint();
		innerPaint.setDither(true);
		innerPaint.setAntiAlias(true);

		arcPaint = new Paint();
		arcPaint.setDither(true);
		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);	// 让扫描线的末端为圆形

		// The stroke is centred on the arc path, so its width is also why onMeasure insets the arc
		// bounds by half of it.
		arcPaint.setStrokeWidth(ringWidth);

		setColors(startColor, endColor, backgroundColor);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Logger.log("RingView", "------onMeasure------");
		// A positive radius forces a square of side 2 * ringRadius, e.g. 72 px gives 144 x 144,
		// ignoring the parent's measure specs.
		if(ringRadius > 0) {
			viewWidth = (int) (ringRadius * 2);
			viewHeight = viewWidth;

			setMeasuredDimension(viewWidth, viewHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		strokeOffset = ringWidth / 2;
		// Insetting by half the stroke keeps the whole stroke inside the view; for 144 px with a 9
		// px ring the bounds run from 4.5 to 139.5.
		arcBounds.set(strokeOffset, strokeOffset, viewWidth - strokeOffset, viewHeight - strokeOffset);
	}

	public void setRingRadius(float ringRadius){
		this.ringRadius = ringRadius;
		// Only a new layout pass resizes the view and recomputes the arc bounds.
		requestLayout();
	}

	public void setRingWidth(float ringWidth){
		this.ringWidth = ringWidth;
		// Neither arcBounds nor strokeOffset changes here; they are recomputed only in onMeasure.
		arcPaint.setStrokeWidth(ringWidth);
	}

	public void setColors(int startColor, int endColor, int backgroundColor) {
		trackPaint.setColor(backgroundColor);
		innerPaint.setColor(Color.WHITE);

		// The gradient is centred on the current viewWidth/viewHeight, so it depends on the size
		// values present when this is called.
		SweepGradient sweepGradient = new SweepGradient(viewWidth / 2, viewHeight /2, new int[]{startColor, endColor }, null);
		arcPaint.setShader(sweepGradient);
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
	}

	public void setRingPercent(int percent) {
		this.percent = percent;
		// Resetting the sweep makes the next onDraw grow the arc again from zero toward the new
		// target.
		this.sweepAngle = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (percent > 100) {
			percent = 100;
		}

		canvas.drawCircle(viewWidth / 2, viewHeight / 2, ringRadius, trackPaint);
		// Integer math maps percent to degrees, e.g. 50 gives 180 and 33 gives 118.
		int targetSweep = percent * 360 / 100;
		if (targetSweep > 0) {
			sweepAngle += getAnimationStep(sweepAngle / 360);

			if (sweepAngle > targetSweep) {
				sweepAngle = targetSweep;
			}

			canvas.save();
			// Rotating by -90 degrees moves the arc's zero angle from 3 o'clock to 12 o'clock, so
			// progress grows clockwise from the top.
			canvas.rotate( -90, viewWidth / 2, viewHeight / 2);
			canvas.drawArc(arcBounds, 0, sweepAngle, false, arcPaint);
			canvas.restore();
		}
		int radius = (int) (ringRadius - ringWidth);
		// The white disc covers the middle so only a band ringWidth wide shows, e.g. 72 - 9 = 63
		// px radius.
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, innerPaint);

		if(showText) {
			drawCenterText(canvas, 0, 0, viewWidth, viewHeight, percent + "%", getResources().getColor(R.color.text_black));
		}

		// As long as the sweep lies in (0, 360] another frame is requested, which drives the
		// growth animation; at percent 0 the sweep stays 0 and no frame is scheduled.
		if(sweepAngle > 0 && sweepAngle <= 360) {
			invalidate();
		}
	}

	private void drawCenterText(Canvas canvas, int x, int y, int width, int height, String text, int color) {
		Paint mPaint = new Paint();
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setColor(color);
		mPaint.setTextSize(getResources().getDimension(R.dimen.text_size_small_x));
		// 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
		Rect rect = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), rect);

		FontMetricsInt fm = mPaint.getFontMetricsInt();
		// Computes a baseline that centres the font's top-to-bottom box; with height 144, top -20
		// and bottom 5 it gives (144 - 5 - 20) / 2 + 20 = 79.
		y = ( y + height - fm.bottom + fm.top) / 2 - fm.top;
		canvas.drawText(text, (width + x) / 2 - rect.width() / 2, y, mPaint);
	}

	/**
	 * Per-frame sweep increment, eased by the current progress fraction.
	 */
	public float getAnimationStep(float elapsed) {
		// With elapsed = sweep/360 the step is 3 degrees at the start, 9 at the halfway point, and
		// back to 3 at a full circle.
		return (float) ((1 - Math.abs(Math.cos(Math.PI * elapsed))) * 6 + 3);
	}
}
