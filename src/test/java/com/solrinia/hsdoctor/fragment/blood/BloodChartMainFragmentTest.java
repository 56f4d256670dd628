/*
 * Hosts BloodChartMainFragment with patient 1001 logged in to the backend that TestBackend starts,
 * and checks the seven-day and thirty-day summaries: the average, counts per low, normal and high
 * band, per-meal percentage bars and per-slot averages. The helpers text, bar and averages read
 * the drawn views back by id.
 */
package com.solrinia.hsdoctor.fragment.blood;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.Screen;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.weiget.blood.BloodPercentageVerticalView;
import com.solrinia.hsdoctor.weiget.blood.BloodPercentageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class BloodChartMainFragmentTest {

    private BackendStandIn backend;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws IOException {
        backend = TestBackend.start();
        TestBackend.login("token-patient-1001");
    }

    @After
    public void tearDown() {
        Screen.closeAll();
        TestBackend.stop(backend);
    }

    @Test
    public void chartsDrawTheReadingsOfSevenThenThirtyDays() {
        // as the older blood-sugar home adds its chart page
        activity = Screen.host(new BloodChartMainFragment(page -> Unit.INSTANCE));
        // the first range is chosen 400 ms after the page is built
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The average text marks that the first range has been drawn; the checks below would read
        // empty views if they ran earlier.
        TestBackend.idleUntil(() -> "8.2".equals(text(R.id.tvAverage)));
        assertEquals(Arrays.asList("0次", "3次", "1次"), Arrays.asList(text(R.id.regionLoView), text(R.id.regionNormalView), text(R.id.regionHiView)));
        // Each bar holds three percentages, and a slot whose readings all fall in one band shows
        // 100 in that place.
        assertArrayEquals(new int[]{0, 100, 0}, bar(R.id.breakfastBeforeView));
        assertArrayEquals(new int[]{0, 0, 100}, bar(R.id.lunchAfterView));
        // There are nine slots with one average each, and a slot without readings shows 0.
        assertEquals(Arrays.asList(0f, 0f, 5.9f, 9.8f, 0f, 11.2f, 0f, 0f, 0f), averages());

        ((ViewGroup) activity.findViewById(R.id.switchDayLayout)).getChildAt(2).performClick();
        // Tapping the third child of switchDayLayout switches the range, and the new average 7.3
        // shows that the reload has finished.
        TestBackend.idleUntil(() -> "7.3".equals(text(R.id.tvAverage)));
        assertEquals("1次", text(R.id.regionLoView));
        assertArrayEquals(new int[]{100, 0, 0}, bar(R.id.bedtimeView));
        // In the longer range the ninth slot gains an average of 3.5, alongside the one low count
        // checked above.
        assertEquals(3.5f, averages().get(8), 0f);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int[] bar(int id) {
        return ((BloodPercentageView) activity.findViewById(id)).getPercents();
    }

    private List<Float> averages() {
        List<Float> averages = new ArrayList<>();
        // Only the first entry of each slot list is read, as a Number converted to float.
        for (List<Object> slot : ((BloodPercentageVerticalView) activity.findViewById(R.id.bloodPercentageVerticalView)).getSlots()) {
            averages.add(((Number) slot.get(0)).floatValue());
        }
        return averages;
    }
}
