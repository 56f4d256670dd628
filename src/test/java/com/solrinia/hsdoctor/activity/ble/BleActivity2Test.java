/*
 * Signs in a patient, puts a glucose meter with serial BG782-00003 in Bluetooth range, and walks
 * BleActivity2 through scan, row tap, confirm and bind. Success is checked on two sides. The
 * activity must finish with RESULT_OK. The backend's record for that serial must carry the user
 * ID, model name and firmware.
 */
package com.solrinia.hsdoctor.activity.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.TestMeter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.backend.BackendStandIn;
import standin.meter.GlucoseMeterStandIn;

@RunWith(RobolectricTestRunner.class)
public class BleActivity2Test {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login("token-patient-1002");
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void theInHouseControllerBindsAMeterFoundByTheScan() throws Exception {
        // TestMeter resets the process-wide receiver, BLE manager and event bus singletons, so it
        // runs before the activity exists.
        TestMeter.inRange(new GlucoseMeterStandIn("BG782-00003", "BG782", "V1.3"), "00:11:22:33:44:66");
        Activity activity = Robolectric.buildActivity(BleActivity2.class).setup().get();

        activity.findViewById(R.id.tvSearch).performClick();
        // Advances the paused main looper's clock by three seconds so that any timed steps of the
        // scan run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView list = activity.findViewById(R.id.rvBloodMeterList);
        // measure(0, 0) passes two UNSPECIFIED specs; the explicit layout that follows binds the
        // first row, so position 0 has a view holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Confirms the dialog that the row tap showed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Binding ends with a backend call, so the looper is idled until the activity finishes.
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The backend's record for serial BG782-00003 must hold user 1002 from the login token,
        // plus the name and firmware the meter was created with.
        JsonObject bound = BleActivityTest.meter(backend, "BG782-00003");
        assertEquals(1002, bound.get("user_id").getAsInt());
        assertEquals("BG782", bound.get("meterName").getAsString());
        assertEquals("V1.3", bound.get("meterFirmware").getAsString());
    }
}
