/*
 * Opens the doctor QR-code card for doctor 2001 while a doctor is logged in. It waits for the
 * doctor code that the backend supplies, then checks the group, doctor and hospital labels.
 * Finally it long-presses the code and checks that the clipboard receives the code alone while a
 * success toast appears. The local backend is stopped in the finally block, so a failed assertion
 * does not leave it running for later tests.
 */
package com.solrinia.hsdoctor.activity.qrcode;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class KtDoctorQRCodeActivityTest {

    @Test
    public void aDoctorsCardShowsTheDoctorCodeToCopy() throws Exception {
        BackendStandIn backend = TestBackend.start();
        try {
            TestBackend.login("token-doctor-2001");
            // as 我的 opens it for a doctor
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), KtDoctorQRCodeActivity.class).putExtra("doctor_id", 2001);
            // setup() takes the activity through create, start and resume, so its views exist and
            // its loading has begun before anything is read.
            KtDoctorQRCodeActivity card = Robolectric.buildActivity(KtDoctorQRCodeActivity.class, intent).setup().get();

            TextView code = card.findViewById(R.id.mTvQRCode);
            // The label shows a prefix before the code, and it fills in only after the backend
            // replies, so the test waits for the full text instead of asserting at once.
            TestBackend.idleUntil(() -> "医生码：D2001".equals(code.getText().toString()));
            assertEquals("控糖一组", ((TextView) card.findViewById(R.id.mTvGroupName)).getText().toString());
            assertEquals("王医生", ((TextView) card.findViewById(R.id.mTvDoctorName)).getText().toString());
            assertEquals("第一人民医院", ((TextView) card.findViewById(R.id.mTvHospitalName)).getText().toString());

            code.performLongClick();
            ClipboardManager clipboard = (ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE);
            // Only the bare code "D2001" is copied, without the label prefix shown on screen.
            assertEquals("D2001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("医生码复制成功！", ShadowToast.getTextOfLatestToast());
        } finally {
            TestBackend.stop(backend);
        }
    }
}
