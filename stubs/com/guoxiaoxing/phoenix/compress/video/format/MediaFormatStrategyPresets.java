// Stand-in for Phoenix's MediaFormatStrategyPresets (com.guoxiaoxing.phoenix): the 480p preset.
package com.guoxiaoxing.phoenix.compress.video.format;

import android.media.MediaFormat;

public class MediaFormatStrategyPresets {
    private MediaFormatStrategyPresets() {
    }

    /** 480p output; a stream that is already no larger passes through unchanged. */
    public static MediaFormatStrategy createAndroid480pFormatStrategy() {
        return new MediaFormatStrategy() {
            @Override
            public MediaFormat createVideoOutputFormat(MediaFormat inputFormat) {
                int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
                int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
                int longer = Math.max(width, height);
                int shorter = Math.min(width, height);
                if (longer <= 640 && shorter <= 480) {
                    return null;
                }
                float scale = Math.min(640f / longer, 480f / shorter);
                int outWidth = Math.round(width * scale) & ~1;
                int outHeight = Math.round(height * scale) & ~1;
                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, outWidth, outHeight);
                format.setInteger(MediaFormat.KEY_BIT_RATE, 1000 * 1000);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
                return format;
            }

            @Override
            public MediaFormat createAudioOutputFormat(MediaFormat inputFormat) {
                return null;
            }
        };
    }
}
