/*
 * A FrameLayout that caps its own height. The cap is worked out once, when the view is built:
 * initAttrs reads an optional ratio and pixel size from XML, then init turns these into the final
 * pixel cap in mMaxHeight. onMeasure then shrinks the parent's height spec to that cap before
 * FrameLayout measures the children. The one-argument constructor skips initAttrs, so its cap is
 * always 0.6 of the screen height.
 */
package com.jy.baselibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jy.baselibrary.R;

/**
 * Description: 可设置最大高度的帧布局，默认ratio为0.6，默认最大高度为0。
 * 未设置最大高度时按屏幕高度乘以ratio计算最大值，否则取设置值与该计算值中的较小者。
 */
public class CustomFrameLayout extends FrameLayout {

    private static final float DEFAULT_MAX_RATIO = 0.6f;

    private static final float DEFAULT_MAX_HEIGHT = 0.0f;

    private float mMaxRatio = DEFAULT_MAX_RATIO;

    /**
     * Holds the XML size in pixels until init runs, and after that the final cap in pixels.
     */
    private float mMaxHeight = DEFAULT_MAX_HEIGHT;

    public CustomFrameLayout(Context context) {
        super(context);
        init();
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttrs must run before init, because init reads both mMaxRatio and mMaxHeight.
        initAttrs(context, attrs);
        init();
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        init();

    }

    /**
     * 初始化自定义属性
     *
     * @param context
     * @param attrs
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JYLayoutMaxHeight);

        int indexCount = typedArray.getIndexCount();
        // Only attributes that are actually set in XML are visited, so an unset one keeps its
        // default.
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.JYLayoutMaxHeight_maxHeightRatio) {
                mMaxRatio = typedArray.getFloat(attr, DEFAULT_MAX_RATIO);
            } else if (attr == R.styleable.JYLayoutMaxHeight_maxHeightDimen) {
                mMaxHeight = typedArray.getDimension(attr, DEFAULT_MAX_HEIGHT);
            }
        }
        // Once recycled, the array must not be read again.
        typedArray.recycle();
    }

    /**
     * 计算最大高度
     */
    private void init() {
        // Example with a 2000 px screen and ratio 0.6: no size or 0 gives 1200; a size of 1500
        // gives min(1500, 1200) = 1200; a size of 800 gives 800.
        if (mMaxHeight <= 0) {
            mMaxHeight = getScreenHeight(getContext()) * mMaxRatio;
        } else {
            mMaxHeight = Math.min(mMaxHeight, getScreenHeight(getContext()) * mMaxRatio);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY and AT_MOST keep their mode and only the size is capped, so EXACTLY children
        // still get an exact, but smaller, height. UNSPECIFIED carries no size, so it becomes
        // AT_MOST the maximum height.
        int heightSpecModel = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // 各测量模式下都将高度限制在最大高度以内
        if (heightSpecModel == MeasureSpec.EXACTLY) {
            // For example, EXACTLY 1500 with a cap of 1200 becomes EXACTLY 1200. The cast drops
            // any fraction of the float cap.
            heightSpecSize = heightSpecSize <= mMaxHeight ? heightSpecSize : (int) mMaxHeight;
        }

        if (heightSpecModel == MeasureSpec.UNSPECIFIED){
            heightSpecSize = (int) mMaxHeight;
            heightSpecModel = MeasureSpec.AT_MOST;
        }

        if (heightSpecModel == MeasureSpec.AT_MOST){
            heightSpecSize = heightSpecSize <= mMaxHeight ? heightSpecSize : (int) mMaxHeight;
        }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSpecSize, heightSpecModel));
    }


    /**
     * 得到设备屏幕的高度
     */
    private int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The value is in pixels, so it can be compared with the dimension from getDimension.
        return windowManager.getDefaultDisplay().getHeight();
    }
}
