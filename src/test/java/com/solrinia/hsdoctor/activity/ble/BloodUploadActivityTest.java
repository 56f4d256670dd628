/*
 * Tests the manual glucose entry screen, opened for meter SN0001 while patient 1001 is logged in.
 * One test types a value, picks a meal slot from a popup list and checks the record appended to
 * the backend store. The other presses confirm with no value and checks that a toast refuses it,
 * that the screen stays open and that no record is added. setUp starts the backend and builds the
 * activity, and tearDown stops the backend.
 */
package com.solrinia.hsdoctor.activity.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class BloodUploadActivityTest {

    private BackendStandIn backend;
    private BloodUploadActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login("token-patient-1001");
        // The serial passed in the meterSn extra is expected back as the meterSn of the stored
        // record.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BloodUploadActivity.class).putExtra("meterSn", "SN0001");
        activity = Robolectric.buildActivity(BloodUploadActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void aValueEnteredByHandIsUploadedWithItsMealSlot() {
        ((EditText) activity.findViewById(R.id.tvInputBlood)).setText("122");
        activity.findViewById(R.id.tvLunch).performClick();
        // Clicking tvLunch shows a PopupWindow, and the application shadow returns the latest one
        // shown.
        PopupWindow slots = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = slots.getContentView().findViewById(R.id.rv_content);
        list.measure(0, 0);
        // The popup's list has no rows until it is laid out. The tall 2000 height makes room for
        // position 2.
        list.layout(0, 0, 1000, 2000);
        // Position 2 holds the slot 早餐前, which the label must then show. The stored record later
        // carries mark 2 and period 1.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("早餐前", ((TextView) activity.findViewById(R.id.tvLunch)).getText().toString());

        activity.findViewById(R.id.tvConfirm).performClick();

        TestBackend.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonArray records = backend.store().getAsJsonArray("records");
        // The new record is taken as the last element of records, so the test relies on uploads
        // being appended.
        JsonObject added = records.get(records.size() - 1).getAsJsonObject();
        assertEquals(1001, added.get("user_id").getAsInt());
        // typed in mg/dL, the unit that BloodUploadActivity sends, and listed in mmol/L
        assertEquals("6.8", added.get("value").getAsString());
        assertEquals("mmol/L", added.get("unit").getAsString());
        assertEquals("2", added.get("mark").getAsString());
        assertEquals("1", added.get("period").getAsString());
        assertEquals("SN0001", added.get("meterSn").getAsString());
        // the record pages read times as yyyy-MM-dd HH:mm:ss, whatever padding the screen sent
        assertTrue(added.get("time").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
    }

    @Test
    public void anEmptyValueIsRefused() {
        // The record count is taken before the click, so the test can show that the refused upload
        // added nothing.
        int held = backend.store().getAsJsonArray("records").size();

        activity.findViewById(R.id.tvConfirm).performClick();

        // The toast is the only sign of the refusal; no request reaches the store.
        assertEquals("请输入血糖数值", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(held, backend.store().getAsJsonArray("records").size());
    }
}
