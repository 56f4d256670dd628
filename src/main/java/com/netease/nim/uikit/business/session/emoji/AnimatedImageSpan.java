/*
 * Span that draws the current frame of an AnimatedGifDrawable inside text. A Handler loop started
 * in the constructor advances the frame and reschedules itself after that frame's duration. The
 * drawable passed in must be an AnimatedGifDrawable, because every use casts it. Layout size and
 * drawing both use the bounds of whichever frame is current.
 */
package com.netease.nim.uikit.business.session.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.style.DynamicDrawableSpan;

/**
 * Wrapper Span for animated GIF. Life cycle of AnimatedGifDrawable object is
 * managed by the Span instance.
 */
public class AnimatedImageSpan extends DynamicDrawableSpan {

    private Drawable mDrawable;

    public AnimatedImageSpan(Drawable d) {
        mDrawable = d;
        // new Handler() binds to the current thread's Looper, so the span must be built on a
        // thread that has one, such as the main thread.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((AnimatedGifDrawable) mDrawable).nextFrame();
                // Reschedules by the duration of the frame just reached, so a 100 ms frame delays
                // the next advance by 100 ms.
                handler.postDelayed(this, ((AnimatedGifDrawable) mDrawable).getFrameDuration());
            }
        });
    }

    @Override
    public Drawable getDrawable() {
        return ((AnimatedGifDrawable) mDrawable).getDrawable();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect d = getDrawable().getBounds();

        // Sets the ascent to the frame height and the descent to 0, so the line is tall enough for
        // the image; the width returned is the frame's right edge.
        if (fm != null) {
            fm.ascent = -d.bottom;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        return d.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Puts the image bottom on the line bottom, then with ALIGN_BASELINE lifts it by the font
        // descent: bottom 50, height 40 and descent 8 give transY 10, then 2.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
