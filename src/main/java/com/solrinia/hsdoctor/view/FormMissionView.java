/*
 * Draws a weekly grid: the first column holds row labels, and the other columns show one int per
 * cell from cellValues. In icon mode each cell shows a selected or unselected bitmap. Otherwise a
 * cell with a value above 0 shows text and a colour, from CellDataProvider when one is set. Row
 * labels start as the num_days string array and can be replaced with setTimeArray, which keeps
 * cellValues at least that many rows tall. In icon mode a tap toggles one cell and a horizontal
 * drag sets a run of cells to 1; after either, selectAllCallback learns whether any cell is still
 * 0.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solrinia.core.utils.Logger;
import com.solrinia.core.utils.ModuleInitializer;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.callback.BooleanCallback;
import com.solrinia.hsdoctor.util.DisplayConfig;

/**
 * 表格视图，可以指定单元格的数据、颜色，也可展示普通的点击和选中状态
 */
public class FormMissionView extends View {
    private Context context;
    private String[] dayLabels;
    private Paint paint;

    /**
     * Indexed [row][screen column - 1], because screen column 0 holds the labels. In icon mode 1
     * means selected; in text mode any value above 0 is drawn.
     */
    private int[][] cellValues;
    private int defaultHeight;
    private float downX, downY;
    private int cellWidth, cellHeight;
    private BooleanCallback<Boolean> selectAllCallback;
    /**
     * No shown code changes originX or originY from 0, but drawing and hit testing both add them,
     * so moving the grid means changing only these two fields.
     */
    private int originX = 0;
    private int originY = 0;
    private int gridWidth, gridHeight;
    private boolean onlyScan = false;

    /**
     * Set to true by longPressRunnable one second after ACTION_DOWN. While it is true, later move
     * and up events are consumed without changing any cell.
     */
    protected boolean longPressed;
    private Runnable longPressRunnable;
    private int columnCount = DisplayConfig.columns + 1; // 列数， 1的单位为星期名称的列
    private int dashSize;

    private Bitmap selectedIcon;
    private Bitmap unselectedIcon;
    private boolean iconMode;

    private CellDataProvider cellDataProvider;

    public interface CellDataProvider {
        String getCellText(int row, int col);

        int getCellColor(int row, int col);
    }

    public FormMissionView(Context context) {
        this(context, null);
    }

    public FormMissionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormMissionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dayLabels = new String[7];
        // Integer division spreads the screen across columnCount columns. For example, 1080 px
        // over 8 columns gives 135 px each; any remainder is a strip at the right edge that has no
        // column.
        cellWidth = ModuleInitializer.getScreenWidth() / columnCount;
        cellHeight = ModuleInitializer.dp(60);
        defaultHeight = cellHeight;
        dashSize = ModuleInitializer.dp(5);
        onlyScan = false;
        try {
            // Attribute 0 of the FormView styleable sets iconMode and defaults to true when
            // absent. If reading it throws, iconMode keeps its field default of false.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormView);
            iconMode = a.getBoolean(0, true);
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs while dayLabels is still the 7-slot placeholder, so cellValues starts with 7 rows
        // whatever length the string array resource turns out to have.
        initCellValues();
        loadDayLabels();
        paint = new Paint();
        this.context = context;

        if(iconMode) {
            selectedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mission_select);
            unselectedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mission_unselect);
            longPressRunnable = new Runnable() {
                @Override
                public void run() {
                    longPressed = true;
                }
            };
        }

        // Grids that are not in icon mode are display-only, so their touches go straight to View's
        // default handling.
        onlyScan = iconMode ? false : true;
    }

    private void initCellValues() {
        cellValues = new int[dayLabels.length][columnCount - 1];
        for (int row = 0; row < cellValues.length; row++)
            for (int col = 0; col < cellValues[row].length; col++)
                cellValues[row][col] = 0;
    }

    private void loadDayLabels() {
        dayLabels = getResources().getStringArray(R.array.num_days);
    }

    public void setTimeArray(String[] timeArray) {
        // A different row count changes the measured height, so a layout pass is needed rather
        // than just a redraw. cellValues grows to the new row count and keeps its existing rows.
        if (dayLabels.length != timeArray.length)
            requestLayout();
        dayLabels = timeArray;
        // The matrix only grows. If the new label array is shorter, the extra rows stay, and
        // onDraw ignores them because it loops over dayLabels.
        if (cellValues.length < timeArray.length) {
            int[][] oldValues = cellValues;
            initCellValues();
            for (int row = 0; row < oldValues.length; row++)
                cellValues[row] = oldValues[row];
        }
        postInvalidate();
    }

    public void setCellValue(int[][] cellValues) {
        // Stored by reference without checks. onDraw indexes it by dayLabels.length rows and
        // columnCount - 1 columns, so a smaller array makes drawing throw.
        this.cellValues = cellValues;
        postInvalidate();
    }

    public void selectAll(boolean select) {
        for (int row = 0; row < cellValues.length; row++)
            for (int col = 0; col < cellValues[row].length; col++)
                cellValues[row][col] = select ? 1 : 0;

        // Passes on the requested flag directly instead of rescanning the cells the way
        // updateSelectAll does.
        if (selectAllCallback != null)
            selectAllCallback.onCallback(select);

        postInvalidate();
    }

    public int[][] getCellValue() {
        // Returns the live matrix, so a caller's edits show after the next redraw.
        return cellValues;
    }

    public void setOnlyScan(boolean onlyScan) {
        this.onlyScan = onlyScan;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Logger.log("FormView", "----onDraw----");

        // draw cell
        {
            for (int r = 0; r < dayLabels.length; r++) {
                for (int c = 0; c < columnCount; c++) {
                    int startX = originX + c * cellWidth;
                    int startY = originY + r * cellHeight;
                    int endX = originX + (c + 1) * cellWidth;
                    int endY = originY + (r + 1) * cellHeight;

                    if (c == 0) {
                        fillRect(canvas, startX, startY, endX, endY, Color.parseColor("#fafafa"));
                        drawCellText(canvas, startX, startY, endX, endY, dayLabels[r], context.getResources().getColor(R.color.text_grey));
                    } else {
                        // Shifts from screen column to data column: screen column 1 reads
                        // cellValues[r][0].
                        int value = cellValues[r][c - 1];

                        if (iconMode) {
                            // Even rows get a light grey fill and odd rows white, giving striped
                            // rows in icon mode.
                            if(r%2==0) {
                                fillRect(canvas, startX, startY, endX, endY, Color.parseColor("#fafafa"));
                            } else {
                                fillRect(canvas, startX, startY, endX, endY, Color.WHITE);
                            }

                            drawCellIcon(canvas, startX, startY, endX, endY, value == 1);
                        } else {
                            fillRect(canvas, startX, startY, endX, endY, Color.WHITE);
                            if (value > 0) {
                                String cellText = String.valueOf(value);
                                int cellColor = Color.GREEN;
                                // The provider gets a one-based row but a zero-based column. For
                                // screen cell r = 0, c = 1 it is asked for (1, 0).
                                int row = r + 1;
                                int col = c - 1;

                                if (cellDataProvider != null) {
                                    cellText = cellDataProvider.getCellText(row, col);
                                    cellColor = cellDataProvider.getCellColor(row, col);
                                }

                                drawCellText(canvas, startX, startY, endX, endY, cellText, cellColor);
                            }
                        }


                    }

                }

            }

            int bold = ModuleInitializer.dp(2);
            // draw col divider
            drawSolidLine(canvas, cellWidth, 0, cellWidth, gridHeight, Color.parseColor("#f3f3f3"), bold);
            // Drawn half a stroke up from gridHeight so the whole 2dp line stays inside the
            // measured height.
            drawSolidLine(canvas, 0, gridHeight - bold / 2, ModuleInitializer.getScreenWidth(), gridHeight - bold / 2, Color.parseColor("#f3f3f3"), bold);

            if (iconMode) {
                int dividerSize = 3;
                for (int i = 0; i < dividerSize; i++) {
                    // For i = 0, 1, 2 this gives x = 3, 5 and 7 cell widths, so dashed lines fall
                    // after screen columns 2, 4 and 6.
                    int startX = cellWidth * 3 + i * 2 * cellWidth;
                    int startY = 0;
                    int endX = startX;
                    int endY = gridHeight - bold / 2;
                    drawDashedLine(canvas, startX, startY, endX, endY, Color.parseColor("#b2b2b2"), (float) ModuleInitializer.dp(1));
                }

            } else {
                //// draw row divider
                for (int r = 0; r < dayLabels.length - 1; r++) {
                    int x = cellWidth;
                    int y = (r + 1) * cellHeight;
                    drawSolidLine(canvas, x, y, ModuleInitializer.getScreenWidth(), y, Color.parseColor("#e5e5e5"), bold / 2);
                }
            }

        }

    }

    private void drawDashedLine(Canvas canvas, int startX, int startY, int endX, int endY, int color, float width) {
        int len = endY - startY;

        // Draws only vertical dashes, and measures y from 0 rather than startY; the only caller
        // passes startY 0. Each step covers 2 * dashHalf pixels, a transparent half and then a
        // coloured half. With dashSize 15 and a length of 540, 36 steps of 14 px reach y = 504,
        // because both divisions round down.
        int dashCount = len / dashSize;
        int dashHalf = dashSize / 2;
        for (int i = 0; i < dashCount; i++) {
            // 透明部分
            drawSolidLine(canvas, startX, i * 2 * dashHalf, endX, (i * 2 + 1) * dashHalf, getResources().getColor(R.color.transparent), width);
            // 着色部分
            drawSolidLine(canvas, startX, (i * 2 + 1) * dashHalf, endX, (i * 2 + 2) * dashHalf, color, width);
        }

    }


    private void drawSolidLine(Canvas canvas, int startX, int startY, int endX, int endY, int color, float width) {
        // All drawing helpers share one Paint. Resetting it first stops fill style, flags or text
        // size from one helper carrying over to the next.
        paint.reset();
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawLine(startX, startY, endX, endY, paint);
    }

    private void fillRect(Canvas canvas, int startX, int startY, int endX, int endY, int color) {
        paint.reset();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(startX, startY, endX, endY, paint);
    }

    private void drawCellText(Canvas canvas, int startX, int startY, int endX, int endY, String text, int color) {
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(color);
        paint.setTextSize(context.getResources().getDimension(R.dimen.text_size_tiny_x));


        Rect targetRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), targetRect);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the text vertically: the cell midpoint minus the midpoint of the font's top and
        // bottom. For a cell from 0 to 180 with top -30 and bottom 8: (180 - 8 - 30) / 2 + 30 =
        // 101, so the glyphs span 71 to 109 around y = 90.
        int baseline = (endY + startY - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // Centres horizontally with the measured text bounds, since the align mode is LEFT.
        canvas.drawText(text, (endX + startX) / 2 - targetRect.width() / 2, baseline, paint);
    }

    private void drawCellIcon(Canvas canvas, int startX, int startY, int endX, int endY, boolean isSelected) {
        paint.reset();

        Bitmap bitmap = isSelected ? selectedIcon : unselectedIcon;
        canvas.drawBitmap(bitmap,
                (endX + startX) / 2 - bitmap.getWidth() / 2,
                (endY + startY) / 2 - bitmap.getHeight() / 2,
                paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When onlyScan is set, no selection handling runs.
        if (onlyScan) {
            return super.onTouchEvent(event);
        }

        Logger.log("FormView", "event action %d ,x : %f ,y : %f ", event.getAction(), event.getX(), event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            longPressed = false;
            // Returning true on ACTION_DOWN is what makes the view receive the rest of the
            // gesture.
            postDelayed(longPressRunnable, 1000);
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (longPressed) return true;

            // dragSelect returns false on every path, so move events still reach
            // super.onTouchEvent after any cells are set.
            if (dragSelect(downX, downY, event.getX(), event.getY())) return true;

        } else {
            // handle ACTION_UP, ACTION_CANCEL events
            if (longPressed) return true;
            // Cancels the pending long-press flag so it cannot fire after the finger lifts.
            removeCallbacks(longPressRunnable);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Logger.log("FormView", "x %f , y %f :", event.getX(), event.getY());
                // A release more than one cell to the right of or below the down point is consumed
                // without a toggle. With cellWidth 135, down at x = 200 and up at x = 340 (140 px
                // apart) does nothing.
                if (event.getX() - downX > cellWidth || event.getY() - downY > cellHeight)
                    return true;
                toggleCell(downX, downY, event.getX(), event.getY());
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isInsideGrid(float x, float y) {
        // The inequalities are strict, so points exactly on the top or left edge are outside.
        // gridWidth is the full screen width, so the right-edge strip counts as inside.
        return x > originX && y > originY && x < gridWidth && y < gridHeight;
    }

    private boolean dragSelect(float startX, float startY, float endX, float endY) {
        // Only a downward move of up to one cell height qualifies. The indices come from integer
        // division of the offsets by the cell size.
        if (isInsideGrid(startX, startY) && isInsideGrid(endX, endY) && endY - startY <= cellHeight) {
            int sY = (int) ((startY - originY) / cellHeight);
            int sX = (int) ((startX - originX) / cellWidth);
            int tY = (int) ((endY - originY) / cellHeight);
            int tX = (int) ((endX - originX) / cellWidth);
            // The drag must stay in one row, involve only data columns (screen column above 0 and
            // below columnCount, not the strip left over at the right edge), and span at least two
            // columns.
            if (sX > 0 && tX > 0 && sX < columnCount && tX < columnCount && sY == tY && tX != sX) {
                Logger.log("FormView", "tstartY %d ,tendY %d", sX, tX);
                tX--;
                sX--;
                // Fills the inclusive range in either direction and never clears. Dragging in row
                // 1 from screen column 2 to column 4 sets cellValues[1][1] to [1][3] to 1.
                if (sX < tX)
                    for (int col = sX; col <= tX; col++)
                        cellValues[sY][col] = 1;
                else
                    for (int col = sX; col >= tX; col--)
                        cellValues[sY][col] = 1;
                postInvalidate();
                // Runs on each qualifying move event, so the callback can fire many times during
                // one drag.
                updateSelectAll();

            }
        }
        return false;
    }

    private boolean toggleCell(float startX, float startY, float endX, float endY) {
        if (isInsideGrid(startX, startY) && isInsideGrid(endX, endY)) {
            int sY = (int) ((startY - originY) / cellHeight);
            int sX = (int) ((startX - originX) / cellWidth);
            int tY = (int) ((endY - originY) / cellHeight);
            int tX = (int) ((endX - originX) / cellWidth);
            Logger.log("FormView", "tX %d , tY %d :", tY, tX);
            // Down and up must fall in the same cell of a data column. Any value other than 1
            // becomes 1, and 1 becomes 0.
            if (tX > 0 && tX < columnCount && sY == tY && sX == tX) {
                tX--;
                cellValues[tY][tX] = cellValues[tY][tX] != 1 ? 1 : 0;
                postInvalidate();
                updateSelectAll();

            }
            // Reports true whenever both points are inside the grid, even when no cell was
            // toggled.
            return true;
        }
        return false;
    }

    public void setSelectAllCallBack(BooleanCallback<Boolean> callBack) {
        // The callback receives selectAll's flag and, after each tap or drag change, the result of
        // updateSelectAll.
        this.selectAllCallback = callBack;
    }

    /**
     * 对解析单元格结果颜色、文本
     *
     * @param provider
     */
    public void setCellDataByPosition(CellDataProvider provider) {
        // Consulted only in text mode, and only for cells whose value is above 0.
        this.cellDataProvider = provider;
    }

    private void updateSelectAll() {
        // Stops at the first 0 it finds, so the result is true only when no cell is 0. An empty
        // matrix also reports true.
        boolean isSelectAll = true;
        for (int row = 0; row < cellValues.length; row++) {
            for (int col = 0; col < cellValues[row].length; col++) {
                if (cellValues[row][col] == 0) {
                    isSelectAll = false;
                    break;
                }
            }

            if (!isSelectAll) break;
        }

        if (selectAllCallback != null) {
            selectAllCallback.onCallback(isSelectAll);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.log("FormView", "----onMeasure----");

        // Ignores both measure specs. Width is always the screen width, and height is rows ×
        // cellHeight, or one cell height when there are no labels.
        gridWidth = ModuleInitializer.getScreenWidth();

        if (dayLabels != null && dayLabels.length != 0) {
            gridHeight = cellHeight * dayLabels.length;
        } else {
            gridHeight = defaultHeight;
        }

        setMeasuredDimension(gridWidth, gridHeight);
    }
}
