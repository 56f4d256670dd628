package com.solrinia.hsdoctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.TestMeter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import standin.backend.BackendStandIn;
import standin.meter.GlucoseMeterStandIn;

@RunWith(RobolectricTestRunner.class)
public class MeterUploadBloodSugarActivityTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login("token-nurse-6001");
        GlucoseMeterStandIn meter = new GlucoseMeterStandIn("BG782-00001", "BG782", "V1.2");
        meter.measure(new GregorianCalendar(2024, 4, 2, 7, 30), 126, 2);
        meter.measure(new GregorianCalendar(2024, 4, 2, 9, 45), 171, 3);
        meter.measure(new GregorianCalendar(2024, 4, 2, 12, 5), 108, 0);
        TestMeter.inRange(meter, "00:11:22:33:44:02");
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void theBoundMetersNewestReadingIsUploadedOnce() {
        upload();
        assertEquals(List.of("1001 2024-05-02 12:05:00 108 mark 0"), readings());

        upload();
        assertEquals(List.of("1001 2024-05-02 12:05:00 108 mark 0"), readings());
    }

    private void upload() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeterUploadBloodSugarActivity.class)
                .putExtra("userId", "1001").putExtra("meterSn", "BG782-00001");
        ActivityController<MeterUploadBloodSugarActivity> controller = Robolectric.buildActivity(MeterUploadBloodSugarActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestBackend.idleUntil(controller.get()::isFinishing);
        controller.pause().stop().destroy();
    }

    private List<String> readings() {
        List<String> readings = new ArrayList<>();
        for (JsonElement element : backend.store().getAsJsonArray("records")) {
            JsonObject record = element.getAsJsonObject();
            if (record.has("meterSn") && "BG782-00001".equals(record.get("meterSn").getAsString())) {
                readings.add(record.get("user_id").getAsInt() + " " + record.get("time").getAsString() + " "
                        + record.get("value").getAsString() + " mark " + record.get("mark").getAsString());
            }
        }
        return readings;
    }
}
