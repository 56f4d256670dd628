/*
 * Drives GroupInviteAddDialog against the backend that TestBackend starts before each test and
 * stops after it. The session is the doctor who owns the group the seeded patient applied to. The
 * one test accepts the application and then reads the doctor's group list through HospitalApi to
 * confirm the patient joined. It then opens a fresh dialog for the same application and expects
 * the backend to refuse a second answer.
 */
package com.solrinia.hsdoctor.weiget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.bean.GroupInviteBean;
import com.solrinia.hsdoctor.common.constant.Constants;
import com.solrinia.hsdoctor.hospital.HospitalApi;
import com.solrinia.hsdoctor.hospital.bean.HospitalDoctorGroupItem;
import com.solrinia.hsdoctor.hospital.bean.ResponseListData;
import com.solrinia.hsdoctor.network.APIManager;
import com.solrinia.hsdoctor.network.bean.ApiResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class GroupInviteAddDialogTest {

    private BackendStandIn backend;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // the doctor of group 503, to whom the seeded patient 1002 applied
        TestBackend.login("token-doctor-2002");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /**
     * Builds application id 1 with type 0 and shows a new dialog for it, so two calls give two
     * separate dialogs answering the same application.
     */
    private GroupInviteAddDialog open() {
        GroupInviteBean application = new GroupInviteBean();
        application.setId(1);
        application.type = 0;
        application.setName("李四");
        GroupInviteAddDialog dialog = new GroupInviteAddDialog(activity, application);
        dialog.show();
        return dialog;
    }

    @Test
    public void anAcceptedApplicationJoinsTheGroupAndCannotBeAnsweredTwice() {
        GroupInviteAddDialog dialog = open();
        dialog.findViewById(R.id.tv_sure).performClick();
        // The dialog is expected to close only once the backend has answered, so the test waits
        // with TestBackend.idleUntil instead of asserting right after the click.
        TestBackend.idleUntil(() -> !dialog.isShowing());

        // the applicant now belongs to the group
        ApiResponse<ResponseListData<HospitalDoctorGroupItem>>[] listed = new ApiResponse[1];
        // A lambda can capture only effectively final locals, so the one-element array carries the
        // LiveData response out of observeForever. idleUntil then waits for that response to
        // arrive.
        APIManager.Companion.getApi(Constants.Companion.getCRM_BASE_URL(), HospitalApi.class)
                .getHospitalDoctorGroupList(11, 101, 1002, 2001).observeForever(response -> listed[0] = response);
        TestBackend.idleUntil(() -> listed[0] != null);
        HospitalDoctorGroupItem group = listed[0].getData().getList().get(0);
        // The first listed group must be 503, marked joined, with one patient, which is the
        // applicant accepted above.
        assertEquals(503, group.getGroupId());
        assertTrue(group.isJoined());
        assertEquals(1, group.getGroupPatient());

        GroupInviteAddDialog again = open();
        again.findViewById(R.id.tv_cancel).performClick();
        // Answering an application that was already accepted should show a toast and keep this
        // second dialog open. The toast comes after the backend reply, so the test waits for that
        // exact text.
        TestBackend.idleUntil(() -> "该申请已处理".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.isShowing());
        assertFalse(dialog.isShowing());
    }
}
