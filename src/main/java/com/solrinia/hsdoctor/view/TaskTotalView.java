/*
 * Shows a title, a value and a unit as text views inflated from a layout, with the title and unit
 * optionally taken from XML attributes. The setters change those views afterwards. The title and
 * value setters ignore null or empty text, so a shown value cannot be cleared through them.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.hsdoctor.R;

public class TaskTotalView extends LinearLayout {

    private TextView titleView;
    private TextView valueView;
    private TextView unitView;

    /**
     * Each constructor calls init directly rather than chaining to another one, so every entry
     * point inflates the children once.
     */
    public TaskTotalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TaskTotalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TaskTotalView(Context context) {
        super(context);
        init(context, null);
    }


    /**
     * Inflates the title, value and unit views. Every constructor calls this.
     * A null or empty title or unit keeps the layout's own text.
     */
    public void init(Context context, AttributeSet attrs){
        try {
            // Index 0 of the TaskTotal styleable array holds the title and index 1 the unit; both
            // are read before the layout is inflated.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TaskTotal);
            CharSequence title = a.getText(0);
            CharSequence unit = a.getText(1);
            inflate(context, R.layout.view_task_total, this);
            unitView = (TextView)findViewById(R.id.tv_unit);
            titleView = (TextView)findViewById(R.id.tv_title);
            valueView = (TextView)findViewById(R.id.tv_value);

            if(!TextUtils.isEmpty(title)) titleView.setText(title);
            if(!TextUtils.isEmpty(unit))unitView.setText(unit);

            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(CharSequence title){
        if(!TextUtils.isEmpty(title))titleView.setText(title);
    }

    public void setValue(CharSequence value){
        if(!TextUtils.isEmpty(value))valueView.setText(value);
    }

    public void setUnitAndValueColor(int color){
        // Only negative ints are applied. As ARGB values these are colors whose alpha byte is 0x80
        // or more: Color.WHITE (-1) is set, while 0 or a mostly transparent 0x40FFFFFF is ignored.
        if(color < 0){
            valueView.setTextColor(color);
            unitView.setTextColor(color);
        }
    }

    public void setTitleColor(int color){
        // Unlike the other setters, the title color is applied without any check.
        titleView.setTextColor(color);
    }
}
