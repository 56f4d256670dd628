// Stand-in for NetEase's IM UIKit: turns an image picker's result into files to send.
package com.netease.nim.uikit.business.session.helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class SendImageHelper {
    public interface Callback {
        void sendImage(File file, boolean isOrig);
    }

    private SendImageHelper() {
    }

    /** Copies each picked image (or the camera's picture) into the cache and hands each file on. */
    public static void sendImageAfterSelfImagePicker(Activity activity, Intent data, Callback callback) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        Bitmap picture = data.getParcelableExtra("data");
        long now = System.currentTimeMillis();
        // Every file is handed on with isOrig false in this stub, whereas the UIKit's helper
        // passes on whether the picker's original-image option was chosen.
        try {
            if (picture != null) {
                File file = new File(activity.getCacheDir(), "picture_" + now + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                callback.sendImage(file, false);
            }
            for (int i = 0; i < uris.size(); i++) {
                File file = new File(activity.getCacheDir(), "image_" + now + "_" + i + ".jpg");
                try (InputStream in = activity.getContentResolver().openInputStream(uris.get(i));
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                callback.sendImage(file, false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
