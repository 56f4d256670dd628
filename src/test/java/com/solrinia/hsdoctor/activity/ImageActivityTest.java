/*
 * Writes a 40 by 30 PNG into the app's cache directory and opens ImageActivity with that file's
 * path in the "path" extra. It checks that the window carries the fullscreen flag and that the
 * image view shows a bitmap of the same width and height.
 */
package com.solrinia.hsdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solrinia.hsdoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    private static ImageActivity open(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class);
        intent.putExtra("path", file.getPath());
        return Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
    }

    /**
     * Casts the image view's drawable to BitmapDrawable; any other kind of drawable makes the cast
     * throw and the test fail.
     */
    private static Bitmap shown(ImageActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_view)).getDrawable()).getBitmap();
    }

    @Test
    public void aSavedPictureOpensFullScreen() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect and the decoded bitmap
            // keeps its 40 by 30 size.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageActivity activity = open(file);
        // Masking with FLAG_FULLSCREEN tests that single bit, whatever other window flags are set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(40, shown(activity).getWidth());
        assertEquals(30, shown(activity).getHeight());
    }
}
