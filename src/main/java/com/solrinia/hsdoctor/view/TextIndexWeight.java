/*
 * Displays a list of strings as an evenly stacked column of centered labels and reports touches on
 * it as index selections. setData clears the column and posts a build one second later. The build
 * adds one TextView per item, makes the view visible, and installs a touch handler that maps the
 * touch's y coordinate to an item by splitting the measured height evenly. The listener is read at
 * touch time, so it may be set before or after the data.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.hsdoctor.R;

import java.util.List;

public class TextIndexWeight extends LinearLayout {

    private static final int TEXT_SIZE_BIG = 13;
    private static final int TEXT_SIZE_MIN = 12;

    private OnIndexTouchListener listener;

    private List<String> items;

    /**
     * Holds the build posted by the latest setData, so that a newer call can cancel it before it
     * runs.
     */
    private Runnable pendingBuild;

    public TextIndexWeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextIndexWeight(Context context) {
        super(context);
    }

    /**
     * Old views are removed at once, and a build still pending from an earlier call is dropped.
     * With null or empty items the touch handler is dropped and nothing is built.
     */
    public void setData(List<String> items) {

        this.items = items;

        // Cancelling the earlier build keeps two quick calls from adding two sets of labels.
        removeCallbacks(pendingBuild);

        removeAllViews();

        if (items == null || items.isEmpty()) {
            setOnTouchListener(null);
            return;
        }

        scheduleBuild();
    }



    /**
     * Because of the 1000 ms delay the labels appear a second after setData, and a setData call
     * within that time replaces this task.
     */
    private void scheduleBuild() {
        pendingBuild = new Runnable() {

            @Override
            public void run() {
                buildItemViews();
                // The 0 passed here equals View.VISIBLE.
                ViewUtils.setVisibility(TextIndexWeight.this, 0);
            }

        };
        postDelayed(pendingBuild, 1000);
    }

    protected void buildItemViews() {

        // The count is fixed here for the touch handler, which splits the height into this many
        // rows.
        final int count = items.size();

        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Lists shorter than 20 get 13sp text with 8px bottom padding, and longer ones get 12sp
        // with 4px, so 26 letters use the smaller size.
        int padding_bottom = count < 20 ? 8 : 4;

        int text_size = count < 20 ? TEXT_SIZE_BIG : TEXT_SIZE_MIN;

        int textColor = getResources().getColor(R.color.text_grey);

        for (int i = 0; i < count; i++) {
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(layoutParams);
            textView.setText(items.get(i));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(textColor);
            textView.setTextSize(text_size);
            textView.setPadding(5, 2, 5, padding_bottom);

            addView(textView);
        }

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = getMeasuredHeight();
                if (height <= 0)
                    return false;

                // Each row gets an equal share of the measured height, rounded down. For example,
                // 520px and 26 items give 20px rows, so a touch at y 105 selects item 5.
                int perheight = height / count;

                int pos = (int) event.getY() / perheight;

                // Touches beyond the column's ends, such as a drag that leaves the view, give
                // positions outside the list and select nothing.
                if (pos > -1 && pos < count) {
                    String text = items.get(pos);
                    // The selection is reported on every event, moves included, and on a down
                    // event it comes before onTouchStart.
                    if (listener != null) {
                        listener.onIndexSelected(text, pos);
                    }
                }

                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (listener != null) {
                        listener.onTouchStart();
                    }

                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    if (listener != null) {
                        listener.onTouchEnd();
                    }
                    break;
                }
                // Returning true consumes the down event, so the following move and up events keep
                // arriving here.
                return true;
            }

        });
    }

    public void setOnIndexTouchListener(OnIndexTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for a touch gesture on the index: its start, its end, and each item under the
     * finger with its position.
     */
    public interface OnIndexTouchListener {
        public void onTouchStart();

        public void onTouchEnd();

        public void onIndexSelected(String txt, int position);
    }
}
