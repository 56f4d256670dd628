/*
 * Drives the meter-binding screen for patient 1002: a meter registered with TestMeter is found by
 * the search, picked from the result list and confirmed in a dialog. The test then reads the
 * backend store and the meter object to check what the bind recorded. setUp starts the backend and
 * logs in before each test, and tearDown stops it again. The static helper meter looks a meter up
 * in the store by its serial.
 */
package com.solrinia.hsdoctor.activity.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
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
public class BleActivityTest {

    /**
     * Set in setUp and stopped in tearDown, so each test gets the backend started for it.
     */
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

    /** The meter with this serial in the backend's store, the last one if it stands twice. */
    static JsonObject meter(BackendStandIn backend, String serial) {
        // The loop keeps going after a match, so a later entry with the same serial replaces an
        // earlier one. It returns null when no entry has the serial. An entry without meterSn
        // makes get return null, and getAsString then throws NullPointerException.
        JsonObject found = null;
        for (JsonElement element : backend.store().getAsJsonArray("meters")) {
            if (serial.equals(element.getAsJsonObject().get("meterSn").getAsString())) {
                found = element.getAsJsonObject();
            }
        }
        return found;
    }

    @Test
    public void aMeterFoundByTheScanIsBound() throws Exception {
        GlucoseMeterStandIn meter = new GlucoseMeterStandIn("BG782-00002", "BG782", "V1.2");
        // This address must come back later as the deviceId of the bound record.
        TestMeter.inRange(meter, "00:11:22:33:44:55");
        Activity activity = Robolectric.buildActivity(BleActivity.class).setup().get();

        activity.findViewById(R.id.tvSearch).performClick();
        // Advances the main looper's clock by five seconds and runs the tasks due in that span, so
        // delayed search results post before the list is read. No real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        RecyclerView list = activity.findViewById(R.id.rvBloodMeterList);
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView creates no view holders until it is measured and laid out. Without these
        // two calls, findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The latest dialog is the one the row click opened; its tv_confirm button confirms the
        // bind.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        // The store and the result code are read only after the activity is finishing, so the bind
        // request has had its answer.
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject bound = meter(backend, "BG782-00002");
        // The record belongs to the user who logged in during setUp, and it carries the model and
        // firmware given to the meter object.
        assertEquals(1002, bound.get("user_id").getAsInt());
        assertEquals("BG782", bound.get("meterName").getAsString());
        assertEquals("V1.2", bound.get("meterFirmware").getAsString());
        assertEquals("00:11:22:33:44:55", bound.get("deviceId").getAsString());
        // After the bind, the meter object must report a bound uid of 0, not the user id 1002.
        assertEquals(Long.valueOf(0), meter.boundUid());
    }
}
