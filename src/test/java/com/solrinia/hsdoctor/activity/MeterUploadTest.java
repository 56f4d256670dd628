/*
 * Drives each upload path of the bound glucose meter against the test backend and checks what
 * lands in its records. setUp loads one meter with three readings and puts it in range. Each test
 * opens a screen, triggers its upload, and reads back the stored rows through readings().
 * readings() keeps only this meter's rows, so they compare directly with READINGS. Screens that
 * show an upload label share upload(), while the Flutter path goes through uploadFromFlutter().
 * tearDown closes every screen before stopping the backend.
 */
package com.solrinia.hsdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.Screen;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.TestMeter;
import com.solrinia.hsdoctor.activity.chronic_disease.ChronicDiseaseCreateRecordActivity;
import com.solrinia.hsdoctor.fragment.blood.BloodMeterMainFragment;
import com.solrinia.hsdoctor.fragment.blood.BloodMeterMainFragment2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import standin.backend.BackendStandIn;
import standin.meter.GlucoseMeterStandIn;

/**
 * The bound meter's readings reach the backend: from the Flutter side's MeterUpload (its newest
 * reading), from the record screen, and from the older blood-sugar home through the meter's
 * manager or the in-house controller (all of them; the two read a meal marker of 3 alike). The meter
 * gives mg/dL (126 is 7.0 mmol/L) and no meal slot: the backend keeps them in mmol/L, after the meal
 * when the meter marks it so or the time is past the meal time's middle (12:05).
 */
@RunWith(RobolectricTestRunner.class)
public class MeterUploadTest {

    /**
     * Stored form of the three readings from setUp, in the order readings() returns them. 126, 171
     * and 108 mg/dL divided by 18 give 7.0, 9.5 and 6.0. The first two carry marker 3, and the
     * third, marked 0, still becomes mark 1 because it is taken at 12:05.
     */
    private static final List<String> READINGS = List.of("2024-05-02 07:30:00 7.0 mark 1", "2024-05-02 09:45:00 9.5 mark 1",
            "2024-05-02 12:05:00 6.0 mark 1");

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login("token-patient-1001");
        GlucoseMeterStandIn meter = new GlucoseMeterStandIn("BG782-00001", "BG782", "V1.2");
        // GregorianCalendar months count from zero, so 4 is May and this reading is 2024-05-02
        // 07:30, matching the first READINGS entry.
        meter.measure(new GregorianCalendar(2024, 4, 2, 7, 30), 126, 3);
        meter.measure(new GregorianCalendar(2024, 4, 2, 9, 45), 171, 3);
        // Marker 0 leaves the meal slot to the time, and at 12:05 this reading is stored as mark
        // 1, like the two marked ones.
        meter.measure(new GregorianCalendar(2024, 4, 2, 12, 5), 108, 0);
        // Puts the meter in range at this address, which the screens find when they look for the
        // bound meter.
        TestMeter.inRange(meter, "00:11:22:33:44:02");
    }

    @After
    public void tearDown() {
        Screen.closeAll();
        TestBackend.stop(backend);
    }

    @Test
    public void theNewestReadingIsUploadedOnceFromTheFlutterSide() {
        // Only the newest reading, 6.0 at 12:05, is uploaded, and the second run checks that
        // uploading again adds no duplicate row.
        uploadFromFlutter();
        assertEquals(READINGS.subList(2, 3), readings());

        uploadFromFlutter();
        assertEquals(READINGS.subList(2, 3), readings());
    }

    @Test
    public void aMeterWithNoReadingsSaysSoAndTheScreenCloses() throws Exception {
        // A second meter under its own serial with no readings; readings() counts only
        // BG782-00001, so this meter can never change it.
        TestMeter.inRange(new GlucoseMeterStandIn("BG782-00002", "BG782", "V1.2"), "00:11:22:33:44:03");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeterUploadBloodSugarActivity.class)
                .putExtra("userId", "1001").putExtra("meterSn", "BG782-00002");
        MeterUploadBloodSugarActivity activity = Robolectric.buildActivity(MeterUploadBloodSugarActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestBackend.idleUntil(activity::isFinishing);
        // Finishing alone does not tell why the screen closed; the toast shows it closed because
        // the meter had no data.
        assertEquals("没有读取到血糖数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHomeUploadsTheReadingsThroughTheMetersManager() {
        AppCompatActivity home = uploadFromHome(new BloodMeterMainFragment());
        // All three rows being stored also fixes the day's average checked next: (7.0 + 9.5 + 6.0)
        // / 3 = 22.5 / 3 = 7.5.
        assertEquals(READINGS, readings());
        // the home lists the day in mmol/L under the meal slots, and its chart's week counts them
        TestBackend.idleUntil(() -> Screen.shown(home).contains("平均 7.5 mmol/L") && Screen.shown(home).contains("7.9"));
        // Newest first: each reading shows its value, time and meal label, with an empty entry
        // between readings. 07:30 and 09:45 fall after breakfast and 12:05 after lunch.
        assertTrue(Collections.indexOfSubList(Screen.shown(home), List.of("6.0", "2024-05-02 12:05", "午餐后", "", "9.5",
                "2024-05-02 09:45", "早餐后", "", "7.0", "2024-05-02 07:30", "早餐后")) >= 0);
    }

    @Test
    public void theHomeUploadsTheReadingsThroughTheInHouseController() {
        // Only the hosted fragment differs from the manager test, and the stored rows must match
        // exactly.
        uploadFromHome(new BloodMeterMainFragment2());
        assertEquals(READINGS, readings());
    }

    @Test
    public void theHomeRecreatedWithItsActivityShowsTheUploadedReadings() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BloodMeterMainFragment2()).commitNow();
        // Recreation builds a new activity and the fragment manager restores the fragment into it.
        // From here on host.get() returns the new instance, so the upload runs on the restored
        // fragment.
        host.recreate();
        try {
            upload(host.get());
            assertEquals(READINGS, readings());
            // its record page is reloaded with them
            TestBackend.idleUntil(() -> Screen.shown(host.get()).contains("2024-05-02 09:45"));
        } finally {
            // Runs even when an assertion fails, so the recreated activity is torn down before
            // tearDown stops the backend.
            host.pause().stop().destroy();
        }
    }

    @Test
    public void theRecordScreenUploadsTheReadingsThroughTheMetersManager() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChronicDiseaseCreateRecordActivity.class).putExtra("selectedIndex", 0);
        upload(Robolectric.buildActivity(ChronicDiseaseCreateRecordActivity.class, intent).setup().get());
        assertEquals(READINGS, readings());
    }

    @Test
    public void theRecordScreenTakesTheRemainingMeterOnceTheDefaultIsUnbound() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChronicDiseaseCreateRecordActivity.class).putExtra("selectedIndex", 0);
        ChronicDiseaseCreateRecordActivity record = Robolectric.buildActivity(ChronicDiseaseCreateRecordActivity.class, intent).setup().get();
        TextView serial = record.findViewById(R.id.tvBloodMeterSn);
        // The serial label fills in once the record screen has loaded the meters; BG782-00001 is
        // the meter put in range in setUp.
        TestBackend.idleUntil(() -> "BG782-00001".equals(serial.getText().toString()));
        // the default meter is unbound on the meter list, which hands back OK; SN0001 is left, not marked default
        record.findViewById(R.id.bloodMeterListView).performClick();
        // The list screen is only recorded as started, not run, so its result is delivered by hand
        // below.
        Intent list = shadowOf(record).getNextStartedActivityForResult().intent;
        // Locks the store as readings() does while changing it. Removing entry 1 of the backend's
        // meters is the unbinding the list screen would have done.
        synchronized (backend.store()) {
            backend.store().getAsJsonArray("meters").remove(1);
        }
        // RESULT_OK with no data makes the record screen reload its meters, and the label falls to
        // the remaining SN0001.
        shadowOf(record).receiveResult(list, Activity.RESULT_OK, null);
        TestBackend.idleUntil(() -> "SN0001".equals(serial.getText().toString()));
    }

    private void uploadFromFlutter() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeterUploadBloodSugarActivity.class)
                .putExtra("userId", "1001").putExtra("meterSn", "BG782-00001");
        ActivityController<MeterUploadBloodSugarActivity> controller = Robolectric.buildActivity(MeterUploadBloodSugarActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestBackend.idleUntil(controller.get()::isFinishing);
        // The screen finishes itself after its upload. Driving the controller through destroy
        // means a second call starts a new activity.
        controller.pause().stop().destroy();
    }

    private AppCompatActivity uploadFromHome(Fragment fragment) {
        // Returns the host activity so callers can read what the home shows.
        AppCompatActivity home = Screen.host(fragment);
        upload(home);
        return home;
    }

    /** Taps the screen's meter upload once its meters are loaded, and waits for the readings. */
    private void upload(Activity activity) {
        TextView upload = activity.findViewById(R.id.tvUploadByMeter);
        TestBackend.idleUntil(() -> "自动上传".equals(upload.getText().toString()));
        upload.performClick();
        // Wall-clock limit of 20 seconds. The loop stops as soon as three rows exist; on timeout
        // it returns without failing, and the caller's assertEquals reports the short list.
        long end = System.currentTimeMillis() + 20_000;
        while (readings().size() < READINGS.size() && System.currentTimeMillis() < end) {
            // Each pass advances the main looper by 100 ms, so the screen's posted work and
            // callbacks can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private List<String> readings() {
        List<String> readings = new ArrayList<>();
        // Synchronized on the store, as the meter-list edit is, so no code holding the same lock
        // changes the array mid-iteration.
        synchronized (backend.store()) {
            for (JsonElement element : backend.store().getAsJsonArray("records")) {
                JsonObject record = element.getAsJsonObject();
                // Rows without meterSn, or from another meter such as BG782-00002, are skipped,
                // and the order is the store's.
                if (record.has("meterSn") && "BG782-00001".equals(record.get("meterSn").getAsString())) {
                    // Produces, for example, 2024-05-02 07:30:00 7.0 mark 1.
                    readings.add(record.get("time").getAsString() + " " + record.get("value").getAsString() + " mark " + record.get("mark").getAsString());
                }
            }
        }
        return readings;
    }
}
