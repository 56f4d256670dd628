package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose height can grow so a set reference text size fits, keeping the padding it
 * already has.
 */
public class DynamicTextView extends TextView {
    
    private int refTextSize;
    
    public DynamicTextView(Context context){
        this(context,null);
    }

    public DynamicTextView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public DynamicTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    
    public void setRefTextSize(float size) {
        this.refTextSize = (int) size;
        invalidate();
    }
    
    public void setText(CharSequence text, BufferType type) {
        // Any new text clears the reference size, so setRefTextSize must be called again after
        // each setText.
        refTextSize = 0;
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int textSize = (int) getTextSize();
        // The extra height beyond the text size is treated as padding.
        int padding = height - textSize;
        
        // This keeps the larger of the measured height and refTextSize plus that padding. With
        // height 40, text 20 and ref 50, padding is 20 and ref + padding is 70, so 70 is used.
        int min_height = height > (refTextSize + padding)?height:(refTextSize + padding);
        setMeasuredDimension(getMeasuredWidth(), min_height);
    }

}
