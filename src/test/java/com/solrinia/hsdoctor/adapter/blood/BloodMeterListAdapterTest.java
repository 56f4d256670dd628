/*
 * Binds two blood meters straight into view holders, with no RecyclerView involved. The meter with
 * binding 1 shows as the selected default, and the other offers to become default and shows its
 * serial number. Clicking the current default reports nothing; clicking the other meter passes
 * that meter to the listener, so the listener ends up holding only the other meter.
 */
package com.solrinia.hsdoctor.adapter.blood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.chronic_disease.bean.BloodMeterInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BloodMeterListAdapterTest {

    @Test
    public void defaultMeterIsMarkedAndOnlyAnotherMeterReportsTheChange() {
        BloodMeterInfo current = meter("A1", 1);
        BloodMeterInfo other = meter("B2", 0);
        BloodMeterListAdapter adapter = new BloodMeterListAdapter();
        adapter.setNewInstance(new ArrayList<>(Arrays.asList(current, other)));
        List<BloodMeterInfo> changed = new ArrayList<>();
        adapter.setOnBloodMeterItemClickListener(changed::add);

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Each holder is created for its item's view type and bound by position, which is all the
        // adapter needs to fill the rows.
        BaseViewHolder first = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(first, 0);
        BaseViewHolder second = adapter.createViewHolder(parent, adapter.getItemViewType(1));
        adapter.bindViewHolder(second, 1);

        TextView currentDefault = first.getView(R.id.tv_set_default);
        TextView otherDefault = second.getView(R.id.tv_set_default);
        assertEquals("默认", currentDefault.getText().toString());
        assertTrue(currentDefault.isSelected());
        assertEquals("设为默认", otherDefault.getText().toString());
        assertFalse(otherDefault.isSelected());
        assertEquals("编号：B2", ((TextView) second.getView(R.id.tv_address)).getText().toString());

        currentDefault.performClick();
        otherDefault.performClick();
        // Only the second click reached the listener, with the non-default meter.
        assertEquals(Arrays.asList(other), changed);
    }

    /**
     * binding 1 marks the meter as the default; 0 means it is not.
     */
    private static BloodMeterInfo meter(String sn, int binding) {
        BloodMeterInfo info = new BloodMeterInfo();
        info.setMeterName("meter " + sn);
        info.setMeterSn(sn);
        info.set_binding(binding);
        return info;
    }
}
