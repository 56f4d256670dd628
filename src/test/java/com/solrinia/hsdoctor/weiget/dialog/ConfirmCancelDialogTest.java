/*
 * Checks under Robolectric that ConfirmCancelDialog shows the message it was built with, and that
 * its confirm and cancel buttons each close the dialog and call only their own listener method, in
 * the order they were clicked.
 */
package com.solrinia.hsdoctor.weiget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.solrinia.hsdoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmCancelDialogTest {

    @Test
    public void eachButtonDismissesAndReportsItsOwnChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every listener call is appended in order, so the last assertion shows each button
        // reached its own callback exactly once.
        List<String> calls = new ArrayList<>();
        ConfirmCancelDialog.OnConfirmCancelListener listener = new ConfirmCancelDialog.OnConfirmCancelListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };

        ConfirmCancelDialog dialog = new ConfirmCancelDialog(activity, "解除绑定？", listener);
        dialog.show();
        assertEquals("解除绑定？", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());

        // The same dialog is shown again after confirm closed it, so the cancel button is tested
        // on a reopened dialog.
        dialog.show();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("confirm", "cancel"), calls);
    }
}
