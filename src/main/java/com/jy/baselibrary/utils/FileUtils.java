package com.jy.baselibrary.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * A file: uri is returned as it is; a content: uri is copied into the cache directory first,
     * since its data may have no path of its own.
     */
    public static File getFileFromUri(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // A file: uri already names a real path, so nothing is copied.
            return new File(uri.getPath());
        }
        // The timestamp keeps earlier copies from being overwritten. A uri with no last segment
        // gives "null" in the name.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    /**
     * A new, not yet existing .mp4 path in the cache directory for a compressed video.
     */
    public static String generateVideoFileName(Context context) {
        return new File(context.getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /**
     * The folder that picked and cropped avatar images are written to.
     */
    public static String generateHead(Context context) {
        File dir = new File(context.getFilesDir(), "head");
        // mkdirs does nothing when the folder already exists. Its result is not checked.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
