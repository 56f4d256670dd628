/*
 * Exercises UploadBloodDialog as patient 1001 against the TestBackend. It stores the meal-time
 * settings under key_blood_config, types readings into the dialog, picks a time through the picker
 * wheels, and checks what reaches the dialog's callback. An out-of-range or non-numeric value must
 * only raise a toast and pass nothing on. A valid reading at 12:30 must get the lunch label and be
 * handed on as a map holding the user, a type and a JSON list of readings.
 */
package com.solrinia.hsdoctor.weiget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jy.baselibrary.utils.JYSpTool;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.Screen;
import com.solrinia.hsdoctor.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class UploadBloodDialogTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws IOException {
        backend = TestBackend.start();
        // The later check that user_id is 1001 depends on this login as patient 1001.
        TestBackend.login("token-patient-1001");
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void valueOutOfRangeIsRefusedAndOneInRangeIsHandedOnWithItsMealSlot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the meal times as the blood-sugar record page keeps them
        JYSpTool.putString(activity, "key_blood_config", "{\"wakeUp\":{\"begin\":\"06:00\",\"middle\":\"\",\"end\":\"07:00\"},"
                + "\"breakfast\":{\"begin\":\"07:00\",\"middle\":\"08:00\",\"end\":\"10:00\"},\"lunch\":{\"begin\":\"11:00\",\"middle\":\"12:00\",\"end\":\"14:00\"},"
                + "\"dinner\":{\"begin\":\"17:00\",\"middle\":\"18:00\",\"end\":\"20:00\"},\"bedtime\":{\"begin\":\"21:00\",\"middle\":\"\",\"end\":\"23:59\"},"
                + "\"midnight\":{\"begin\":\"00:00\",\"middle\":\"\",\"end\":\"05:59\"}}");
        // Every map the dialog hands on is collected here. Returning Unit.INSTANCE satisfies the
        // Kotlin function type the dialog's constructor takes.
        List<Map<String, ?>> saved = new ArrayList<>();
        UploadBloodDialog dialog = new UploadBloodDialog(activity, map -> {
            saved.add(map);
            return Unit.INSTANCE;
        });
        dialog.show();

        ((EditText) dialog.findViewById(R.id.tvInputBlood)).setText("40");
        // 40 is above 33.3, the upper bound shown in the toast, so the click must only warn and
        // leave saved empty.
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertEquals("血糖值应在0.6~33.3之间", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.isEmpty());
        // a lone decimal point is no number: the same warning
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.tvInputBlood)).setText(".");
        // ShadowToast.reset cleared the earlier toast, so a match here proves this click raised
        // the warning again rather than the text lingering from the first click.
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertEquals("血糖值应在0.6~33.3之间", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.isEmpty());

        // Tapping the time field should open the time picker. Its wheels and its confirm button
        // are then searched from the root of the window that holds tvTime.
        dialog.findViewById(R.id.tvTime).performClick();
        View root = dialog.findViewById(R.id.tvTime).getRootView();
        List<NumberPicker> wheels = Screen.pickers(root);
        // The result checked below ends in 12:30:00, so the first two wheels found must be hour
        // and minute, with no date wheels ahead of them.
        wheels.get(0).setValue(12);
        wheels.get(1).setValue(30);
        ArrayList<View> ok = new ArrayList<>();
        root.findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        // The last view with the text 确定 is clicked because the picker's bar is added after any
        // earlier view carrying the same text.
        ok.get(ok.size() - 1).performClick();
        // 12:30 falls between the lunch slot's middle 12:00 and its end 14:00 in the stored
        // config, and the dialog is expected to show 午餐后 for that case.
        assertEquals("午餐后", ((TextView) dialog.findViewById(R.id.tvLunch)).getText().toString());

        ((EditText) dialog.findViewById(R.id.tvInputBlood)).setText("7.2");
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertEquals(1001, saved.get(0).get("user_id"));
        assertEquals(2, saved.get(0).get("type"));
        // list arrives as a JSON string rather than an object, so it is parsed back before its
        // first entry is checked.
        JsonObject reading = JsonParser.parseString((String) saved.get(0).get("list")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("7.2", reading.get("measureValue").getAsString());
        // The date part comes from the day the test runs, so only the picked time and zero seconds
        // are compared.
        assertTrue(reading.get("measureDate").getAsString().endsWith(" 12:30:00"));
        assertEquals("2", reading.get("period").getAsString());
        assertEquals("1", reading.get("mark").getAsString());
    }
}
