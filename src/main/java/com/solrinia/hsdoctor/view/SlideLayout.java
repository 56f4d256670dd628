/*
 * Slides a front child sideways to uncover a back child. After inflation it keeps the first child
 * as the back view and the second as the front view, with a 35dp offset. Both animations feed one
 * routine that scrolls the front view by up to the offset and scales and fades the back view by
 * the same progress. A negative scroll x shifts the front content to the right. The snap methods
 * jump to either end without animating.
 */
package com.solrinia.hsdoctor.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SlideLayout extends RelativeLayout {

    public static final String TAG = SlideLayout.class.getSimpleName();

    private int offsetPx;

    private View backView;
    private View frontView;


    public SlideLayout(Context context) {
        super(context);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backView = getChildAt(0); // back
        frontView = getChildAt(1); // front

        setOffset(35);
    }

    /**
     * Converts dp to pixels and rounds half up: at density 2.0, 35dp gives 70.5, truncated to 70;
     * at 1.5 it gives 53. A call made before inflation finishes is overwritten by the 35dp
     * default.
     */
    public void setOffset(int dp) {
        offsetPx = (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void animateOpen() {
        ValueAnimator openAnim = new ValueAnimator();
        openAnim.setIntValues(0, 1);
        openAnim.setDuration(300);
        openAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                // Only the fraction is read, so the 0..1 int values just give the animator a range
                // to run. At fraction 0.5 with a 70px offset, the front view scrolls to -35 and
                // the back view sits at half scale and half alpha.
                float value = anim.getAnimatedFraction();
                int offset = (int) (-(offsetPx * value));
                applyProgress(offset, value);
            }
        });
        openAnim.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void animateClose() {
        ValueAnimator closeAnim = new ValueAnimator();
        closeAnim.setIntValues(0, 1);
        closeAnim.setDuration(150);
        closeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                float value = anim.getAnimatedFraction();
                // Runs the open path backwards in half the time: progress falls from 1 to 0, so
                // the scroll returns from -offsetPx to 0.
                int offset = (int) (-(offsetPx * (1 - value)));
                applyProgress(offset, 1-value);
            }
        });
        closeAnim.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyProgress(int offset, float progress) {
        // set front view offset
        frontView.scrollTo(offset, 0);

        // set back view alpha and scale
        backView.setScaleX(progress);
        backView.setScaleY(progress);

        // View alpha is 0..1, the same range as progress.
        backView.setAlpha(progress);
    }

    /**
     * Moves only the front view; the back view keeps whatever scale and alpha the last animation
     * left.
     */
    public void snapOpen() {
        frontView.scrollTo(-offsetPx, 0);
    }

    public void snapClose() {
        frontView.scrollTo(0, 0);
    }

}
