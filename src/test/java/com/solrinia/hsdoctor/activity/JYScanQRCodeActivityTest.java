/*
 * Signs a nurse account into the test backend and the chat layer, hosts DoctorGroupFragmentV2, and
 * waits until its message-list page shows one group. Each test taps the scan icon and builds
 * JYScanQRCodeActivity from the intent that was started. It then feeds the scanner a decoded QR
 * result and passes the scanner's result back to the host. A join URL for a doctor must add a
 * second group to the list. Any other text must open the Flutter result page and leave the list
 * unchanged.
 */
package com.solrinia.hsdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.Screen;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.activity.message.ChatTestViews;
import com.solrinia.hsdoctor.fragment.main.DoctorGroupFragmentV2;
import com.solrinia.hsdoctor.fragment.message.MessageListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendStandIn;

/** The scan icon of a nurse's 互动 tab: the scanner reads a code and hands it back for joining. */
@RunWith(RobolectricTestRunner.class)
public class JYScanQRCodeActivityTest {

    /**
     * These fields are shared by setUp, the helpers and the tests; groups stays null until the
     * message-list page has a view.
     */
    private BackendStandIn backend;
    private AppCompatActivity main;
    private RecyclerView groups;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        ChatTestViews.loginIm(TestBackend.login("token-nurse-6001"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = Screen.host(DoctorGroupFragmentV2.Companion.newInstance());
        // The list lives in a child fragment of the hosted fragment, which may not exist yet. Each
        // pass rescans the child fragments until a MessageListFragment has a view and its list
        // shows exactly one name.
        TestBackend.idleUntil(() -> {
            for (Fragment page : main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
                if (page instanceof MessageListFragment && page.getView() != null) {
                    groups = page.requireView().findViewById(R.id.rv_group_list);
                }
            }
            return groups != null && names().size() == 1;
        });
    }

    @After
    public void tearDown() {
        Screen.closeAll();
        TestBackend.stop(backend);
    }

    private List<String> names() {
        // Forcing a measure and layout at 1080 by 5000 pixels binds rows for the current adapter
        // data before they are read; rows that fall below that height are not bound and so are not
        // counted.
        groups.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 1080, 5000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups.getChildCount(); i++) {
            TextView name = groups.getChildAt(i).findViewById(R.id.tv_group_name);
            // Children that have no tv_group_name view are skipped rather than failing the lookup.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Taps the scan icon; the CapActivity stand-in hands the scanner what the camera read. */
    private JYScanQRCodeActivity scan(String text) {
        main.findViewById(R.id.ivScan).performClick();
        // The scan icon starts the scanner for a result, so the intent is taken from the host's
        // for-result queue and its target class is checked.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(JYScanQRCodeActivity.class.getName(), started.intent.getComponent().getClassName());
        // Only create() runs here; the camera decode step is bypassed by calling handleResult
        // directly with a QR Result and a blank 4 by 4 bitmap.
        JYScanQRCodeActivity scanner = Robolectric.buildActivity(JYScanQRCodeActivity.class, started.intent).create().get();
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertTrue(scanner.isFinishing());
        // Hands the scanner's result code and data to the host, as the framework would after the
        // scanner finishes.
        shadowOf(main).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return scanner;
    }

    @Test
    public void aScannedDoctorsCodeJoinsTheDoctorsGroup() {
        assertEquals(List.of("控糖一组"), names());

        // The scanned text is a join URL on the test backend's own address, naming doctor 2002.
        JYScanQRCodeActivity scanner = scan(backend.url() + "/Group/join?doctor_id=2002");

        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Joining goes through the backend, so the test idles until the list rebinds with two
        // groups.
        TestBackend.idleUntil(() -> names().size() == 2);
        assertTrue(names().contains("糖友三组"));
    }

    @Test
    public void anotherCodeOpensTheFlutterResultPage() {
        JYScanQRCodeActivity scanner = scan("6901234567892");

        // For this code the scanner itself starts the Flutter page, so the started intent is read
        // from the scanner rather than from the host.
        String shown = Screen.flutterPage(shadowOf(scanner).getNextStartedActivityForResult().intent);
        assertTrue(shown, shown.startsWith("shop:scannerResultPage\n"));
        assertTrue(shown, shown.contains("content=6901234567892"));
        // The group list still holds only the original group, because this code joins nothing.
        assertEquals(List.of("控糖一组"), names());
    }
}
