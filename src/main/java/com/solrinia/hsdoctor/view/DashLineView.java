/*
 * Draws a short horizontal dashed line in a fixed translucent red. The constructor derives dash
 * length and stroke width from screen density, and onMeasure sizes the view to fit the dashes
 * exactly. onDraw then walks the width in dash-length steps and paints every other segment.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DashLineView extends View {

    private Paint paint;

    private int   lineColor;

    private int   dashLength;

    private int   strokeWidth;

    private int   dashCount;

    public DashLineView(Context context){
        this(context, null);
    }

    public DashLineView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public DashLineView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        lineColor = 0xafed1848;
        dashCount = 6;

        float scalableDensity = getResources().getDisplayMetrics().density;
        dashLength = (int) (scalableDensity * 4);
        strokeWidth = (int) (scalableDensity * 3);

        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored; the width holds dashCount colored dashes plus as many gaps.
        // At density 2, dashLength is 8 and strokeWidth is 6, giving 96 by 6.
        setMeasuredDimension(dashLength * dashCount * 2, strokeWidth);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int integer = width / dashLength;
        int startX = 0, endX = 0;

        // Alternate colored and transparent segments
        for (int i = 0; i < integer; i++) {
            startX = endX;
            endX = startX + dashLength;
            // Even segments are colored and odd ones are the gaps, so the 12 segments of a 96-wide
            // view give 6 dashes.
            if (i % 2 == 0) {
                paint.setColor(lineColor);
                canvas.drawLine(startX, 0, endX, 0, paint);
            } else {
                paint.setColor(0x00000000);
                canvas.drawLine(startX, 0, endX, 0, paint);
            }
        }
    }

}
