package com.solrinia.hsdoctor.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solrinia.hsdoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangeTextSizeActivityTest {

    @Test
    public void chosenSizeIsKeptForTheNextVisit() {
        // Created only: the base's onResume calls UMeng's agent, whose classes do not load on the JVM.
        ChangeTextSizeActivity first = Robolectric.buildActivity(ChangeTextSizeActivity.class).create().get();
        // Nothing stored yet: the standard size is shown and selected.
        assertTrue(first.findViewById(R.id.text_view33).isSelected());
        assertEquals("调整文字大小", ((TextView) first.findViewById(R.id.jy_actionbar_title)).getText().toString());

        // The choice is stored, and a fresh activity built afterwards reads it back.
        first.findViewById(R.id.text_view11).performClick();
        first.finish();

        ChangeTextSizeActivity second = Robolectric.buildActivity(ChangeTextSizeActivity.class).create().get();
        assertTrue(second.findViewById(R.id.text_view11).isSelected());
        TextView sample = second.findViewById(R.id.text_view1);
        // getTextSize is in pixels, so 20sp is scaled: at a scaledDensity of 2 that is 40px.
        assertEquals(20f * second.getResources().getDisplayMetrics().scaledDensity, sample.getTextSize(), 0.01f);
    }
}
