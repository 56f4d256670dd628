// Stand-in for Phoenix's MediaFormatStrategy (com.guoxiaoxing.phoenix): the output format a transcode aims at.
package com.guoxiaoxing.phoenix.compress.video.format;

import android.media.MediaFormat;

public interface MediaFormatStrategy {
    /** The video format to write for the given input, or null to keep the input's track as it is. */
    MediaFormat createVideoOutputFormat(MediaFormat inputFormat);

    /** The audio format to write for the given input, or null to keep the input's track as it is. */
    MediaFormat createAudioOutputFormat(MediaFormat inputFormat);
}
