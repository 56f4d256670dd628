/*
 * Draws a multi-line chart of readings against time, with dashed reference lines and date labels
 * along the bottom. setData stores the range and lines and gathers the visible lines' points
 * sorted by x. It then fixes the x bounds in minDate/maxDate and in inherited fields, and builds
 * the list of label dates from those bounds. onDraw then paints in order: background band,
 * reference lines, x-axis, data, a cover below the axis, then the labels.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.solrinia.hsdoctor.util.AppViewUtils;
import com.solrinia.hsdoctor.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Line chart of readings over a time range; supports multiple lines.
 */
public class LineChartView extends d_2 {
    /**
     * Read in onDraw: 1 moves the highest line onto the normal value, 3 forces highest 150 and
     * lowest 90, and only 0 draws the normal line.
     */
    private int showType;
    /**
     * Area between the highest and lowest reference lines.
     */
    private Rect plotBounds;
    private Paint textPaint;
    private Paint gridPaint;

    private final int gridColor = 0xffb8e3f9;
    private final int axisColor = 0xffc8c7cc;
    private final int backgroundColor = 0x25b8e3f9;
    private final int highlightColor = 0xfffefefe;

    private Date minDate;
    private Date maxDate;
    /**
     * Created in the constructor if still null, so onDraw and setData never see it null.
     */
    private a_2 chartData;
    private b_2 timeRange;

    /**
     * Points of every line whose f() is true, sorted ascending by a(), the x value; the min/max x
     * and y lookups scan this list.
     */
    private List<e> points = new ArrayList<e>();
    private boolean showFullDateOnly;

    /**
     * Months already labelled on the x-axis.
     */
    private List<String> drawnMonths = new ArrayList<String>();
    /**
     * Label dates rebuilt by updateDates at the end of setData and read on every onDraw.
     */
    private List<Date> dates = new ArrayList<Date>();

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (chartData == null) {
            chartData = new a_2();
        }
        initLayout();
    }

    public LineChartView(Context context) {
        this(context, null);
    }

    /**
     * In the one-day view the x range is widened to at least hour 6 to hour 21 of the reading's
     * day, unless readings fall outside those hours.
     */
    private int maxHour = 21;
    private int minHour = 6;

    /**
     * Sizes come from 20dp in pixels; if that is 60px, the inherited a gets (0, 0, 30, 120) and b
     * gets (40, 60, 40, 0).
     */
    private void initLayout() {
        int textSize = AppViewUtils.dpToPx(20);
        int textSize2 = textSize * 2 / 3;
        int axisWidth = textSize / 2;
        int yMaxLabelHeight = textSize * 2;
        a(0, 0, axisWidth, yMaxLabelHeight);
        b(textSize2, textSize, textSize2, 0);
        resetChartData();
    }

    private void collectPoints() {
        points.clear();
        for (c_2 line : getLines()) {
            if (line.f()) {
                points.addAll(line.d());
            }
        }
        // The raw Comparator just casts and delegates, giving ascending x with equal x kept in
        // place, since Collections.sort is stable.
        Collections.sort(points, new Comparator() {
            public int compareByX(e lhs, e rhs) {
                return lhs.a() > rhs.a() ? 1 : (lhs.a() < rhs.a() ? -1 : 0);
            }

            @Override
            public int compare(Object a, Object b) {
                return compareByX((e) a, (e) b);
            }
        });
    }

    private void resetChartData() {
        chartData.a();
    }

    private void updateDates() {
        dates.clear();
        dates.addAll(getDates());
    }

    /**
     * Setting Data.
     *
     * @param line     Bright-points line data
     * @param daysLine Dark-points line data
     */
    public void setData(c_2 line, c_2 daysLine, Date minDate, Date maxDate, b_2 timeRange) {
        // Either line being null leaves every field as it was.
        if ((line == null) || (daysLine == null)) {
            return;
        }
        this.timeRange = timeRange;
        this.minDate = minDate;
        this.maxDate = maxDate;
        super.a(line);
        super.a(daysLine);
        collectPoints();
        resetChartData();
        // Setting line properties
        line.a(0xffd9d9d9);
        daysLine.a(0xffb1b1b1);
        a(chartData.b, chartData.a);

        // These four calls run for their side effects: getMinX normalises minDate and getMaxX then
        // uses it, so min must come before max, and both must run before updateDates reads the
        // dates. Each one recomputes only when its inherited field holds no value yet.
        getMinX();
        getMaxX();
        getMinY();
        getMaxY();

        updateDates();
    }

    public void setShowFullDateOnly(boolean showFullDateOnly) {
        this.showFullDateOnly = showFullDateOnly;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Get the largest X value.
     *
     * @return the largest X value.
     */
    @Override
    public float getMaxX() {
        // A nonzero d is returned as stored; otherwise maxDate is derived from the latest point
        // and its epoch seconds are stored in d. With no points, d is returned unchanged.
        if (d != 0) {
            return d;
        } else {
            g point = (g) getMaxXPoint();
            if (point == null) {
                return d;
            }
            // One-day example: a latest reading at 14:30 sets maxDate to 21:00 that day; one at
            // 22:10 sets it to the end of that day. For other ranges, maxDate is the start of the
            // day timeRange.a() days after minDate.
            if (timeRange == b_2.DAY_ONE) {
                Date date = point.i().getMeasureDate();
                if (date.getHours() < maxHour) {
                    maxDate = DateUtils.withHour(date, maxHour);
                } else {
                    maxDate = DateUtils.getEndOfDay(date);
                }
            } else {
                maxDate = DateUtils.getStartOfDay(DateUtils.addDays(minDate, timeRange.a()));
            }
            d = (int) (maxDate.getTime() / 1000);
            return d;
        }
    }

    /**
     * Get the maximum value of Y.
     *
     * @return The maximum value of Y.
     */
    @Override
    public float getMaxY() {
        // The running max starts at 0, so the result is never negative. A stored value of 0 counts
        // as not yet computed and is rebuilt on each call.
        if (c != 0) {
            return c;
        } else {
            float max = 0;
            for (e point : points) {
                max = Math.max(point.b(), max);
            }
            c = max;
            return c;
        }
    }

    /**
     * Obtaining the smallest X value.
     *
     * @return minimum of X value.
     */
    @Override
    public float getMinX() {
        // Any b above -1 is taken as already computed. One-day example: a first reading at 5:40
        // moves minDate to the start of that day, and one at 8:00 moves it to 6:00. Other ranges
        // only truncate minDate to the start of its day.
        if (b > -1) {
            return b;
        } else {
            g point = (g) getMinXPoint();
            if (point == null) {
                return b;
            }
            if (timeRange == b_2.DAY_ONE) {
                Date date = point.i().getMeasureDate();
                if (date.getHours() < minHour) {
                    minDate = DateUtils.getStartOfDay(date);
                } else {
                    minDate = DateUtils.withHour(date, minHour);
                }
            } else {
                minDate = DateUtils.getStartOfDay(minDate);
            }
            b = (int) (minDate.getTime() / 1000);
            return b;
        }
    }

    /**
     * Get the minimum value of Y.
     *
     * @return The minimum value of Y.
     */
    @Override
    public float getMinY() {
        if (a > -1) {
            return a;
        } else {
            // The running min starts at 0, so the result is never positive.
            float min = 0;
            for (e point : points) {
                min = Math.min(point.b(), min);
            }
            a = min;
            return a;
        }
    }

    public e getMaxXPoint() {
        if (points.isEmpty()) {
            return null;
        }
        e maxXPoint = points.get(0);
        for (e point : points) {
            maxXPoint = point.a() > maxXPoint.a() ? point : maxXPoint;
        }
        return maxXPoint;
    }

    public e getMinXPoint() {
        if (points.isEmpty()) {
            return null;
        }
        e minXPoint = points.get(0);
        for (e point : points) {
            minXPoint = point.a() < minXPoint.a() ? point : minXPoint;
        }
        return minXPoint;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Number of rows between the maximum and minimum value.
        int maxScale = (chartData.a - chartData.b) / chartData.f;
        // Height of each row.
        int unitHeight = (height - f - h - j - l) / maxScale;
        int unitHeight2 = unitHeight / chartData.f * 10;

        // Origin and end of the plot area.
        int originX = e;
        int originY = height - h;
        int xEndPoint = width - g;

        // These writes change chartData itself, not a local copy, so the new values stay in
        // chartData for later reads.
        if (showType == 1) {
            chartData.c = chartData.d;
        } else if (showType == 3) {
            chartData.c = 150;
            chartData.e = 90;
        }

        int finalHighest = chartData.c;
        int finalNormal = chartData.d;
        int finalLowest = chartData.e;

        // A value v sits v * unitHeight / f pixels above the baseline; with the numbers above, 140
        // lands 280px above originY.
        int highestStartY = originY - finalHighest * unitHeight / chartData.f;
        int normalStartY = originY - finalNormal * unitHeight / chartData.f;
        int lowestStartY = originY - finalLowest * unitHeight / chartData.f;

        // The rectangle is reallocated only when one of its edges has moved since the last draw.
        if ((plotBounds == null) ||
                (plotBounds.left != originX) ||
                (plotBounds.top != highestStartY) ||
                (plotBounds.right != xEndPoint) ||
                (plotBounds.bottom != lowestStartY)) {
            plotBounds = new Rect(originX, highestStartY, xEndPoint, lowestStartY);
        }

        // Drawing a chart frame area.
        initTextPaint();
        textPaint.setColor(backgroundColor);
        canvas.drawRect(plotBounds, textPaint);

        initGridPaint();
        // Reference lines: highest, lowest and normal value.
        Path highestLine = createLinePath(originX, highestStartY, xEndPoint, highestStartY);
        canvas.drawPath(highestLine, gridPaint);

        Path lowestLine = createLinePath(originX, lowestStartY, xEndPoint, lowestStartY);
        canvas.drawPath(lowestLine, gridPaint);

        if (showType == 0) {
            Path normalLine = createLinePath(originX, normalStartY, xEndPoint, normalStartY);
            canvas.drawPath(normalLine, gridPaint);
        }

        // x-axis
        textPaint.setColor(axisColor);
        textPaint.setStrokeWidth(a(1.0f));
        // The visible x-axis sits unitHeight2 above the baseline, not on originY.
        canvas.drawLine(originX, originY - unitHeight2, xEndPoint, originY - unitHeight2, textPaint);

        // Drawing the contents of the data area.
        super.a(canvas);

        // Cover the area below the x-axis.
        textPaint.setColor(highlightColor);
        // Painting over everything from the axis to the view bottom hides any part of the data
        // drawn below the axis. This comes before super.b, so whatever super.b draws stays on top
        // of the cover.
        canvas.drawRect(originX, originY - unitHeight2, xEndPoint, this.getHeight(), textPaint);
        super.b(canvas);

        // Date labels.
        initTextPaint();
        // x-axis
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(chartData.g);
        int dateSep = h / 7;
        Date date;
        float x;
        for (int i = 0; i < dates.size(); i++) {
            date = dates.get(i);
            // Each date becomes a point at its epoch seconds and y 0, and the inherited a maps it
            // to the label's x position.
            x = a(new e(date.getTime() / 1000, 0));
            drawDateLabel(canvas, textPaint, date, i, x, originY, dateSep, timeRange);
        }
        canvas.restore();
    }

    private void drawDateLabel(Canvas canvas, Paint textPaint, Date date, int position, float x, int originY, int dateSep, b_2 timeRange) {
        // The first label of each pass clears the month record, so month and year are drawn again
        // on every redraw.
        if (position == 0) {
            drawnMonths.clear();
        }
        String timeStr = DateUtils.format(date, "H:mm");
        String dayStr = DateUtils.format(date, "d");
        String monthStr = DateUtils.format(date, "MMM", Locale.CHINA);
        String yearStr = DateUtils.format(date, "yyyy");
        String fullDateStr = DateUtils.format(date, "yyyy/MM/dd");


        // Bold is reapplied for each label because drawing a month and year switches the shared
        // paint to the default face.
        useBoldTypeface();
        if (showFullDateOnly) {
            // The first label is shifted 50px right and any later one 50px left, pulling both end
            // labels in from the plot edges.
            float xTextPos2 = position == 0 ? x + 50.0f : x - 50.0f;
            canvas.drawText(fullDateStr, xTextPos2, originY + dateSep * 2, textPaint);
        } else {
            // Text rows use sevenths of the bottom margin: the month sits at 2, the day or time at
            // 4, and the year at 6. In the one-day view only the first label shows the day and the
            // rest show the time.
            if ((timeRange != b_2.DAY_ONE) || (position == 0)) {
                // Display days in the lower date
                canvas.drawText(dayStr, x, originY + dateSep * 4, textPaint);
            } else {
                // Display the lower time
                canvas.drawText(timeStr, x, originY + dateSep * 4, textPaint);
            }

            // Month and year are shown once per month.
            String drawnMonth = DateUtils.format(date, "yyyy-MM");
            // Month and year appear only under the first label of each year-month.
            if (!drawnMonths.contains(drawnMonth)) {
                textPaint.setTypeface(Typeface.DEFAULT);
                canvas.drawText(monthStr, x, originY + dateSep * 2, textPaint);
                canvas.drawText(yearStr, x, originY + dateSep * 6, textPaint);
                drawnMonths.add(drawnMonth);
            }
        }
    }

    /**
     * Dates labelled on the x-axis.
     */
    private List<Date> getDates() {
        List<Date> dates = new ArrayList<Date>();

        if ((minDate == null) || (maxDate == null)) {
            return dates;
        }

        if (timeRange == b_2.DAY_ONE) {
            return getDatesOfHour();
        }

        // Worked example: if timeRange.a() is 7, interval is 1 and count is 7, giving 8 daily
        // dates. For other ranges the span is cut into six steps; 30 gives interval 5 and 7 dates.
        int interval;
        if ((timeRange == b_2.DAYS_7) || (timeRange == b_2.DAYS_14)) {
            interval = timeRange.a() / 7;
        } else {
            interval = timeRange.a() / 6;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(minDate);

        int count = timeRange.a() / interval;
        dates.add(calendar.getTime());
        for (int i = 1; i <= count; i++) {
            calendar.add(Calendar.DATE, interval);
            dates.add(calendar.getTime());
        }

        // With full dates only, just the first and last generated dates are kept.
        if (showFullDateOnly) {
            List<Date> dayList = new ArrayList<Date>();
            dayList.add(dates.get(0));
            dayList.add(dates.get(dates.size() - 1));
            return dayList;
        }

        return dates;
    }

    private List<Date> getDatesOfHour() {
        List<Date> dates = new ArrayList<Date>();
        Calendar calendar0 = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();
        calendar0.setTime(minDate);
        calendar1.setTime(maxDate);
        // Only hours of day are compared, so both dates are read as the same day. Example: 6:00 to
        // 21:00 gives a diff of 15 and count 5, producing 6, 9, 12, 15 and 18 plus the end, 21.
        // From 5:00 the diff is 16 and count rounds up to 6, giving 5 through 20 plus 21, so the
        // last gap can be shorter than 3 hours.
        int hourDiff = calendar1.get(Calendar.HOUR_OF_DAY) - calendar0.get(Calendar.HOUR_OF_DAY);
        int count = hourDiff / 3;
        if (hourDiff % 3 != 0) {
            count++;
        }
        dates.add(calendar0.getTime());
        for (int i = 1; i < count; i++) {
            calendar0.add(Calendar.HOUR_OF_DAY, 3);
            dates.add(calendar0.getTime());
        }
        dates.add(calendar1.getTime());
        return dates;
    }

    private Path createLinePath(float startX, float startY, float stopX, float stopY) {
        Path linePath = new Path();
        linePath.moveTo(startX, startY);
        linePath.lineTo(stopX, stopY);
        return linePath;
    }

    private void useBoldTypeface() {
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Reused across calls and reset each time, so every caller starts from the same 10sp grey
     * anti-aliased state.
     */
    private void initTextPaint() {
        if (textPaint == null) {
            textPaint = new Paint();
        } else {
            textPaint.reset();
        }

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(AppViewUtils.spToPx(10));
        textPaint.setStrokeWidth(a(0.5f));
        textPaint.setColor(Color.GRAY);
    }

    private void initGridPaint() {
        if (gridPaint == null) {
            gridPaint = new Paint();
        } else {
            gridPaint.reset();
        }

        int dp4Length = a(4.0f);

        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(a(0.5f));
        // Dashes and gaps are each 4dp long, with the pattern starting at offset 1.
        PathEffect effects = new DashPathEffect(new float[]{dp4Length, dp4Length, dp4Length, dp4Length}, 1);
        gridPaint.setPathEffect(effects);
        gridPaint.setColor(gridColor);
    }
}
