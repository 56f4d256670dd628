// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh): SmartRefreshLayout, pull down to refresh and scroll past the end to load more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Holds one content view. Pulling the content down at its top starts a refresh; scrolling a nested-scrolling
 * content (a RecyclerView) further at its end starts a load-more once a load-more listener is set. Either runs
 * until {@link #closeHeaderOrFooter()}.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final Swipe swipe;
    private final ImageView footer;
    private final ProgressDrawable footerProgress = new ProgressDrawable();
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new Swipe(context);
        swipe.setOnRefreshListener(() -> {
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            } else {
                post(this::closeHeaderOrFooter);
            }
        });
        footer = new ImageView(context);
        footer.setImageDrawable(footerProgress);
        footerProgress.setColor(0xff666666);
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = size / 2;
        footer.setVisibility(GONE);
        addView(swipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(footer, params);
    }

    /** Moves the content declared in the layout file into the pull-to-refresh container. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = null;
        // Only the first child declared in the layout is kept, as the content, and any others are
        // dropped, while the library takes up to three children: header, content and footer.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != swipe && child != footer) {
                removeViewAt(i);
                content = child;
            }
        }
        if (content != null) {
            swipe.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    @NonNull
    @Override
    public RefreshLayout closeHeaderOrFooter() {
        swipe.setRefreshing(false);
        if (loading) {
            loading = false;
            footerProgress.stop();
            footer.setVisibility(GONE);
        }
        return this;
    }

    private void loadMore() {
        if (loading || loadMoreListener == null || swipe.isRefreshing()) return;
        loading = true;
        footer.setVisibility(VISIBLE);
        footerProgress.start();
        loadMoreListener.onLoadMore(this);
    }

    /** The pull-to-refresh container; a scroll its content can't take at the end starts a load-more. */
    private class Swipe extends SwipeRefreshLayout {
        Swipe(Context context) {
            super(context);
        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
            // A load-more starts only when a nested scroll runs past the end, so content that
            // doesn't nested-scroll never loads more, unlike the library, which also loads when
            // the content is dragged up.
            if (dyUnconsumed > 0 && !target.canScrollVertically(1)) {
                loadMore();
            }
        }
    }
}
