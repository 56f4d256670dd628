// Stand-in for Phoenix's VideoCompressor (com.guoxiaoxing.phoenix): copies a video's tracks into an MP4 in the background; re-encoding is not done, so a video the strategy would shrink fails and the caller sends the original.
package com.guoxiaoxing.phoenix.compress.video;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import com.guoxiaoxing.phoenix.compress.video.format.MediaFormatStrategy;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoCompressor {
    public interface Listener {
        /** progress runs from 0 to 1. */
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }

    private static final VideoCompressor INSTANCE = new VideoCompressor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static VideoCompressor with() {
        return INSTANCE;
    }

    /** Runs on a worker thread; the listener is called on the main thread. */
    public void asyncTranscodeVideo(final String inPath, final String outPath,
                                    final MediaFormatStrategy strategy, final Listener listener) {
        new Thread(() -> {
            try {
                transcode(inPath, outPath, strategy, listener);
                mainHandler.post(listener::onTranscodeCompleted);
            } catch (Exception e) {
                new File(outPath).delete();
                mainHandler.post(() -> listener.onTranscodeFailed(e));
            }
        }, "VideoCompressor").start();
    }

    private void transcode(String inPath, String outPath, MediaFormatStrategy strategy, Listener listener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(inPath);
            int trackCount = extractor.getTrackCount();
            int[] outTracks = new int[trackCount];
            long durationUs = 0;
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                MediaFormat wanted = mime == null ? null : mime.startsWith("video/")
                        ? strategy.createVideoOutputFormat(format)
                        : mime.startsWith("audio/") ? strategy.createAudioOutputFormat(format) : null;
                // Where Phoenix would re-encode the track into this format, this stub throws
                // before muxing starts. A 1280x720 video under the 480p preset therefore fails,
                // and its partial output is deleted, while a 640x480 one is copied as it is.
                if (wanted != null) {
                    throw new IOException("re-encoding to " + wanted + " is not available");
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                }
                extractor.selectTrack(i);
                outTracks[i] = muxer.addTrack(format);
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int lastPercent = -1;
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                muxer.writeSampleData(outTracks[extractor.getSampleTrackIndex()], buffer, info);
                if (durationUs > 0) {
                    final double progress = Math.min(1.0, info.presentationTimeUs / (double) durationUs);
                    int percent = (int) (progress * 100);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mainHandler.post(() -> listener.onTranscodeProgress(progress));
                    }
                }
                extractor.advance();
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (IllegalStateException ignored) {
                    // a muxer that never started has nothing to release
                }
            }
        }
    }
}
