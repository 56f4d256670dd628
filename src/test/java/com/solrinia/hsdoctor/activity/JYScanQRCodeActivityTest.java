package com.solrinia.hsdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.solrinia.hsdoctor.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class JYScanQRCodeActivityTest {

    /** Started for result 10001 as the 互动 tab starts it; the CapActivity stand-in hands it what it read. */
    private JYScanQRCodeActivity scan(Activity caller, String text) {
        caller.startActivityForResult(new Intent(caller, JYScanQRCodeActivity.class), 10001);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(10001, started.requestCode);
        JYScanQRCodeActivity scanner = Robolectric.buildActivity(JYScanQRCodeActivity.class, started.intent).create().get();
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        return scanner;
    }

    @Test
    public void aGroupCodeGoesBackToTheCallerForJoining() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        JYScanQRCodeActivity scanner = scan(caller, "https://h.example/group/join?doctor_id=2001");

        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("2001", result.getStringExtra("id"));
        assertEquals("3", result.getStringExtra("type"));
    }

    @Test
    public void anotherCodeOpensTheFlutterResultPage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        JYScanQRCodeActivity scanner = scan(caller, "6901234567892");

        assertTrue(scanner.isFinishing());
        String shown = Screen.flutterPage(shadowOf(scanner).getNextStartedActivityForResult().intent);
        assertTrue(shown, shown.startsWith("shop:scannerResultPage\n"));
        assertTrue(shown, shown.contains("content=6901234567892"));
    }
}
