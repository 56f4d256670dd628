/*
 * Drives ChronicDiseaseMainFragment, hosted with patient 1001 logged in to the backend that
 * TestBackend starts, and the record screen its create button opens. A family choice is played by
 * sending FamileSelectorEvent through FlutterBoostPlugin. Flutter pages the fragment opens are
 * checked by the url and params extras of the next started intent, and createRecord builds the
 * record screen from such an intent. setUp waits for a seeded reading, so every test begins on a
 * loaded page.
 */
package com.solrinia.hsdoctor.fragment.chronic_disease.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.Screen;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.activity.chronic_disease.ChronicDiseaseCreateRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.backend.BackendStandIn;

/** The patient's health tab as MainActivity shows it, and the record screen it opens. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class ChronicDiseaseMainFragmentTest {

    private BackendStandIn backend;
    private AppCompatActivity main;

    @Before
    public void setUp() throws IOException {
        backend = TestBackend.start();
        TestBackend.login("token-patient-1001");
        main = Screen.host(ChronicDiseaseMainFragment.Companion.newInstance());
        TestBackend.idleUntil(() -> Screen.shown(main).contains("9.8mmol/L 早餐后"));
    }

    @After
    public void tearDown() {
        Screen.closeAll();
        TestBackend.stop(backend);
    }

    @Test
    public void choosingAFamilyMemberShowsTheirData() {
        main.findViewById(R.id.userAvatarView).performClick();
        Intent select = shadowOf(main).getNextStartedActivity();
        assertEquals("shop:selectFamily", select.getStringExtra("url"));
        // The real arguments are nested under a param key, and the user id travels as a string.
        assertEquals(Map.of("param", Map.of("userId", "1001", "fromNative", "true")), select.getSerializableExtra("params"));

        Map<Object, Object> member = new HashMap<>();
        member.put("isSelf", false);
        // Here the user id is an Integer, unlike the string ids in the page params.
        member.put("userId", 1002);
        member.put("userName", "李四");
        member.put("avatar", "");
        FlutterBoostPlugin.singleton().receiveFromFlutter("FamileSelectorEvent", member);
        // Half a second of main-looper time lets the event's posted handling run before the wait
        // for the new data begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestBackend.idleUntil(() -> Screen.shown(main).contains("12.5mmol/L 早餐后"));
        assertTrue(Screen.shown(main).toString(), Screen.shown(main).containsAll(Arrays.asList("李四", "142/91mmHg")));
        // records are made only for oneself
        assertEquals(View.GONE, main.findViewById(R.id.createRecordView).getVisibility());

        // An event holding only isSelf true is enough to go back to the patient's own data.
        FlutterBoostPlugin.singleton().receiveFromFlutter("FamileSelectorEvent", Map.of("isSelf", true));
        TestBackend.idleUntil(() -> Screen.shown(main).contains("9.8mmol/L 早餐后"));
        assertEquals("患者张三", ((TextView) main.findViewById(R.id.userNameView)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.createRecordView).getVisibility());
    }

    @Test
    public void planButtonOpensThePlanCalendar() {
        main.findViewById(R.id.tvHealthPlan).performClick();
        Intent calendar = shadowOf(main).getNextStartedActivity();
        assertEquals("shop:planCalendar", calendar.getStringExtra("url"));
        // This uses the same nesting as the family picker, plus isModInfo set to 0 as a string.
        assertEquals(Map.of("param", Map.of("userId", "1001", "fromNative", "true", "isModInfo", "0")), calendar.getSerializableExtra("params"));
    }

    @Test
    public void recordScreenOpensOnTheKindOfTheSectionShown() {
        // the blood-pressure section
        TodayHealthFragmentTest.section(main, 2);
        ChronicDiseaseCreateRecordActivity record = createRecord();
        // With the blood-pressure section shown, the record screen shows the shop:addBp page, and
        // the labels of all five kinds stay on screen.
        TestBackend.idleUntil(() -> Screen.shown(record).stream().anyMatch(text -> text.startsWith("shop:addBp")));
        assertTrue(Screen.shown(record).containsAll(Arrays.asList("血糖", "血压", "体重", "运动", "用药")));
    }

    @Test
    public void bloodSugarEnteredByHandIsSavedAndListed() {
        TodayHealthFragmentTest.section(main, 1);
        // Waiting for the seeded date makes sure the list is loaded, so the refresh after saving
        // has a list to update.
        TestBackend.idleUntil(() -> Screen.shown(main).contains("2024-05-01"));
        ChronicDiseaseCreateRecordActivity record = createRecord();
        TextView time = record.findViewById(R.id.recordTimeView);
        // The time text is filled in after the screen is built, so the picker is opened only once
        // the text is there.
        TestBackend.idleUntil(() -> time.getText().length() > 0);

        record.findViewById(R.id.recordTimeLayout).performClick();
        // Screen.pickers returns the wheels in order; the five values are year, month, day, hour
        // and minute, which give 2024-05-02 09:00 below.
        List<NumberPicker> wheels = Screen.pickers(record.getWindow().getDecorView());
        int[] chosen = {2024, 5, 2, 9, 0};
        for (int i = 0; i < chosen.length; i++) {
            wheels.get(i).setValue(chosen[i]);
        }
        Screen.find(record.getWindow().getDecorView(), "确定").performClick();
        assertEquals("2024-05-02 09:00", time.getText().toString());
        // past breakfast by the meal times, but taken before it
        record.findViewById(R.id.mealSegmentLayout).performClick();
        // The meal-slot chooser is the newest window, so its list is taken from the last window
        // view.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        RecyclerView slots = windows.get(windows.size() - 1).findViewById(R.id.rv_content);
        // Measuring and laying out the list by hand creates its view holders, so position 1 exists
        // to be clicked.
        slots.measure(0, 0);
        slots.layout(0, 0, 1080, 1920);
        slots.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("空腹", ((TextView) record.findViewById(R.id.mealSegmentView)).getText().toString());
        record.findViewById(R.id.addMarkView).performClick();
        // The mark button opens the shop:myCaseMedicalRecord page while the record screen stays
        // open.
        assertEquals("shop:myCaseMedicalRecord", shadowOf(record).getNextStartedActivity().getStringExtra("url"));
        ((EditText) record.findViewById(R.id.bloodSugarValue)).setText("6.8");
        record.findViewById(R.id.uploadValueView).performClick();
        // A successful save ends with the record screen finishing, which is what this wait watches
        // for.
        TestBackend.idleUntil(record::isFinishing);

        // the open list takes the refresh broadcast
        TestBackend.idleUntil(() -> Screen.shown(main).contains("2024-05-02"));
        // The listed row labels the segment 早餐前, though the record screen showed 空腹 for the same
        // choice.
        assertTrue(Screen.shown(main).toString(), Screen.shown(main).containsAll(Arrays.asList("6.8", "2024-05-02 09:00", "早餐前")));
    }

    @Test
    public void emptyOrOutOfRangeValueIsRefused() {
        ChronicDiseaseCreateRecordActivity record = createRecord();
        record.findViewById(R.id.uploadValueView).performClick();
        // An empty field is caught first and gets its own message.
        assertEquals("请输入血糖数值", ShadowToast.getTextOfLatestToast());
        // a lone decimal point is no value either
        ((EditText) record.findViewById(R.id.bloodSugarValue)).setText(".");
        record.findViewById(R.id.uploadValueView).performClick();
        // A lone point gets the range message, the same as 35 below, since neither lies within 0.6
        // to 33.3.
        assertEquals("血糖值应在0.6~33.3之间", ShadowToast.getTextOfLatestToast());
        ((EditText) record.findViewById(R.id.bloodSugarValue)).setText("35");
        record.findViewById(R.id.uploadValueView).performClick();
        assertEquals("血糖值应在0.6~33.3之间", ShadowToast.getTextOfLatestToast());
        assertFalse(record.isFinishing());
    }

    /**
     * Robolectric records startActivity without launching anything, so the record activity is
     * built and set up from the recorded intent.
     */
    private ChronicDiseaseCreateRecordActivity createRecord() {
        main.findViewById(R.id.createRecordView).performClick();
        Intent create = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ChronicDiseaseCreateRecordActivity.class, create).setup().get();
    }
}
