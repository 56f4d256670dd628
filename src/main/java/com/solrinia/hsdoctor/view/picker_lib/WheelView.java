/*
 * Draws a vertically scrolling picker whose items come from a WheelAdapter; the current index
 * lives in currentItem and any partial drag in scrollOffset. Measuring builds StaticLayouts for
 * the rows around the current item, for the current item alone and for an optional label, and
 * drawing shifts them by scrollOffset over a highlight drawable. Drags feed scrollByDelta, which
 * changes currentItem each time the offset passes a whole item height. Flings and snaps run a
 * Scroller stepped by Handler messages until a justify pass settles on an item and finishScrolling
 * notifies listeners. resetLayouts drops the layouts on item changes, and onDraw rebuilds them
 * lazily.
 */
package com.solrinia.hsdoctor.view.picker_lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ModuleInitializer;
import com.solrinia.hsdoctor.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel view.
 *
 * @see WheelAdapter
 */
public class WheelView extends View {

    /** Top and bottom shadows colors */
    private static final int[] SHADOW_COLORS = new int[]{-15658735, 11184810, 11184810};
    /** Additional items height (is added to standard text item height) */
    private static final int additional_item_height = 15;

    /**
     * labelOffset is static and each instance's initView overwrites it from labelOffsetDp in
     * pixels, so all wheels share one value.
     */
    private static int labelOffsetDp = 20;
    private static int labelOffset = 30;
    /** Text size*/
    public int textSize;
    /** Top and bottom items offset (to hide that) */
    private final int itemOffset = textSize / 5;
    /** Items layout */
    private StaticLayout itemsLayout;
    /** Label layout */
    private StaticLayout labelLayout;
    /** Selected item text layout */
    private StaticLayout selectedLayout;
    /** Scroller */
    private Scroller scroller;
    private WheelAdapter adapter = null;
    private int currentItem = 0;
    /**
     * contentWidth and labelWidth are computed during measurement and reused by onDraw when
     * layouts need rebuilding.
     */
    private int contentWidth = 0;
    private int labelWidth = 0;
    private int visibleItems = 7;
    /**
     * Zero means not yet known. getItemHeight fills this in once the items layout has enough lines
     * and reuses it from then on.
     */
    private int cachedItemHeight = 0;
    private TextPaint itemPaint;
    private TextPaint labelPaint;
    /** Scrolling duration */
    private static final int scrollingDuration = 400;
    /** Shadows drawables */
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    /** Scrolling */
    private boolean scrolling;
    /** whether to cycle through items*/
    boolean cyclic = false;
    /** label */
    private String label;
    private GestureDetector gestureDetector;
    /**
     * Pixels the rows are shifted from rest. Positive values move rows down toward earlier
     * indexes, and resetLayouts returns this to 0.
     */
    private int scrollOffset;
    private Drawable valueDrawable;
    /** Notifications listeners */
    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
    /** Gesture listener */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // A touch during an animated scroll stops the scroller and its queued messages; only
            // then is the down reported as handled.
            if (scrolling) {
                scroller.forceFinished(true);
                cancelMessages();
                return true;
            }
            return false;
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is positive when the finger moves up, so negating it makes the offset
            // follow the finger.
            scrollByDelta((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Turns the wheel position into absolute pixels for the scroller; for example, item 3
            // with 50px rows and a 10px offset starts at 160.
            scrollPosition = currentItem * getItemHeight() + scrollOffset;
            // A cyclic wheel gets near-unbounded limits in both directions, while a plain one
            // keeps the fling between 0 and the total height of all items.
            int maxY = (cyclic ? 0x7FFFFFFF : adapter.getItemsCount() * getItemHeight());
            int minY = (cyclic ? -maxY : 0);
            // Velocity is halved and negated, so an upward fling raises the scroller's y, which
            // the handler turns into negative deltas that advance to later items.
            scroller.fling(0, scrollPosition, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
            setNextMessage(0);

            return true;
        }
    };
    /** Scrolling variables */
    private int scrollPosition;

    /** Scrolling Message */
    private final int scrollMessage = 0;
    /** Justification Message */
    private final int justifyMessage = 1;
    /**
     * Each message reads the scroller's next y and applies the change since the last one. While
     * the scroller runs, the same message kind is sent again. A finished scroll message leads to
     * snapToItem, and a finished justify message ends scrolling.
     */
    private Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            scroller.computeScrollOffset();
            int nextScrollPosition = scroller.getCurrY();
            int delta = scrollPosition - nextScrollPosition;
            scrollPosition = nextScrollPosition;
            if (delta != 0) {
                scrollByDelta(delta);
            }

            // Within 1px of the target the scroller is stopped, so the loop ends instead of
            // running out the remaining time.
            if (Math.abs(nextScrollPosition - scroller.getFinalY()) < 1) {
                nextScrollPosition = scroller.getFinalY();
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                scrollHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == scrollMessage) {
                snapToItem();
            } else {
                finishScrolling();
            }
        }
    };

    /**
     * Constructor
     */
    public WheelView(Context context) {
        super(context);
        initView(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);

    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Initializes class data
     *
     * @param context the context
     */
    private void initView(Context context) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        labelOffset = ModuleInitializer.dpToPx(labelOffsetDp);
        scroller = new Scroller(context);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        resetLayouts();
        invalidate();
    }

    /**
     * The running animation is stopped because the old Scroller is discarded.
     */
    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(getContext(), interpolator);
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidate();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String newLabel) {
        // A different label clears only the label layout, which is rebuilt at the next measure.
        if (label == null || !label.equals(newLabel)) {
            label = newLabel;
            labelLayout = null;
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected void fireChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    protected void fireScrollingStarted() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    protected void fireScrollingFinished() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indexes wrap on a cyclic wheel (with 10 items, -3 becomes 7 and 12 becomes 2)
     * and are ignored otherwise. A null or empty adapter also makes the call do nothing.
     */
    public void setCurrentItem2(int index, boolean animated) {

        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }

        if (index < 0 || index >= adapter.getItemsCount()) {
            if (cyclic) {
                while (index < 0) {
                    index += adapter.getItemsCount();
                }
                index %= adapter.getItemsCount();
            } else {
                return;
            }
        }

        if (index != currentItem) {
            if (animated) {
                // The animated path only starts a scroll of index - currentItem rows; currentItem
                // then changes row by row through scrollByDelta, and listeners hear every step.
                smoothScrollBy(index - currentItem, scrollingDuration);
            } else {
                // Clearing the layouts also zeroes scrollOffset, so the new item is drawn at rest.
                resetLayouts();

                int old = currentItem;
                currentItem = index;

                fireChangingListeners(old, currentItem);

                invalidate();
            }
        }
    }

    public void setCurrentItem(int index) {

        setCurrentItem2(index, false);

    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
        resetLayouts();
    }

    private void resetLayouts() {
        itemsLayout = null;
        selectedLayout = null;
        scrollOffset = 0;
    }

    /**
     * Paints and drawables are created once, on first measure, so the paints take textSize only at
     * that moment.
     */
    private void initPaints() {

        if (itemPaint == null) {
            itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            itemPaint.setTextSize(textSize);
            itemPaint.setColor(0xFF666666);
        }
        if (labelPaint == null) {
            labelPaint = new TextPaint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
            labelPaint.setTextSize(textSize);
        }

        if (valueDrawable == null) {
            valueDrawable =
                    getContext().getResources().getDrawable(R.drawable.wheel_val);
        }

        if (topShadow == null) {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
        }

        if (bottomShadow == null) {
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
        }

    }

    /**
     * Height of the visible rows, less the hidden top and bottom offsets and one extra spacing,
     * but never below the suggested minimum. It is 0 while no items layout exists.
     */
    private int computeDesiredHeight(Layout layout) {

        int result = 0;

        if (layout != null) {
            int desiredHeight = getItemHeight() * visibleItems - itemOffset * 2 - additional_item_height;
            Logger.debug("WheelView", "getDesiredHeight desiredHeight: %d , ItemHeight: %d ,visibleItems: %d ,item_offset: %d ,additional_item_height : %d ", desiredHeight, getItemHeight(),
                    visibleItems, itemOffset, additional_item_height);
            result = Math.max(desiredHeight, getSuggestedMinimumHeight());
            Logger.debug("WheelView", "desiredHeight: %d ", result);

        }

        return result;
    }

    /**
     * Returns null for an out-of-range index on a non-cyclic wheel. On a cyclic wheel, negatives
     * are raised by whole counts and the modulo below wraps large values.
     */
    private String getItemText(int index) {
        if (adapter != null && adapter.getItemsCount() != 0) {
            int count = adapter.getItemsCount();

            if (index >= 0 && index < count) {
                // index already in range
            } else if (cyclic) {
                while (index < 0) {
                    index += count;
                }
            } else {
                return null;
            }

            index %= count;
            return adapter.getItem(index);
        }
        return null;
    }

    /**
     * Joins visibleItems / 2 + 1 items on each side of the current one with newlines, giving 9
     * lines for 7 visible items. The current line stays empty unless useCurrentValue is set, so
     * selectedLayout can draw it instead.
     */
    private String buildText(boolean useCurrentValue) {
        StringBuilder itemsText = new StringBuilder();
        int addItems = (visibleItems / 2) + 1;

        for (int i = currentItem - addItems; i <= currentItem + addItems; i++) {
            if (useCurrentValue || i != currentItem) {
                String text = getItemText(i);
                // Missing items beyond the ends still keep their empty line, so every row stays at
                // its index.
                if (text != null) {
                    itemsText.append(text);
                }
            }
            if (i < currentItem + addItems) {
                itemsText.append("\n");
            }
        }

        return itemsText.toString();
    }


    /**
     * Prefers the adapter's own maximum. Otherwise it scans from half a screen above the current
     * item to a full screen below it, clamped to the list, and returns the longest length found.
     */
    private int getMaxTextLength() {
        WheelAdapter adapter = getAdapter();
        if (adapter == null) {
            return 0;
        }

        int adapterLength = adapter.getMaximumLength();
        if (adapterLength > 0) {
            return adapterLength;
        }

        String maxText = null;
        int addItems = visibleItems / 2;
        for (int i = Math.max(currentItem - addItems, 0); i < Math.min(currentItem + visibleItems,
                adapter.getItemsCount());
             i++) {
            String text = adapter.getItem(i);
            if (text != null && (maxText == null || maxText.length() < text.length())) {
                maxText = text;
            }
        }

        return maxText != null ? maxText.length() : 0;
    }

    /**
     * Row height is the distance between the second and third lines, which includes the extra
     * spacing. Until such a layout exists it falls back to an uncached view height divided by
     * visibleItems.
     */
    private int getItemHeight() {
        if (cachedItemHeight != 0) {
            return cachedItemHeight;
        }

        if (itemsLayout != null && itemsLayout.getLineCount() > 2) {
            cachedItemHeight = itemsLayout.getLineTop(2) - itemsLayout.getLineTop(1);

            return cachedItemHeight;
        }

        return getHeight() / visibleItems;
    }

    /**
     * Widths treat every character as wide as a "0": 5 characters at 12px give 60 plus 2. With no
     * label and no constraint, the view asks for 82px including 20px of padding, unless the
     * suggested minimum is larger.
     */
    private int computeDesiredWidth(int size, int mode) {
        initPaints();

        int maxLength = getMaxTextLength();
        if (maxLength > 0) {
            float textWidth = FloatMath.ceil(Layout.getDesiredWidth("0", itemPaint));
            contentWidth = (int) (maxLength * textWidth);
        } else {
            contentWidth = 0;
        }
        contentWidth += 2;

        labelWidth = 0;
        if (label != null && label.length() > 0) {
            labelWidth = (int) FloatMath.ceil(Layout.getDesiredWidth(label, labelPaint));
        }

        boolean recalculate = false;
        int width = size;

        if (mode == MeasureSpec.EXACTLY) {
            recalculate = true;
        } else {
            width = contentWidth + labelWidth + 20;

            if (labelWidth > 0) {
                width += labelOffset;
            }

            width = Math.max(width, getSuggestedMinimumWidth());

            if (mode == MeasureSpec.AT_MOST && size < width) {
                width = size;
                recalculate = true;
            }
        }

        // When the width is imposed, the room left after padding and the label gap is split
        // between items and label in proportion to their natural widths. For example, 300px with a
        // 30px gap leaves 250, and widths 62 and 40 become 151 and 99. Without a label, the items
        // take the width less 20.
        if (recalculate) {
            int pureWidth = width - labelOffset - 20;

            if (pureWidth <= 0) {
                labelWidth = contentWidth = 0;
            }
            if (labelWidth > 0) {
                double newWidthItems = (double) contentWidth * pureWidth / (contentWidth + labelWidth);
                contentWidth = (int) newWidthItems;

                labelWidth = pureWidth - contentWidth;
            } else {
                contentWidth = pureWidth + labelOffset;
            }
        }


        if (contentWidth > 0) {
            buildLayouts(contentWidth, labelWidth);
        }

        return width;
    }

    /**
     * Each layout is rebuilt only when missing or wider than needed, and is widened in place
     * otherwise. While scrolling, the items text includes the current item and selectedLayout is
     * dropped, so the current item moves with the rest.
     */
    private void buildLayouts(int tmpContentWidth, int tmpLabelWidth) {

        if (itemsLayout == null || itemsLayout.getWidth() > tmpContentWidth) {

            itemsLayout = new StaticLayout(buildText(scrolling), itemPaint, tmpContentWidth,
                    tmpLabelWidth > 0 ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_CENTER, 1,
                    additional_item_height, false);
        } else {
            itemsLayout.increaseWidthTo(tmpContentWidth);
        }

        if (!scrolling && (selectedLayout == null || selectedLayout.getWidth() > tmpContentWidth)) {
            String text = getAdapter() != null ? getAdapter().getItem(currentItem) : null;
            selectedLayout = new StaticLayout(text != null ? text : "", labelPaint, tmpContentWidth,
                    tmpLabelWidth > 0 ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_CENTER, 1, additional_item_height,
                    false);
        } else if (scrolling) {
            selectedLayout = null;
        } else {
            selectedLayout.increaseWidthTo(tmpContentWidth);
        }
        if (tmpLabelWidth > 0) {
            if (labelLayout == null || labelLayout.getWidth() > tmpLabelWidth) {
                labelLayout = new StaticLayout(label, labelPaint, tmpLabelWidth,
                        Layout.Alignment.ALIGN_NORMAL, 1, additional_item_height, false);

            } else {
                labelLayout.increaseWidthTo(tmpLabelWidth);
            }

        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width comes first because it builds the items layout that computeDesiredHeight needs;
        // without that layout the height would be 0.
        int width = computeDesiredWidth(widthSize, widthMode);


        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = computeDesiredHeight(itemsLayout);

            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // The highlight is drawn before the text, so the current row's text sits on top of it.
        drawValueDrawable(canvas);

        // Layouts cleared by resetLayouts are rebuilt here. A zero content width makes the widths
        // be recomputed from the current width; otherwise the measured widths are reused.
        if (itemsLayout == null) {
            if (contentWidth == 0) {
                computeDesiredWidth(getWidth(), MeasureSpec.EXACTLY);
            } else {
                buildLayouts(contentWidth, labelWidth);
            }
        }

        if (contentWidth > 0) {
            canvas.save();
            // Skip padding space and hide a part of top and bottom items

            canvas.translate(10, -itemOffset);
            drawItems(canvas);
            drawLabels(canvas);
            canvas.restore();
        }
    }

    /**
     * Row visibleItems / 2 of the unshifted layout lands where drawItems puts the current item,
     * because drawItems moves everything up one line. The label and the selected text are drawn on
     * that row, and the selected text also follows scrollOffset.
     */
    private void drawLabels(Canvas canvas) {
        labelPaint.setColor(0xFF666666);
        labelPaint.drawableState = getDrawableState();

        Rect bounds = new Rect();
        itemsLayout.getLineBounds(visibleItems / 2, bounds);

        if (labelLayout != null) {
            canvas.save();
            canvas.translate(itemsLayout.getWidth() + labelOffset, bounds.top);
            labelLayout.draw(canvas);
            canvas.restore();
        }

        if (selectedLayout != null) {
            canvas.save();
            canvas.translate(0, bounds.top + scrollOffset);
            selectedLayout.draw(canvas);
            canvas.restore();
        }
    }

    private void drawItems(Canvas canvas) {
        canvas.save();

        // Shifting up by the first line's top hides the extra row above; with 9 lines, the current
        // item becomes the fourth row shown.
        int top = itemsLayout.getLineTop(1);
        canvas.translate(0, -top + scrollOffset);
        itemPaint.setColor(0xFF666666);
        itemPaint.drawableState = getDrawableState();
        itemsLayout.draw(canvas);

        canvas.restore();
    }

    /**
     * valueDrawable is created by initPaints during measurement, so this relies on onMeasure
     * having run. It spans the full width and one row height around the vertical center.
     */
    private void drawValueDrawable(Canvas canvas) {
        int center_y = this.getHeight() / 2;
        int height = this.getItemHeight() / 2;

        valueDrawable.setBounds(0, center_y - height, getWidth(), center_y + height);
        valueDrawable.draw(canvas);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an adapter, every touch is consumed and ignored.
        WheelAdapter adapter = getAdapter();
        if (adapter == null) {
            return true;
        }

        // When the detector does not consume the up event, as after a drag that ends without a
        // fling, the wheel snaps to the nearest item.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            snapToItem();
        }

        return true;
    }

    /**
     * Whole row heights in the offset become item changes. With 50px rows, current item 5 and an
     * offset of 120, two rows pass, item 3 becomes current and 20px remain.
     */
    private void scrollByDelta(int distance) {
        scrollOffset += distance;

        int items = scrollOffset / getItemHeight();
        int pos = currentItem - items;

        if (cyclic && adapter.getItemsCount() > 0) {
            while (pos < 0) {
                pos += adapter.getItemsCount();
            }
            pos %= adapter.getItemsCount();
        } else if (scrolling) {

            if (pos < 0) {
                items = currentItem;
                pos = 0;
            } else if (pos >= adapter.getItemsCount()) {
                items = currentItem - adapter.getItemsCount() + 1;
                pos = adapter.getItemsCount() - 1;
            }
        } else {
            // Outside a gesture the index is clamped, but the offset keeps only the remainder.
            pos = Math.min(Math.max(pos, 0), adapter.getItemsCount() - 1);
        }

        // setCurrentItem2 zeroes scrollOffset through resetLayouts, so the value is saved first
        // and the remainder restored after.
        int offset = scrollOffset;
        if (pos != currentItem) {
            setCurrentItem2(pos, false);
        } else {
            invalidate();
        }

        scrollOffset = offset - items * getItemHeight();
        // An offset above the view height is folded into the range from one height up to just
        // under two.
        if (scrollOffset > getHeight()) {
            scrollOffset = scrollOffset % getHeight() + getHeight();
        }

    }


    /**
     * Clearing queued messages first means only one scroll loop runs at a time.
     */
    private void setNextMessage(int message) {
        cancelMessages();
        scrollHandler.sendEmptyMessage(message);
    }

    private void cancelMessages() {
        scrollHandler.removeMessages(scrollMessage);
        scrollHandler.removeMessages(justifyMessage);
    }

    /**
     * Starts a justify scroll from 0 to the offset, which the handler applies with the opposite
     * sign, bringing the offset back to 0. Past half a row it goes to the neighbour instead: with
     * 50px rows, an offset of 30 becomes a scroll of -21 that ends 1px into the previous item.
     */
    private void snapToItem() {
        if (adapter == null) {
            return;
        }
        scrollPosition = 0;

        int distance = scrollOffset;
        int itemHeight = getItemHeight();

        // On a non-cyclic wheel, a positive offset needs currentItem below the count and a
        // negative one needs currentItem above 0 before the neighbour is chosen.
        boolean canScroll = distance > 0 ? currentItem < adapter.getItemsCount() : currentItem > 0;
        if ((cyclic || canScroll) && Math.abs(distance) > (float) itemHeight / 2) {
            if (distance < 0) {
                distance += itemHeight + 1;
            } else {
                distance -= itemHeight + 1;
            }
        }

        // A remaining distance of 1px or less ends scrolling at once.
        if (Math.abs(distance) > 1) {
            scroller.startScroll(0, 0, 0, distance, scrollingDuration);
            setNextMessage(justifyMessage);
        } else {
            finishScrolling();
        }
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            fireScrollingStarted();
        }
    }

    /**
     * Listeners hear the end only if a scroll had started, but the layouts are reset every time,
     * so the next draw rebuilds them with the current item drawn separately again.
     */
    void finishScrolling() {
        if (scrolling) {
            fireScrollingFinished();
            scrolling = false;
        }
        resetLayouts();
        invalidate();
    }

    /**
     * Scrolls by a number of rows. For example, 3 rows of 50px with no offset run the scroller
     * from 0 to 150, which is applied as -150 and advances the current item by 3.
     */
    public void smoothScrollBy(int offset, int time) {
        scroller.forceFinished(true);
        scrollPosition = scrollOffset;
        int newOffset = offset * getItemHeight();
        scroller.startScroll(0, scrollPosition, 0, newOffset - scrollPosition, time);
        setNextMessage(scrollMessage);
        startScrolling();
    }

}
