package com.solrinia.hsdoctor.chronic_disease.fragment.v2;

import static org.junit.Assert.assertTrue;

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

import java.io.IOException;
import java.util.Arrays;

import standin.backend.BackendStandIn;

/** The health tab's report page, and the plan page that nothing opens yet. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class HealthPagesTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws IOException {
        // Each test starts its own backend and signs in as the same patient, so every figure below
        // is that patient's seeded data.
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
        // The average only appears once the 7-day report has loaded, so the other texts are
        // asserted after it.
        TestBackend.idleUntil(() -> Screen.shown(activity).contains("平均血糖值8.2mmol/L"));
        // The shown list is the failure message, so a miss prints everything on screen.
        assertTrue(Screen.shown(activity).toString(), Screen.shown(activity).containsAll(Arrays.asList(
                "近7天", "过低 0次", "正常 3次", "高危 1次", "平均血压131/85mmHg")));

        ((ViewGroup) activity.findViewById(R.id.chronicMainRadioGroup)).getChildAt(2).performClick();
        // Child 2 switches to 30 days; waiting for 7.3 in place of 8.2 proves the reload happened
        // before the counts are read.
        TestBackend.idleUntil(() -> Screen.shown(activity).contains("平均血糖值7.3mmol/L"));
        // 1 low at 20% and 3 normal at 60% mean 5 readings in the range, since 1/5 = 20% and 3/5 =
        // 60%.
        assertTrue(Screen.shown(activity).toString(), Screen.shown(activity).containsAll(Arrays.asList(
                "近30天", "过低 1次", "20%", "正常 3次", "60%")));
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
