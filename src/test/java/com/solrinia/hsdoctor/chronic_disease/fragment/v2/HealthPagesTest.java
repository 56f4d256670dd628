/*
 * Checks the health tab's pages against the test backend's data, hosting each page alone in an
 * activity after a patient login. The report test reads the shown text for the 7-day figures, then
 * switches to 30 days and expects every chart to redraw. A second test detaches and reattaches the
 * report to see that rebuilding its view adds no broadcast receiver. charts() walks the view tree
 * to collect the chart views. The plan page is hosted directly.
 */
package com.solrinia.hsdoctor.chronic_disease.fragment.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.Screen;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.chronic_disease.widget.chart.BloodPressureChartView;
import com.solrinia.hsdoctor.chronic_disease.widget.chart.BloodSugarOneChartView;
import com.solrinia.hsdoctor.chronic_disease.widget.chart.BloodSugarTwoChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.backend.BackendStandIn;

/** The health tab's report page, and the plan page that nothing opens yet. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class HealthPagesTest {

    private BackendStandIn backend;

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
    public void reportDrawsSevenThenThirtyDays() {
        // the health tab's second page
        AppCompatActivity activity = Screen.host(StatisticalReportFragment.Companion.newInstance());
        // Waiting for the average means the 7-day data has arrived before the rest is checked; the
        // assertion message prints everything shown.
        TestBackend.idleUntil(() -> Screen.shown(activity).contains("平均血糖值8.2mmol/L"));
        assertTrue(Screen.shown(activity).toString(), Screen.shown(activity).containsAll(Arrays.asList(
                "近7天", "过低 0次", "正常 3次", "高危 1次", "平均血压131/85mmHg")));
        // the bars have grown in; the new range's charts are drawn again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<View> charts = charts(activity.findViewById(android.R.id.content), new ArrayList<>());
        // Three chart views in all, of the types charts() matches.
        assertEquals(3, charts.size());
        // Clearing the flags here means only redraws caused by the range switch below can make
        // wasInvalidated true.
        charts.forEach(chart -> shadowOf(chart).clearWasInvalidated());

        ((ViewGroup) activity.findViewById(R.id.chronicMainRadioGroup)).getChildAt(2).performClick();
        TestBackend.idleUntil(() -> Screen.shown(activity).contains("平均血糖值7.3mmol/L"));
        // 1 low reading at 20% and 3 normal at 60% mean five readings in the 30 days: 1/5 and 3/5.
        assertTrue(Screen.shown(activity).toString(), Screen.shown(activity).containsAll(Arrays.asList(
                "近30天", "过低 1次", "20%", "正常 3次", "60%")));
        charts.forEach(chart -> assertTrue(chart.toString(), shadowOf(chart).wasInvalidated()));
    }

    @Test
    public void reportIsBuiltAgainWhenItsViewComesBack() {
        Fragment report = StatisticalReportFragment.Companion.newInstance();
        AppCompatActivity activity = Screen.host(report);
        TestBackend.idleUntil(() -> Screen.shown(activity).contains("平均血糖值8.2mmol/L"));
        // Receivers registered with the application before the page leaves.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();

        // the page leaves and comes back, as from the back stack: a new view, listening once
        activity.getSupportFragmentManager().beginTransaction().detach(report).commitNow();
        // Attaching builds a new view for the same fragment instance, which loads its data again.
        activity.getSupportFragmentManager().beginTransaction().attach(report).commitNow();
        TestBackend.idleUntil(() -> Screen.shown(activity).contains("平均血糖值8.2mmol/L"));
        // An unchanged count means the rebuilt view leaves no second receiver registered.
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    /**
     * Depth-first walk that adds chart views to into and returns it. A chart's own children are
     * not searched.
     */
    private static List<View> charts(View view, List<View> into) {
        if (view instanceof BloodSugarOneChartView || view instanceof BloodSugarTwoChartView || view instanceof BloodPressureChartView) {
            into.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                charts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void planShowsTheDoctorsPlanForThePatient() {
        // nothing in the app opens the plan page; it is shown as the health tab would show a page
        AppCompatActivity activity = Screen.host(ChronicDiseasePlanFragment.Companion.newInstance());
        TestBackend.idleUntil(() -> Screen.shown(activity).contains("控糖三个月计划"));
        assertTrue(Screen.shown(activity).toString(), Screen.shown(activity).containsAll(Arrays.asList(
                "王五", "第一人民医院", "每周测4次血糖", "1/12周", "快走", "30分钟")));
    }
}
