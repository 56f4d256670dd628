// Stand-in for NetEase's IM UIKit: decodes an image file no larger than the screen needs.
package com.netease.nim.uikit.common.util.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public final class BitmapDecoder {
    /** The largest side a GL texture takes on most devices. */
    private static final int TEXTURE_LIMIT = 4096;

    private BitmapDecoder() {
    }

    /** Null when the file is no image. withTextureLimit also keeps each side within a GL texture's limit. */
    public static Bitmap decodeSampledForDisplay(String path, boolean withTextureLimit) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int maxWidth = Math.max(ScreenUtil.screenWidth, 1);
        int maxHeight = Math.max(ScreenUtil.screenHeight, 1);
        if (withTextureLimit) {
            maxWidth = Math.min(maxWidth, TEXTURE_LIMIT);
            maxHeight = Math.min(maxHeight, TEXTURE_LIMIT);
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
