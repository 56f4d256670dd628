/*
 * Text view that draws a small filled triangle just after its text. The constructor sizes the
 * arrow from the text size and fixes its color to the text color at that moment. onMeasure widens
 * the view by the arrow size, and onDraw places the triangle using the measured text width.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrinia.hsdoctor.util.UiUtils;

public class DropView extends TextView {

    private int   arrowSize;

    private Paint paint;

    private int   arrowOffset;

    public DropView(Context context){
        this(context, null);
    }

    public DropView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public DropView(Context context, AttributeSet attrs, int defStyleRes){
        super(context, attrs, defStyleRes);
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getCurrentTextColor());

            arrowSize = (int) (getTextSize() * 2 / 3);

            arrowOffset = UiUtils.dpToPx(2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The extra width is arrowSize alone; with a text size of 30 px the arrow is 20 px, so the
        // view grows by 20.
        setMeasuredDimension(getMeasuredWidth() + arrowSize, getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int measuredHeight = getMeasuredHeight();

        String text = getText().toString();

        // Triangle drawn right after the text, bottom-aligned with it
        int leftx = (int) getPaint().measureText(text) + arrowOffset;
        // The triangle's base is at half the view height plus half the text size: height 60 and
        // text size 30 give 45. Its tip rises arrowSize above the base at the right edge.
        int lefty = (int) (measuredHeight / 2 + getTextSize() / 2);

        Path calcPath = new Path();
        calcPath.moveTo(leftx, lefty);
        calcPath.lineTo(leftx + arrowSize, lefty);
        calcPath.lineTo(leftx + arrowSize, lefty - arrowSize);
        calcPath.close();
        canvas.drawPath(calcPath, paint);
    }

}
