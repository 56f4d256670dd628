/*
 * Draws the y-axis labels that sit beside the line chart, using the same chartData arithmetic to
 * line up with its rows and reference lines. It measures itself from the width of the widest label
 * and a fixed content height. Each invalidate resets chartData before redrawing. onDraw labels the
 * grid rows that fall outside the band between the highest and lowest lines, then labels those
 * reference lines themselves.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.util.AppViewUtils;
import com.solrinia.hsdoctor.util.CollectionUtils;
import com.solrinia.hsdoctor.util.ValueFormatter;

/**
 * View of the Y axis value.
 */
public class ReadingView extends View {
    private int type;
    private a_2 chartData;

    private Paint textPaint;

    /**
     * Outer margins.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    private int labelWidth;
    private int contentHeight;

    public ReadingView(Context context) {
        this(context, null);
    }

    public ReadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        if (chartData == null) {
            chartData = new a_2();
        }
        int textSize = AppViewUtils.dpToPx(20);

        int textSizeSp = AppViewUtils.spToPx(10);

        paddingLeft = textSize / 2;
        paddingTop = textSize;
        paddingRight = textSize / 4;
        paddingBottom = textSize * 2; // bottom Margin

        initTextPaint(textSizeSp);

        resetChartData();

        // The width is that of the label for chartData.a, the top value, and it sets both the
        // measured width and the text centre.
        labelWidth = AppViewUtils.getTextWidth(textPaint, ValueFormatter.format(chartData.a));
        // Example: with chartData.f at 20 and 10sp at 30px, contentHeight is 320 / 20 * 30 * 2 =
        // 960.
        contentHeight = 320 / chartData.f * textSizeSp * 2;
    }

    private void initTextPaint(float textSize) {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(textSize);
            textPaint.setStrokeWidth(1);
            // Only the first call configures the paint; later calls leave it as it is.
            textPaint.setColor(chartData.g);
        }
    }

    private void resetChartData() {
        chartData.a();
    }

    /**
     * Resets the chart data before redrawing.
     */
    @Override
    public void invalidate() {
        // The reset runs before every redraw, so highest and lowest values changed in onDraw for
        // types 1 and 3 start again from the values the reset gives.
        resetChartData();
        super.invalidate();
    }

    /**
     * Sets the reading type and redraws.
     */
    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    /**
     * Drawing Y-axis boundary value.
     */
    @Override
    public void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Number of rows between the maximum and minimum value.
        int maxScale = (chartData.a - chartData.b) / chartData.f;
        // Height of each row.
        int unitHeight = (height - paddingTop - paddingBottom) / maxScale;
        int unitHeight2 = unitHeight / chartData.f * 10;

        // Baseline y position.
        int xPos2 = height - paddingBottom;

        // Type 1 moves the highest label onto the normal value; type 3 forces 150 and 90, the same
        // rule the chart applies.
        if (type == 1) {
            chartData.c = chartData.d;
        } else if (type == 3) {
            chartData.c = 150;
            chartData.e = 90;
        }

        int finalHighest = chartData.c;
        int finalNormal = chartData.d;
        int finalLowest = chartData.e;

        int highestStartY = xPos2 - finalHighest * unitHeight / chartData.f;
        int normalStartY = xPos2 - finalNormal * unitHeight / chartData.f;
        int lowestStartY = xPos2 - finalLowest * unitHeight / chartData.f;

        // Example: width 100, labelWidth 40 and paddings 30 and 15 give (100 - 40 - 30 - 15) / 2 +
        // 40 = 47.
        int center = (width - labelWidth - paddingLeft - paddingRight) / 2 + labelWidth;

        // Y-axis, grid value.
        int yValue = chartData.a;
        int rowY1 = paddingTop;
        int dateSep = paddingBottom / 7;

        int centerRow = unitHeight / 2;
        // Rows step down from chartData.a by chartData.f until below 0, moving one unitHeight down
        // the view each time. A row is labelled only if it lies at least half a row above the
        // highest line or below the lowest, so it cannot crowd the reference labels drawn after
        // the loop. The 0 row shows the low string, raised by unitHeight2.
        for (; yValue >= 0; yValue = yValue - chartData.f) {
            int textY = rowY1 + (dateSep / 2);     // Centered in the row
            if ((rowY1 <= highestStartY - centerRow)
                    || (rowY1 >= lowestStartY + centerRow)) {
                // Outside the highest..lowest band
                if (yValue == 0) {
                    canvas.drawText(CollectionUtils.getString(R.string.low), center, textY - unitHeight2, textPaint);
                } else {
                    String yChar = ValueFormatter.format(yValue);
                    canvas.drawText(yChar, center, textY, textPaint);
                }
            }
            rowY1 = rowY1 + unitHeight;
        }

        // highest line
        rowY1 = (dateSep / 2) + highestStartY;
        String yChar = ValueFormatter.format(chartData.c);
        canvas.drawText(yChar, center, rowY1, textPaint);

        rowY1 = (dateSep / 2) + normalStartY;
        // The normal value is labelled only for type 0, matching the chart, which draws the normal
        // line only then.
        if (type == 0) {
            yChar = ValueFormatter.format(chartData.d);
            canvas.drawText(yChar, center, rowY1, textPaint);
        }

        // lowest line
        rowY1 = (dateSep / 2) + lowestStartY;
        yChar = ValueFormatter.format(chartData.e);
        canvas.drawText(yChar, center, rowY1, textPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int realWidth = labelWidth + paddingLeft + paddingRight;
        int realHeight = paddingTop + contentHeight + paddingBottom;

        // The label-based size wins unless the parent gives an exact size larger than it.
        if ((widthMode != MeasureSpec.EXACTLY) || (width <= realWidth)) {
            width = realWidth;
        }
        if ((heightMode != MeasureSpec.EXACTLY) || (height <= realHeight)) {
            height = realHeight;
        }
        setMeasuredDimension(width, height);
    }
}
