// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh): ProgressDrawable, a spinning twelve-spoke progress indicator.
package com.scwang.smartrefresh.layout.internal;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.PaintDrawable;
import android.view.animation.LinearInterpolator;

public class ProgressDrawable extends PaintDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    private static final int SPOKES = 12;

    private final ValueAnimator animator = ValueAnimator.ofInt(0, SPOKES);
    private int step = 0;

    public ProgressDrawable() {
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(this);
        getPaint().setColor(0xffaaaaaa);
        getPaint().setAntiAlias(true);
        getPaint().setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        getPaint().setColor(color);
        invalidateSelf();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        if (value != step) {
            step = value;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int size = Math.min(bounds.width(), bounds.height());
        if (size <= 0) return;
        Paint paint = getPaint();
        int alpha = paint.getAlpha();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        paint.setStrokeWidth(size / 12f);
        canvas.save();
        canvas.rotate(step * 360f / SPOKES, cx, cy);
        for (int i = 0; i < SPOKES; i++) {
            // the spoke at the head of the turn is the darkest, the ones behind it fade out
            paint.setAlpha(alpha * (i + 1) / SPOKES);
            canvas.drawLine(cx, cy - size / 4f, cx, cy - size / 2f + size / 12f, paint);
            canvas.rotate(360f / SPOKES, cx, cy);
        }
        canvas.restore();
        paint.setAlpha(alpha);
    }

    @Override
    public void start() {
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
