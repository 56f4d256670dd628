/*
 * Turns a press-and-hold on the record button into start, range-change and end events for a
 * RecordListener. A press starts a recording only if the listener accepts it and at least 500 ms
 * have passed since the last started recording ended. While the finger moves, the tip text and the
 * listener are told whether it lies inside validRange. Lifting or cancelling ends the gesture,
 * counted as canceled when the finger is outside that range or the system cancels it. The listener
 * must be set before the first touch, since every branch except the default calls it directly.
 */
package com.solrinia.mata.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinia.core.utils.Logger;
import com.solrinia.core.utils.ModuleInitializer;
import com.solrinia.mata.R;

public class ChatKeyboardRecordView extends FrameLayout {
    private Context context;

    private TextView tipView;
    private View recordView;

    private RecordListener listener;
    /**
     * Screen-coordinate rectangle checked against raw touch positions. initView sets a default,
     * and setValidRecordRange may replace it.
     */
    private Rect validRange;
    /**
     * Time the last started recording ended. It stays 0 until then, so the first press always
     * passes the 500 ms check.
     */
    private long lastUpTime;
    /**
     * True only between an accepted press and the next up or cancel; it guards the lastUpTime
     * update.
     */
    private boolean recording;

    public ChatKeyboardRecordView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public ChatKeyboardRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public ChatKeyboardRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void setValidRecordRange(Rect validRange) {
        this.validRange = validRange;
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    private void initView() {
        /*********************** compute valid record area **********************/
        int paddTop = ModuleInitializer.dpToPx(220);
        int paddHorizontal = ModuleInitializer.dpToPx(30);

        // Default range: the bottom 220 dp strip of the screen, inset 30 dp on each side. If
        // dpToPx gives 660 px and 90 px on a 1080 by 1920 screen, the rect is (90, 1260, 990,
        // 1920).
        validRange = new Rect(paddHorizontal, ModuleInitializer.getScreenHeight() - paddTop,
                ModuleInitializer.getScreenWidth() - paddHorizontal, ModuleInitializer.getScreenHeight());

        LayoutInflater.from(context).inflate(R.layout.chat_record_radio_layout, this);
        recordView = findViewById(R.id.fl_record_radio);
        tipView = (TextView) findViewById(R.id.tv_record_radio);
        recordView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                boolean handled = false;
                Logger.d("ChatRecordView", "onTouch action: %d", action);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        Logger.d("record", "ChatRecordView  onTouch action: down++++");
                        // ignore presses within 500 ms of the last finished recording
                        if (System.currentTimeMillis() - lastUpTime >= 500L) {
                            handled = listener.onRecordStart();
                            if(handled) {
                                recording = true;
                                recordView.setSelected(true);
                                // Stops ancestors from taking over the rest of this gesture;
                                // resetState later releases this hold.
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        boolean inRange = isInRange(event);
                        // The tip switches between the finish and cancel texts on every move
                        // event, depending on whether the finger is inside the range.
                        tipView.setText(inRange ? R.string.release_finish : R.string.release_cancel);
                        listener.onInRangeChanged(inRange);
                        handled = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        resetState();
                        // A cancel always counts as canceled. An up counts as canceled only when
                        // it lands outside validRange.
                        boolean canceled = !isInRange(event) || action == MotionEvent.ACTION_CANCEL;
                        // The listener hears every up or cancel, whether or not this gesture's
                        // press was accepted.
                        listener.onRecordEnd(canceled);
                        // Only an accepted recording restarts the 500 ms cooldown.
                        if(recording) {
                            lastUpTime = System.currentTimeMillis();
                            recording = false;
                        }
                        Logger.d("record", "ChatRecordView  onTouch action: up-----------------------");
                        handled = true;
                        break;
                    default:
                        // Other actions are consumed so that the rest of the gesture keeps coming
                        // to this view.
                        handled = true;
                        break;
                }
                return handled;
            }
        });
    }

    /**
     * Restores the idle look and text, and lets ancestors intercept touches again. The touch
     * handler calls it on every up or cancel.
     */
    public void resetState() {
        getParent().requestDisallowInterceptTouchEvent(false);
        recordView.setSelected(false);
        tipView.setText(R.string.press_record);
    }

    private boolean isInRange(MotionEvent event) {
        // Uses raw screen coordinates, matching the screen-based default of validRange rather than
        // this view's own coordinates.
        return validRange
                .contains((int) event.getRawX(), (int) event.getRawY());
    }

    public static interface RecordListener {
        boolean onRecordStart();
        void onRecordEnd(boolean canceled);
        void onInRangeChanged(boolean inRange);
    }
}
