/*
 * Draws a two-row header across the full screen width, split into nine equal columns, for a table
 * of meal periods. The top row labels the periods. The bottom row labels the before, after and
 * night cells in columns 1 to 8, drawing a label red with a caution icon where the matching
 * cellValues entry is positive; column 0 stays blank. onTouchEvent tracks touches, and
 * handleCellClick maps a short tap to the same cellValues index, reporting it to the listener when
 * that entry is positive.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solrinia.core.util.DisplayUtils;
import com.solrinia.core.util.LogUtils;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.util.MealPeriods;

public class FormHeaderView extends View {

    private int[]        cellValues;
    private Paint        paint;
    private Bitmap       icon;
    /**
     * Set by longPressRunnable once a press has lasted 1000 ms; a release after that is not
     * treated as a tap.
     */
    private boolean      longPressed;
    private int          originX             = 0;
    private int          originY             = 0;
    private int          headerHeight        = DisplayUtils.dpToPx(50);
    /**
     * Height of each of the two rows; setHeight keeps it at half of headerHeight.
     */
    private int          labelRowHeight      = headerHeight / 2;
    /**
     * Fixed at construction from the screen width, so it does not follow later changes; column c
     * spans c to c+1 times this value.
     */
    private final int    cellWidth           = DisplayUtils.getScreenWidth() / 9;
    private float        downX;
    private float        downY;
    private Runnable     longPressRunnable;
    private OnHeaderClickListener headerClickListener;

    public FormHeaderView(Context context, AttributeSet attr, int defStyle){
        super(context, attr, defStyle);
        paint = new Paint();
        initCellValues();
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_caution);
        longPressRunnable = new Runnable() {

            @Override
            public void run() {
                longPressed = true;
            }
        };
    }

    public FormHeaderView(Context context, AttributeSet attr){
        this(context, attr, 0);
    }

    public FormHeaderView(Context context){
        this(context, null);
    }

    private void initCellValues() {
        cellValues = new int[MealPeriods.COUNT];
        for (int i = 0; i < MealPeriods.COUNT; i++) {
            cellValues[i] = 0;
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        fillRect(canvas, originX, originY, DisplayUtils.getScreenWidth(), headerHeight, Color.parseColor("#fafafa"));

        int preCellWidth = cellWidth;
        int halfheight = labelRowHeight;
        int defaultLableColor = getResources().getColor(R.color.text_black);
        float smallestTextSize = getResources().getDimension(R.dimen.text_size_small_x);
        // 标出时间轴的 早餐， 午餐，晚餐
        drawLabel(canvas, preCellWidth, 0, preCellWidth * 3, halfheight, "早餐", smallestTextSize, defaultLableColor);
        drawLabel(canvas, preCellWidth * 3, 0, preCellWidth * 5, halfheight, "午餐", smallestTextSize, defaultLableColor);
        drawLabel(canvas, preCellWidth * 5, 0, preCellWidth * 7, halfheight, "晚餐", smallestTextSize, defaultLableColor);
        // 标出 睡，夜
        drawLabel(canvas, preCellWidth * 7, 0, preCellWidth * 8, halfheight, "睡", smallestTextSize, defaultLableColor);
        drawLabel(canvas, preCellWidth * 8, 0, preCellWidth * 9, halfheight, "夜", smallestTextSize, defaultLableColor);

        // 标出血糖值得 前、后
        float smallTextSize = getResources().getDimension(R.dimen.text_size_small);
        // Before cells sit in columns 1, 3, 5 and 7 and read cellValues 0, 2, 4 and 6. The one in
        // column 7 uses the smaller size and black label of the sleep column.
        for (int i = 0; i < 4; i++) {
            int left = preCellWidth + (i * 2) * preCellWidth;
            int right = preCellWidth + (i * 2 + 1) * preCellWidth;
            int bottom = headerHeight;
            float textSize = i == 3 ? smallestTextSize : smallTextSize;
            int labelColor = i == 3 ? defaultLableColor : Color.parseColor("#696969");
            if (cellValues[i * 2] > 0) {
                labelColor = Color.RED;
                drawIcon(canvas, left, halfheight, right, bottom);
            }
            drawLabel(canvas, left, halfheight, right, bottom, "前", textSize, labelColor);
        }
        // After cells sit in columns 2, 4 and 6 and read cellValues 1, 3 and 5.
        for (int i = 0; i < 3; i++) {
            int left = preCellWidth * 2 + i * 2 * preCellWidth;
            int right = preCellWidth * 2 + (i * 2 + 1) * preCellWidth;
            int bottom = headerHeight;
            int value = cellValues[i * 2 + 1];
            if (value > 0) {
                drawIcon(canvas, left, halfheight, right, bottom);
            }
            drawLabel(canvas,
                      left,
                      halfheight,
                      right,
                      bottom,
                      "后",
                      smallTextSize,
                      value < 1 ? Color.parseColor("#696969") : Color.RED);
        }
        // Column 8 reads cellValues 7, so any array set here must hold at least eight entries.
        int preLeft = preCellWidth * 8;
        int preRight = preCellWidth * 9;
        int preBottom = headerHeight;
        int preValue = cellValues[7];
        drawLabel(canvas, preLeft, halfheight, preRight, preBottom, "间", smallestTextSize, preValue < 1 ? defaultLableColor
                                                                                                         : Color.RED);
        if (preValue > 0) {
            drawIcon(canvas, preLeft, halfheight, preRight, preBottom);
        }
        // Both edge rules are offset by half the stroke, so the full line width stays inside the
        // view.
        int lineWidth = DisplayUtils.dpToPx(2);
        drawLine(canvas, 0, lineWidth / 2, DisplayUtils.getScreenWidth(), lineWidth / 2, Color.parseColor("#f3f3f3"), lineWidth);
        drawLine(canvas,
                 0,
                 headerHeight - lineWidth / 2,
                 DisplayUtils.getScreenWidth() ,
                 headerHeight - lineWidth / 2,
                 Color.parseColor("#f3f3f3"),
                 lineWidth);

    }

    public void setHeight(int height) {
        if (headerHeight != height) {
            headerHeight = height;
            labelRowHeight = headerHeight / 2;
            // 重新measure和draw
            requestLayout();
            invalidate();
        }
    }

    /**
     * All the helpers share one paint, so each resets it first to drop color, style and stroke
     * left by the previous call.
     */
    private void drawLabel(Canvas canvas, int left, int top, int right, int bottom, String text, float textSize, int color) {
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(color);
        paint.setTextSize(textSize);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Centers the line box vertically: with top 0, bottom 50, metrics top -20 and bottom 5,
        // this gives (50 - 25) / 2 + 20 = 32 as the baseline.
        int y = (bottom + top - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
        canvas.drawText(text, (right + left) / 2 - bounds.width() / 2, y, paint);
    }

    private void fillRect(Canvas canvas, int startx, int starty, int endx, int endy, int color) {
        paint.reset();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(startx, starty, endx, endy, paint);
    }

    private void drawLine(Canvas canvas, int startx, int starty, int endx, int endy, int color, float stroke) {
        paint.reset();
        paint.setColor(color);
        paint.setStrokeWidth(stroke);
        canvas.drawLine(startx, starty, endx, endy, paint);
    }

    private void drawIcon(Canvas canvas, int left, int top, int right, int bottom) {
        paint.reset();
        Bitmap bitmap = icon;
        // The icon is centered on the cell, then moved right by a third of the cell width and up
        // by a fifth of its height, so it sits above and right of the label.
        canvas.drawBitmap(bitmap,
                          (right + left) / 2 - bitmap.getWidth() / 2 + (right - left) / 3,
                          (bottom + top) / 2 - bitmap.getHeight() / 2 - (bottom - top) / 5,
                          paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(DisplayUtils.getScreenWidth(), headerHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.d("FormHeaderView", "event action %d ,x : %f ,y : %f ", event.getAction(), event.getX(), event.getY());
        boolean handle = true;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            longPressed = false;
            // If no release comes within 1000 ms, longPressed is set and the later release is
            // dropped instead of counted as a tap.
            postDelayed(longPressRunnable, 1000);
            break;
        case MotionEvent.ACTION_MOVE:
            handle = super.onTouchEvent(event);
            break;
        case MotionEvent.ACTION_CANCEL:
            removeCallbacks(longPressRunnable);
            break;
        // Release and other actions: a pending long press is cancelled. The tap is dropped if the
        // finger moved right by more than one cell width or down by more than one row height since
        // the down event.
        default:
            if (longPressed) return handle;
            removeCallbacks(longPressRunnable);
            float x = event.getX();
            float y = event.getY();
            if ((x - downX > cellWidth) || (y - downY > labelRowHeight)) return handle;
            handleCellClick(x, y, event);
            handle = super.onTouchEvent(event);
        }
        return handle;
    }

    private boolean handleCellClick(float x, float y, MotionEvent event) {
        boolean handleResult = true;
        // Column 0, the top row, and points at or beyond the right or bottom edge are rejected.
        if (x <= cellWidth || y <= labelRowHeight || x >= DisplayUtils.getScreenWidth() || y >= headerHeight) {
            handleResult = false;
        } else {
            // Column c maps to index c - 1. With a 1080 px screen, cellWidth is 120, and x = 500
            // gives (500 - 120) / 120 = 3, the lunch after cell.
            int index = (int) ((x - cellWidth) / cellWidth);
            LogUtils.d("FormHeaderView", "index %d , x %f  , cellWidth %d ", index, x, cellWidth);
            // Only cells with a positive value notify the listener, which gets the
            // MealPeriods.TYPES entry, the index and the raw screen x.
            if (index >= 0 && MealPeriods.COUNT > index && cellValues[index] > 0) {
                if (headerClickListener != null) {
                    headerClickListener.onCellClick(MealPeriods.TYPES[index], index, event.getRawX());

                }
            }
        }
        return handleResult;
    }

    /**
     * Keeps the caller's array reference and redraws; postInvalidate also allows calls from
     * threads other than the UI thread.
     */
    public void setCellValue(int[] values) {
        this.cellValues = values;
        postInvalidate();
    }
    
    public int[] getCellValue() {
        return this.cellValues;
    }
    
    public int getCellWidth() {
        return cellWidth;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.headerClickListener = listener;
    }

    public static interface OnHeaderClickListener {
        public void onCellClick(int value, int position, float x);
    }

}
