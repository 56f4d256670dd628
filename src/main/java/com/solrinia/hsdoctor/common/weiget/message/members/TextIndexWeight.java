/*
 * Builds a strip of text labels that can be touched. setData stores the labels and, one second
 * later, fills the layout with one centered TextView per label and installs a touch handler. The
 * handler splits the measured height evenly among the labels, reports the label under the finger
 * to the listener, and signals when a press starts and ends. Each setData call cancels a build
 * still waiting, so only the latest list gets built.
 */
package com.solrinia.hsdoctor.common.weiget.message.members;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class TextIndexWeight extends LinearLayout {

    private List<String> mTexts;
    private OnTextIndexTouchListener mIndexTouchListener;
    private Runnable mPendingDraw;

    public TextIndexWeight(Context context) {
        super(context);
    }

    public TextIndexWeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null or empty list clears the views and the touch handling; otherwise the rebuild is
     * deferred. A rebuild still pending from an earlier call is dropped.
     */
    public void setData(List<String> texts) {
        this.mTexts = texts;
        removeCallbacks(mPendingDraw);
        removeAllViews();
        if (texts == null || texts.isEmpty()) {
            setOnTouchListener(null);
        } else {
            drawIndex();
        }
    }


    /**
     * The build waits 1000 ms and reads mTexts when it runs, and the view is set VISIBLE only
     * after the labels exist.
     */
    private void drawIndex() {
        mPendingDraw = new Runnable() {
            @Override
            public void run() {
                drawIndexView();
                setVisibility(VISIBLE);
            }
        };
        postDelayed(mPendingDraw, 1000);
    }

    /**
     * Runs only from the posted build, after setData has checked that mTexts is non-null and
     * non-empty and has removed the old views.
     */
    protected void drawIndexView() {
        final int size = mTexts.size();
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        final int paddingBottom;
        final float textSize;
        // Fewer than 20 labels get 13sp text and 8px bottom padding; 20 or more get 12sp and 4px
        // so they fit in less height.
        if (size < 20) {
            paddingBottom = 8;
            textSize = 13;
        } else {
            paddingBottom = 4;
            textSize = 12;
        }
        final int textColor = Color.parseColor("#6C6C6C");
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(params);
            textView.setText(mTexts.get(i));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(textColor);
            textView.setTextSize(textSize);
            textView.setPadding(5, 2, 5, paddingBottom);
            addView(textView);
        }
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = getMeasuredHeight();
                if (height <= 0) {
                    return false;
                }
                // Integer division: with a height of 520 and 26 labels each row is 20, so y 95
                // gives index 4, and y 525 on a height of 530 gives 26, which the range check
                // drops.
                int itemHeight = height / size;

                // The cast truncates toward zero, so y -5 still maps to index 0 while y -25 gives
                // -1 and is ignored.
                int itemIndex = (int) event.getY() / itemHeight;

                if (itemIndex > -1 && itemIndex < size) {
                    final String text = mTexts.get(itemIndex);

                    // Fires on every event in the gesture, moves included, so the listener may
                    // hear the same label many times while the finger rests on it.
                    if (mIndexTouchListener != null) {
                        mIndexTouchListener.onIndexTouched(text, itemIndex);
                    }
                }
                // The down and up callbacks come after onIndexTouched for the same event.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        if (null != mIndexTouchListener) {
                            mIndexTouchListener.onActionUp();
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        if (null != mIndexTouchListener) {
                            mIndexTouchListener.onActionDown();
                        }
                        break;
                }
                // Returning true consumes the gesture, so the later move and up events reach this
                // handler too.
                return true;
            }
        });
    }

    public void setOnIndexTouchListener(OnTextIndexTouchListener indexTouchListener) {
        this.mIndexTouchListener = indexTouchListener;
    }

    /**
     * Receives the touched label and its index, plus the start and end of each press.
     */
    public interface OnTextIndexTouchListener {
        void onIndexTouched(String indexName, int position);
        void onActionDown();
        void onActionUp();
    }
}
