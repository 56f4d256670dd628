/*
 * Hosts TodayHealthFragment on the backend that TestBackend starts and checks the day's summary
 * and the record lists behind the section tabs. Blood sugar is tab 1, then blood pressure, weight,
 * medication and sport are tabs 2 to 5. open logs in before hosting, so each test picks its
 * patient by token. Rows are found by a text they show, and their taps are checked through the
 * next started intent.
 */
package com.solrinia.hsdoctor.fragment.chronic_disease.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.Screen;
import com.solrinia.hsdoctor.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.backend.BackendStandIn;

// tall enough to lay out every seeded row
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class TodayHealthFragmentTest {

    private BackendStandIn backend;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws IOException {
        backend = TestBackend.start();
    }

    /**
     * Logging in comes first so that the fragment's first requests carry this token.
     */
    private void open(String token) {
        TestBackend.login(token);
        // as the health tab's pager creates its first page
        activity = Screen.host(TodayHealthFragment.Companion.newInstance());
    }

    @After
    public void tearDown() {
        Screen.closeAll();
        TestBackend.stop(backend);
    }

    @Test
    public void todayShowsTheLatestValuesOfTheDay() {
        open("token-patient-1001");
        TestBackend.idleUntil(() -> shown().contains("9.8mmol/L 早餐后"));
        assertTrue(shown().toString(), shown().containsAll(Arrays.asList(
                "平均血糖值8.2mmol/L", "128/82mmHg", "体重", "68.0kg BMI 23.5", "运动", "步行 6000步")));
    }

    @Test
    public void bloodSugarRecordsOfADayListOpenAndOneIsDeleted() {
        open("token-patient-1001");
        section(activity, 1);
        TestBackend.idleUntil(() -> shown().contains("2024-04-15"));
        List<String> shown = shown();
        // 2笔 counts the day's records; after the delete below it reads 1笔.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("2024-05-01", "2024-04-29", "6.2", "9.8", "早餐后", "午餐后", "2笔")));

        row("6.2").performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("shop:bloodDetail", detail.getStringExtra("url"));
        // Unlike the blood-pressure detail below, these params are flat, with no param wrapper.
        assertEquals(Map.of("oneDay", "2024-05-01", "isSelf", "true", "currentid", "1", "userId", "1001"), detail.getSerializableExtra("params"));

        // a reading from the meter is kept
        row("6.2").performLongClick();
        // getLatestDialog would still return any earlier dialog, so this null holds only because
        // no dialog has been shown in this test.
        assertNull(ShadowDialog.getLatestDialog());
        row("9.8").performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming sends the delete, and the wait below ends when the 9.8 row is gone.
        confirm.findViewById(R.id.tv_confirm).performClick();
        TestBackend.idleUntil(() -> !shown().contains("9.8"));
        assertTrue(shown().toString(), shown().containsAll(Arrays.asList("6.2", "1笔")));
    }

    @Test
    public void bloodPressureWeightMedicationAndSportListTheirRecords() {
        open("token-patient-1002");
        section(activity, 2);
        TestBackend.idleUntil(() -> shown().contains("142/91"));
        // Besides 142/91, the row shows its full measure time and 80.
        assertTrue(shown().toString(), shown().containsAll(Arrays.asList("2024-05-01 08:30:00", "80")));
        row("142/91").performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("shop:bpDetail", detail.getStringExtra("url"));
        // Ids and times go as strings inside param, as in the main fragment's Flutter calls.
        assertEquals(Map.of("param", Map.of("userId", "1002", "isSelf", "true", "measureTime", "2024-05-01 08:30:00", "id", "3", "fromNative", "true")),
                detail.getSerializableExtra("params"));

        section(activity, 3);
        TestBackend.idleUntil(() -> shown().contains("55.0"));
        assertTrue(shown().toString(), shown().containsAll(Arrays.asList("22.0", "158")));

        section(activity, 4);
        TestBackend.idleUntil(() -> shown().contains("甘精胰岛素"));
        assertTrue(shown().toString(), shown().containsAll(Arrays.asList("二甲双胍片", "1片", "餐后口服", "8单位")));

        section(activity, 5);
        TestBackend.idleUntil(() -> shown().contains("太极拳"));
        assertTrue(shown().toString(), shown().containsAll(Arrays.asList("40", "分钟", "160千卡")));
    }

    /** Taps section tab {@code index} of the health page in {@code host}; ChronicDiseaseMainFragmentTest uses it too. */
    static void section(AppCompatActivity host, int index) {
        ((ViewGroup) host.findViewById(R.id.switchLayout)).getChildAt(index).performClick();
        // Idling runs the work the click posted, so the switch has happened when this returns.
        // Loading may still be pending, which is why callers then wait for a text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> shown() {
        // Collects the texts on screen; a failed check prints this list as its message.
        return Screen.shown(activity);
    }

    private View row(String text) {
        // Screen.row looks up the row that shows the given text, such as a reading value.
        return Screen.row(activity, text);
    }
}
