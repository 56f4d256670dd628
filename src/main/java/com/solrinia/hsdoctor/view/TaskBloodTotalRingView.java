/*
 * Builds a ring widget from a layout holding a title, a value text and a RingView. The constructor
 * reads styled attributes and pushes the ring's radius, stroke width and three colors into that
 * RingView. setPercent and setValue then forward updates to the inflated children, so both rely on
 * setup having succeeded.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinia.core.util.ModuleInitializer;
import com.solrinia.hsdoctor.R;

public class TaskBloodTotalRingView extends FrameLayout {

    /**
     * These defaults are converted from dp to pixels once per instance and apply when the XML
     * gives no value.
     */
    private float ringRadius = ModuleInitializer.dpToPx(72);
    private float ringWidth = ModuleInitializer.dpToPx(9);
    private boolean roundCap;

    private int startColor = Color.parseColor("#51CECF");
    private int endColor = Color.parseColor("#37CDCE");
    private int strokeColor = Color.WHITE;

    private RingView ringView;
    private TextView titleText;
    private TextView valueText;

    public TaskBloodTotalRingView(Context context) {
        this(context, null);
    }

    public TaskBloodTotalRingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskBloodTotalRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        try {
            // Each numeric index selects an entry of the BloodTotalRingView styleable array, and
            // each getter falls back to the field's current default.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BloodTotalRingView);
            CharSequence title = a.getText(6);
            ringRadius = a.getDimension(2, ringRadius);
            ringWidth = a.getDimension(5, ringWidth);
            startColor = a.getColor(4, startColor);
            endColor = a.getColor(1, endColor);
            strokeColor = a.getColor(0, strokeColor);
            roundCap = a.getBoolean(3, false);
            // Inflation must come before the findViewById calls, because the children only exist
            // once the layout is attached to this frame.
            inflate(context, R.layout.view_task_blood_total_ring, this);
            titleText = (TextView) findViewById(R.id.tv_title);
            valueText = (TextView)findViewById(R.id.tv_value);
            ringView = (RingView) findViewById(R.id.ringView2);

            // A null or empty title leaves the text the layout already holds.
            if (!TextUtils.isEmpty(title)) titleText.setText(title);

            ringView.setShowText(roundCap);
            ringView.setRingRadius(ringRadius);
            ringView.setRingWidth(ringWidth);
            ringView.setColors(startColor, endColor, strokeColor);

            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void setPercent(int percent){
        ringView.setRingPercent(percent);
    }

    public void setValue(int value){
        // Concatenating with an empty string turns the int into its decimal text, so 42 becomes
        // "42". Passing the int straight to setText would treat it as a string resource id.
        valueText.setText(""+value);
    }
}
