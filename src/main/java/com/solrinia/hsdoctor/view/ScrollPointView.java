/*
 * Animated row of four dots in which one solid dot steps along the row, used as a busy indicator.
 * A Handler loop posts message 1 every 120 ms; each tick draws the dots for the current offset and
 * then advances it. startScroll restarts the loop from the first dot, and the loop keeps reposting
 * itself until stopScroll removes the pending message.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrinia.hsdoctor.R;

public class ScrollPointView extends FrameLayout {

    private Context context;
    private LinearLayout pointsContainer;
    private int currentOffset = 0;
    /**
     * Created with the no-argument constructor, so it delivers messages on the looper of the
     * thread that builds this view.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1 :
                    updatePoints(currentOffset);
                    currentOffset += 120;
                    // Offsets run 0, 120, 240, 360 and then wrap back to 0, so the solid dot
                    // cycles through indices 0 to 3.
                    if (currentOffset == 480) {
                        currentOffset = 0;
                    }
                    handler.sendEmptyMessageDelayed(1, 120);
                    break;
            }
        }
    };

    public ScrollPointView(Context context) {
        this(context, null);
    }

    public ScrollPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    private void initViews() {
        pointsContainer = new LinearLayout(context);
        for (int i = 0; i < 4; i++) {
            ImageView pointImg = new ImageView(context);
            pointImg.setPadding(5, 0, 5, 0);
            pointImg.setId(1000 + i);
            pointImg.setImageResource(R.drawable.scroll_point_hollow);
            pointsContainer.addView(pointImg);
        }

        addView(pointsContainer);
    }

    private void updatePoints(int offset) {
        // Maps an offset to a dot index, e.g. 240 / 120 = 2.
        int solidIndex = (offset / 120) % 4;

        int id;
        for (int i = 0; i < 4; i++) {
            // id is (i - solidIndex) mod 4, which visits each child exactly once; with solidIndex
            // 1, i = 0..3 gives ids 3, 0, 1, 2.
            if (i - solidIndex >= 0) {
                id = i - solidIndex;
            } else {
                id = i - solidIndex + 4;
            }
            ImageView pointImg = (ImageView) pointsContainer.getChildAt(id);
            // Only the child at solidIndex is filled; every other dot is reset to hollow, which
            // clears the one filled on the previous tick.
            if (id == solidIndex) {
                pointImg.setImageResource(R.drawable.scroll_point_solid);
            } else {
                pointImg.setImageResource(R.drawable.scroll_point_hollow);
            }
        }
    }

    public void startScroll() {
        currentOffset = 0;
        // Dropping any pending tick first keeps two self-reposting chains from running at once.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    public void stopScroll() {
        handler.removeMessages(1);
    }
}
