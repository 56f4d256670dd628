package com.solrinia.hsdoctor.common.weiget.message.members;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose adapter marks some view types as section headers: the header of the section at
 * the top stays pinned there while the section's rows scroll under it, and is pushed up by the
 * next header.
 */
public class PinnedSectionListView extends ListView implements AbsListView.OnScrollListener {

    /** The adapter tells which of its view types are section headers. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedOffset;

    public PinnedSectionListView(Context context) {
        super(context);
        // The view listens to its own scrolling, and a later setOnScrollListener replaces this and
        // stops the pinning.
        setOnScrollListener(this);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old header's position means nothing in a new adapter, so the pin is dropped.
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListAdapter adapter = getAdapter();
        // An adapter that marks no headers, or an empty window, pins nothing.
        if (!(adapter instanceof PinnedSectionListAdapter) || visibleItemCount == 0) {
            pinnedView = null;
            return;
        }
        int section = findSection(firstVisibleItem);
        if (section < 0) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        // The header is built and laid out only when the section changes, not on every scroll.
        if (section != pinnedPosition || pinnedView == null) {
            // Without convertView, the pinned view stays apart from the list's recycled rows.
            pinnedView = adapter.getView(section, null, this);
            // The width fits the list's content area; the height is left to the header.
            int width = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            pinnedView.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        // the next header, once it reaches the pinned one, pushes it up
        pinnedOffset = 0;
        // The loop starts at 1 because child 0 is the top row, which the pin covers; getChildAt(i)
        // is the row at firstVisibleItem + i.
        for (int i = 1; i < visibleItemCount; i++) {
            if (isPinned(firstVisibleItem + i)) {
                int top = getChildAt(i).getTop();
                if (top < pinnedView.getHeight()) {
                    // With a 40 px header and the next header's top at 25, the offset is -15,
                    // which draws the pin 15 px higher.
                    pinnedOffset = top - pinnedView.getHeight();
                }
                break;
            }
        }
        invalidate();
    }

    /** The header position of the section that holds {@code position}, or -1. */
    private int findSection(int position) {
        // Walks back to the nearest header, so the cost grows with the distance from it.
        for (int i = position; i >= 0; i--) {
            if (isPinned(i)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isPinned(int position) {
        // The cast holds because onScroll returns early for other adapters before calling this.
        PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) getAdapter();
        // Positions past the end count as not pinned.
        return position < adapter.getCount() && adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            // Drawn after the rows so it covers them, moved by the padding and the push-up offset.
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
