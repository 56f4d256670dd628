// Stand-in for NetEase's IM UIKit: decodes every frame of a GIF, through Glide's GIF decoder.
package com.netease.nim.uikit.business.session.emoji;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class GifDecoder {
    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();

    /** Reads the whole stream; a stream that is no GIF gives no frames. */
    void read(InputStream is) {
        byte[] data;
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = is.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            return;
        }
        StandardGifDecoder decoder = new StandardGifDecoder(new com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }

            @Override
            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            @Override
            public void release(byte[] bytes) {
            }

            @Override
            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            @Override
            public void release(int[] array) {
            }
        });
        if (decoder.read(data) != com.bumptech.glide.gifdecoder.GifDecoder.STATUS_OK) {
            return;
        }
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame == null) {
                break;
            }
            frames.add(frame.copy(Bitmap.Config.ARGB_8888, false));
            delays.add(decoder.getDelay(i));
        }
    }

    int getFrameCount() {
        return frames.size();
    }

    Bitmap getFrame(int index) {
        return frames.get(index);
    }

    int getDelay(int index) {
        return delays.get(index);
    }
}
