/*
 * Runs as doctor 2001. setUp logs in and loads the doctor's group list into GroupProvider. Each
 * test drives a chain of screens, then checks the views and the backend; members are read back
 * through member501 and dose records through the medication API. memberInfo builds the
 * KtMemberInfoActivity intent that two tests use. In the dose tests, each screen is built from the
 * intent its predecessor started, and results are handed back by hand in reverse order. item
 * measures and lays out a RecyclerView before it returns a row.
 */
package com.solrinia.hsdoctor.activity.group.member_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.activity.medicine.DoseRecordsInfoActivity;
import com.solrinia.hsdoctor.activity.medicine.MedicineSelectorActivity;
import com.solrinia.hsdoctor.activity.medicine.MedicineTypeSelectorActivity;
import com.solrinia.hsdoctor.bean.MedicineRecordBean;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.common.bean.group.GroupMember;
import com.solrinia.hsdoctor.common.provider.GroupProvider;
import com.solrinia.hsdoctor.http.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendStandIn;

/** The doctor's pages of a group's members: the 瑞特 list, member info, and the dose records kept there. */
@RunWith(RobolectricTestRunner.class)
public class MemberInfoTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login("token-doctor-2001");
        // the group list as the 互动 tab keeps it
        GroupProvider.getInstance().setGroupList(TestBackend.fetch(Api.Companion.getGroupApi().getGroupList(2001, 1)).getData());
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    /** The intent with which the group's member lists open a patient's info for the group owner. */
    public static Intent memberInfo(Context from, String userId, String yunxinId) {
        // The member is given role 5 and the viewer role 1, in session tid-501 of type Team.
        // ruiteListShowsPatientsAndOpensMemberInfo checks that the list screen sends the same
        // current_user_role and session_id.
        Intent intent = new Intent(from, KtMemberInfoActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_role", "5");
        intent.putExtra("yunxin_id", yunxinId);
        intent.putExtra("current_user_id", "2001");
        intent.putExtra("current_user_role", "1");
        intent.putExtra("current_yunxin_id", "d2001");
        intent.putExtra("session_id", "tid-501");
        intent.putExtra("session_type", "Team");
        return intent;
    }

    /** The member of group 501, or null once it has left. */
    private static GroupMember member501(String userId) {
        // Each call fetches group 501's members again, so mute values and membership are read as
        // the backend holds them now. The first member with a matching user id is returned.
        for (GroupMember member : TestBackend.fetch(Api.Companion.getGroupApi().getGroupMembersById("501")).getData()) {
            if (userId.equals(member.getUserId())) {
                return member;
            }
        }
        return null;
    }

    @Test
    public void ruiteListShowsPatientsAndOpensMemberInfo() {
        // Opens the list with group 501 from the provider and with from_main set to true.
        Intent intent = new Intent().putExtra("group_info", GroupProvider.getInstance().getGroupInfoByGroupId("501")).putExtra("from_main", true);
        intent.setClass(RuntimeEnvironment.getApplication(), DongBaoMembersActivity.class);
        DongBaoMembersActivity activity = Robolectric.buildActivity(DongBaoMembersActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_members);
        // The adapter stays empty until the members load, so the wait is for any rows. The layout
        // that follows creates the holders.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // the patients only, each with its latest reading
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is 李四, user 1002. Its latest reading must show the tv_danger_cir marker and the
        // record time in full.
        View li = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("李四", ((TextView) li.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.VISIBLE, li.findViewById(R.id.tv_danger_cir).getVisibility());
        assertEquals("2024-05-01 09:20:00", ((TextView) li.findViewById(R.id.tvRecordTime)).getText().toString());

        li.performClick();
        // The click must open KtMemberInfoActivity with the patient's id, the viewer role 1 and
        // session tid-501, the same values memberInfo puts in.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(KtMemberInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1002", opened.getStringExtra("user_id"));
        assertEquals("1", opened.getStringExtra("current_user_role"));
        assertEquals("tid-501", opened.getStringExtra("session_id"));
    }

    @Test
    public void memberIsMutedUnmutedAndRemoved() {
        KtMemberInfoActivity activity = Robolectric.buildActivity(KtMemberInfoActivity.class,
                memberInfo(RuntimeEnvironment.getApplication(), "1002", "p1002")).setup().get();
        // tv_name may be missing until the info layout is in place, so the wait checks for null
        // before it reads 患者李四.
        TestBackend.idleUntil(() -> activity.findViewById(R.id.tv_name) != null
                && "患者李四".contentEquals(((TextView) activity.findViewById(R.id.tv_name)).getText()));
        TextView muteView = activity.findViewById(R.id.tv_mute);
        assertEquals("群内禁言", muteView.getText().toString());

        // Muting goes through a confirm dialog. The button text then turns to 解除禁言 once the
        // backend has answered.
        muteView.performClick();
        confirm();
        TestBackend.idleUntil(() -> "解除禁言".contentEquals(muteView.getText()));
        // The backend holds mute 2 once the member is muted. Unmuting below must set it back to 1.
        assertEquals(2, member501("1002").getMute());

        muteView.performClick();
        confirm();
        TestBackend.idleUntil(() -> "群内禁言".contentEquals(muteView.getText()));
        assertEquals(1, member501("1002").getMute());

        activity.findViewById(R.id.tv_remove).performClick();
        confirm();
        // Removal finishes the screen with RESULT_OK. member501 then finds no user 1002 and
        // returns null.
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(member501("1002"));
    }

    /**
     * Clicks tv_confirm in the latest dialog. It throws NullPointerException when no dialog has
     * been shown or the dialog has no such button.
     */
    private static void confirm() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void doseIsRecordedAndThenListed() {
        KtMemberInfoActivity info = Robolectric.buildActivity(KtMemberInfoActivity.class,
                memberInfo(RuntimeEnvironment.getApplication(), "1001", "p1001")).setup().get();
        TestBackend.idleUntil(() -> info.findViewById(R.id.tv_name) != null);
        // Dose records sit under the health tab, so the test switches there and waits until
        // layout_dose_records exists and is visible.
        info.findViewById(R.id.tv_tab_health).performClick();
        TestBackend.idleUntil(() -> info.findViewById(R.id.layout_dose_records) != null
                && info.findViewById(R.id.layout_dose_records).getVisibility() == View.VISIBLE);
        RecyclerView records = info.findViewById(R.id.rv_dose_records);
        // Patient 1001 starts with no dose records.
        assertEquals(0, records.getAdapter().getItemCount());

        // category, then medicine
        info.findViewById(R.id.tv_create_dose_records).performClick();
        // Robolectric records started activities without launching them, so each screen is built
        // from the intent the one before it started.
        Intent toTypes = shadowOf(info).getNextStartedActivity();
        MedicineTypeSelectorActivity types = Robolectric.buildActivity(MedicineTypeSelectorActivity.class, toTypes).setup().get();
        RecyclerView typeList = types.findViewById(R.id.rv_medicine_type);
        // Two categories load, and row 0 is taken; the saved row later names this category 双胍类.
        TestBackend.idleUntil(() -> typeList.getAdapter().getItemCount() == 2);
        item(typeList, 0).performClick();
        Intent toMedicines = shadowOf(types).getNextStartedActivity();
        MedicineSelectorActivity medicines = Robolectric.buildActivity(MedicineSelectorActivity.class, toMedicines).setup().get();
        RecyclerView medicineList = medicines.findViewById(R.id.rv_medicine);
        TestBackend.idleUntil(() -> medicineList.getAdapter().getItemCount() == 1);
        // The medicine row is a TextView itself, so itemView is cast to it directly.
        assertEquals("二甲双胍片", ((TextView) item(medicineList, 0)).getText().toString());
        item(medicineList, 0).performClick();

        // dose and time, then save
        Intent toDose = shadowOf(medicines).getNextStartedActivity();
        DoseRecordsInfoActivity dose = Robolectric.buildActivity(DoseRecordsInfoActivity.class, toDose).setup().get();
        dose.findViewById(R.id.ll_dosage).performClick();
        // The dosage choices are found in the last window view added through WindowManagerGlobal,
        // the newest window, opened by the ll_dosage click. Row 0 is the choice saved as 餐前口服.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        RecyclerView ways = windows.get(windows.size() - 1).findViewById(R.id.rv_content);
        item(ways, 0).performClick();
        ((EditText) dose.findViewById(R.id.tv_dose)).setText("500");
        dose.findViewById(R.id.ll_record_at).performClick();
        // The time picker opened by ll_record_at is confirmed through the first view in the
        // screen's decor view whose text is 确定.
        ArrayList<View> ok = new ArrayList<>();
        dose.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        dose.findViewById(R.id.btn_save).performClick();
        TestBackend.idleUntil(dose::isFinishing);

        // each screen hands the result back to the one that opened it
        shadowOf(medicines).receiveResult(toDose, Activity.RESULT_OK, null);
        shadowOf(types).receiveResult(toMedicines, Activity.RESULT_OK, null);
        shadowOf(info).receiveResult(toTypes, Activity.RESULT_OK, null);
        TestBackend.idleUntil(() -> records.getAdapter().getItemCount() == 1);
        // The row joins category and medicine with a single space.
        assertEquals("双胍类 二甲双胍片", ((TextView) item(records, 0).findViewById(R.id.tv_content)).getText().toString());
        // The record read back must name doctor 2001, the dosage chosen from row 0 and the dose
        // typed, 500.
        MedicineRecordBean saved = TestBackend.fetch(Api.Companion.getMedicationRecordApi().getDoseRecords(1001)).getData().get(0);
        assertEquals("2001", saved.getDoctorId());
        assertEquals("餐前口服", saved.getDosage());
        assertEquals("500", saved.getDose());
    }

    @Test
    public void doseWithoutItsWayOfTakingIsRefused() {
        // Opens the category screen directly. The UserInfo extra has only the patient's id, 1001,
        // set on it.
        Intent toTypes = new Intent();
        UserInfo patient = new UserInfo();
        patient.setId(1001);
        toTypes.putExtra("user_info", patient);
        MedicineTypeSelectorActivity types = Robolectric.buildActivity(MedicineTypeSelectorActivity.class, toTypes).setup().get();
        RecyclerView typeList = types.findViewById(R.id.rv_medicine_type);
        TestBackend.idleUntil(() -> typeList.getAdapter().getItemCount() == 2);
        // rb_insulin switches the list to insulin categories, and their first row is 速效胰岛素.
        types.findViewById(R.id.rb_insulin).performClick();
        assertEquals("速效胰岛素", ((TextView) item(typeList, 0)).getText().toString());
        item(typeList, 0).performClick();
        Intent toMedicines = shadowOf(types).getNextStartedActivity();
        MedicineSelectorActivity medicines = Robolectric.buildActivity(MedicineSelectorActivity.class, toMedicines).setup().get();
        RecyclerView medicineList = medicines.findViewById(R.id.rv_medicine);
        TestBackend.idleUntil(() -> medicineList.getAdapter().getItemCount() == 1);
        item(medicineList, 0).performClick();

        DoseRecordsInfoActivity dose = Robolectric.buildActivity(DoseRecordsInfoActivity.class, shadowOf(medicines).getNextStartedActivity()).setup().get();
        // For insulin, the unit label reads 单位/次.
        assertEquals("单位/次", ((TextView) dose.findViewById(R.id.tv_unit)).getText().toString());
        ((EditText) dose.findViewById(R.id.tv_dose)).setText("8");
        // No dosage is chosen before saving, so the save must stop at the toast: the screen stays
        // open and the backend holds no dose record.
        dose.findViewById(R.id.btn_save).performClick();
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请选择用药方式", ShadowToast.getTextOfLatestToast());
        assertFalse(dose.isFinishing());
        assertTrue(TestBackend.fetch(Api.Companion.getMedicationRecordApi().getDoseRecords(1001)).getData().isEmpty());
    }

    /**
     * Measures and lays out the list at 1080 by 1920 on every call, so holders exist for the
     * positions that fit. A position beyond that area has no holder, and assertNotNull then fails
     * the test.
     */
    private static View item(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }
}
