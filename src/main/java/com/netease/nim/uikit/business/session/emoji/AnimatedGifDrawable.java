/*
 * Decodes a GIF stream into an AnimationDrawable whose frames carry the decoded per-frame delays,
 * and tracks its own frame index that callers move on with nextFrame. Each advance wraps around
 * the frame count and notifies the optional listener. getDrawable and getFrameDuration both report
 * the frame at that index.
 */
package com.netease.nim.uikit.business.session.emoji;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class AnimatedGifDrawable extends AnimationDrawable {

    /**
     * Index of the frame currently shown; this class moves it itself instead of using
     * AnimationDrawable's own playback.
     */
    private int mCurrentIndex = 0;
    private UpdateListener mListener;

    public AnimatedGifDrawable(InputStream is, UpdateListener listener) {
        mListener = listener;
        GifDecoder decoder = new GifDecoder();
        decoder.read(is);
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            Bitmap b = decoder.getFrame(i);
            BitmapDrawable drawable = new BitmapDrawable(b);
            drawable.setBounds(0, 0, b.getWidth(), b.getHeight());
            addFrame(drawable, decoder.getDelay(i));
            if (i == 0) {
                // The drawable's own bounds come from the first frame only, so later frames of
                // other sizes do not change them.
                setBounds(0, 0, b.getWidth(), b.getHeight());
            }
        }
    }

    public void nextFrame() {
        // Wraps to the start after the last frame; with 4 frames, index 3 becomes 0.
        mCurrentIndex = (mCurrentIndex + 1) % getNumberOfFrames();
        if (mListener != null) {
            mListener.update();
        }
    }

    public int getFrameDuration() {
        return getDuration(mCurrentIndex);
    }

    public Drawable getDrawable() {
        return getFrame(mCurrentIndex);
    }

    public interface UpdateListener {
        void update();
    }
}
