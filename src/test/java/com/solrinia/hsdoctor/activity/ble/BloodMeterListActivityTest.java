/*
 * Tests the meter list of patient 1001. setUp opens the list once it holds its two meters. One
 * test moves the default to the other meter, and the other opens a meter's info screen and unbinds
 * it. Each test starts its own backend. The meters helper reads the backend store directly and
 * renders each of the user's meters as serial:is_binding, so the assertions check both the values
 * and the store's order.
 */
package com.solrinia.hsdoctor.activity.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.adapter.blood.BloodMeterListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class BloodMeterListActivityTest {

    private BackendStandIn backend;
    private BloodMeterListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login("token-patient-1001");
        activity = Robolectric.buildActivity(BloodMeterListActivity.class).setup().get();
        list = activity.findViewById(R.id.rvBloodMeterList);
        // The adapter fills only after the backend answers, so setUp waits for exactly two rows.
        // The measure and layout that follow create the view holders the tests click.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void theListShowsBothMetersAndTheDefaultChanges() {
        BloodMeterListAdapter adapter = (BloodMeterListAdapter) list.getAdapter();
        // Row 1 starts as the default, with is_binding 1, so row 0 is the one that offers 设为默认.
        assertEquals(1, adapter.getItem(1).is_binding());
        TextView setDefault = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_set_default);
        assertEquals("设为默认", setDefault.getText().toString());

        setDefault.performClick();

        // The click must make row 0 the default and drop row 1 to 0, both in the adapter and in
        // the store. In the store, SN0001 now reads 1 and BG782-00001 reads 0.
        TestBackend.idleUntil(() -> adapter.getItem(0).is_binding() == 1);
        assertEquals(0, adapter.getItem(1).is_binding());
        assertEquals(List.of("SN0001:1", "BG782-00001:0"), meters(1001));
        // A change of default is reported to the caller as RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aMeterOpensFromTheListAndIsUnbound() {
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records started activities but launches none of them, so the info screen is
        // built from the recorded intent.
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        BloodMeterInfoActivity info = Robolectric.buildActivity(BloodMeterInfoActivity.class, opened).setup().get();
        assertEquals("SN0001", ((TextView) info.findViewById(R.id.tvBloodMeterName)).getText().toString());

        info.findViewById(R.id.tvUnBinding).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestBackend.idleUntil(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        // Only BG782-00001 remains for user 1001, and it is now the default.
        assertEquals(List.of("BG782-00001:1"), meters(1001));

        // The info screen's result is not delivered on its own, so it is handed to the list screen
        // here. The list must then reload down to one row.
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, null);
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    /**
     * Returns the user's meters in the order of the store's meters array. An entry without user_id
     * makes get return null, and the call then throws NullPointerException.
     */
    private List<String> meters(int userId) {
        List<String> meters = new ArrayList<>();
        for (JsonElement element : backend.store().getAsJsonArray("meters")) {
            if (element.getAsJsonObject().get("user_id").getAsInt() == userId) {
                meters.add(element.getAsJsonObject().get("meterSn").getAsString() + ":" + element.getAsJsonObject().get("is_binding").getAsInt());
            }
        }
        return meters;
    }
}
