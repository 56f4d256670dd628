/*
 * Builds the blood-sugar plan view, binds a one-row table to it, and checks the title and the
 * "current/total unit" label. It then toggles the table between collapsed and expanded. The
 * expanded state is checked by measuring the table at a fixed 1000 px width with an unbounded
 * height: the height must grow when expanded. It also checks that the toggle's label changes and
 * its arrow turns 180 degrees, and that a second click restores the collapsed label.
 */
package com.solrinia.hsdoctor.chronic_disease.widget.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.hsdoctor.chronic_disease.R;
import com.solrinia.hsdoctor.chronic_disease.bean.plan.PlanDynamicTableData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BloodSugarPlanViewTest {

    @Test
    public void bindsThePlanAndTogglesTheTable() {
        BloodSugarPlanView view = new BloodSugarPlanView(RuntimeEnvironment.getApplication());
        assertEquals("量测计划", ((TextView) view.findViewById(R.id.titleLabelText)).getText().toString());

        List<List<String>> rows = new ArrayList<>();
        // A row has its label first, then one cell per day; the header's leading empty string sits
        // above the row labels.
        rows.add(new ArrayList<>(Arrays.asList("空腹", "1", "0")));
        view.setBloodSugarData(new PlanDynamicTableData("血糖测量", 5, 2, "周",
                new ArrayList<>(Arrays.asList("", "周一", "周二")), rows));
        assertEquals("血糖测量", ((TextView) view.findViewById(R.id.titleView)).getText().toString());
        // The constructor's 5 and 2 come out as "2/5周": the second number comes first, then the
        // first number, then the unit.
        assertEquals("2/5周", ((TextView) view.findViewById(R.id.rightTextView)).getText().toString());

        PlanDynamicTableView table = view.findViewById(R.id.planDynamicTableView);
        LinearLayout showAll = view.findViewById(R.id.showAllLayout);
        assertFalse(table.isShowAll());
        int measure = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        // The width is fixed and the height unbounded, so the measured height reflects how many
        // rows the table shows.
        table.measure(measure, View.MeasureSpec.UNSPECIFIED);
        int singleLine = table.getMeasuredHeight();

        showAll.performClick();
        assertTrue(table.isShowAll());
        assertEquals("收起全部", ((TextView) showAll.getChildAt(0)).getText().toString());
        assertEquals(180f, ((ImageView) showAll.getChildAt(1)).getRotation(), 0f);
        table.measure(measure, View.MeasureSpec.UNSPECIFIED);
        // Expanding must make the table taller than the collapsed measurement taken before.
        assertTrue(table.getMeasuredHeight() > singleLine);

        showAll.performClick();
        assertFalse(table.isShowAll());
        assertEquals("展开全部", ((TextView) showAll.getChildAt(0)).getText().toString());
    }
}
