/*
 * Draws a rounded horizontal bar half the screen wide and 10dp tall: a divider-coloured track with
 * a coloured fill over it. setPercent resets the fill width to 0. Each onDraw then widens the fill
 * by a step from pulseFactor and calls invalidate until the fill reaches percent of the bar width,
 * so the bar grows over a run of frames.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solrinia.core.utils.ModuleInitializer;
import com.solrinia.hsdoctor.R;

/** 横向的动画条形图 */
public class HorizontalBarView extends View {

    private Paint paint;
    private int barWidth = ModuleInitializer.getScreenWidth() / 2;
    private int barHeight = ModuleInitializer.dp( 10);
    private int radius = barHeight/2;
    private int percent;
    private float animWidth = 0f;
    private int progressColor = Color.RED;
    private RectF progressRect;
    private RectF backgroundRect;

    public HorizontalBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalBarView);
            // Attribute 0 of the HorizontalBarView styleable replaces the Color.RED default, and
            // falls back to 0 (fully transparent) when the attribute is absent.
            progressColor = a.getColor(0, 0);
            a.recycle();
            paint = new Paint();

            paint.setDither(true);
            paint.setAntiAlias(true);
            backgroundRect = new RectF(0, 0, barWidth, barHeight);
            progressRect = new RectF();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HorizontalBarView(Context context) {
        this(context, null);
    }

    public HorizontalBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setProgressColor(int color) {
        // Calls no invalidate, so the new colour shows at the next draw.
        progressColor = color;
    }

    public void setPercent(int percent) {
        this.percent = percent;
        animWidth = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Values above 100 are clamped; values below 0 are not.
        if (percent > 100)
            percent = 100;
        if (backgroundRect == null)
            backgroundRect = new RectF(0, 0, barWidth, barHeight);
        paint.setColor(getResources().getColor(R.color.divider_inner));
        canvas.drawRoundRect(backgroundRect, radius, radius, paint);

        // The step depends on how much of the bar is filled: 3 px at the start, rising to 9 px at
        // half the bar width, so the fill speeds up toward the middle.
        float coffi = animWidth / barWidth;
        float granularity = pulseFactor(coffi);
        animWidth += granularity;

        // Despite its name, this is the target fill width, worked out in integer arithmetic first.
        // With barWidth 540 and percent 37: 19980 / 100 = 199 px.
        float animHeight = barWidth * percent / 100;
        if (animWidth > animHeight)
            animWidth = animHeight;
        paint.setColor(progressColor);
        progressRect.set(0, 0, animWidth, barHeight);

        canvas.drawRoundRect(progressRect, radius, radius, paint);

        // Stops requesting frames once the fill has reached its target, which ends the animation.
        if (animWidth < animHeight) {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs, so the view is always exactly the bar's size.
        setMeasuredDimension(barWidth, barHeight);
    }

    /**
     * 返回 (1 - |cos(πx)|) * 6 + 3，其中 x 取值范围0-1, 输出值域3-9
     */
    public float pulseFactor(float x) {
        return (float) ((1 - Math.abs(Math.cos(x * Math.PI))) * 6 + 3);
    }
}
