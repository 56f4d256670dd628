package com.solrinia.hsdoctor.hospital.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jy.baselibrary.utils.JYSpTool;
import com.solrinia.hsdoctor.Screen;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.activity.message.ChatTestViews;
import com.solrinia.hsdoctor.hospital.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class MyHospitalFragmentTest {

    private BackendStandIn backend;
    /**
     * Kept so that a test can pause and resume the activity.
     */
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    /**
     * Its child fragment manager holds the tab pages in tab order, which shownList and list read
     * by index.
     */
    private MyHospitalFragment hospital;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // a nurse of the seeded hospital: a member of one of its three groups
        TestBackend.login("token-nurse-6001");
        // setup() takes the activity through create, start and resume, so the fragment added next
        // reaches a visible state.
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        hospital = new MyHospitalFragment();
        // commitNow builds the fragment's view at once, before the looper is advanced.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hospital).commitNow();
        // the hospital is asked for 600 ms after the page shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void showsTheHospitalItsGroupsDoctorsNursesAndMyGroups() {
        View page = hospital.requireView();
        // The hospital name is blank until the delayed request has answered.
        TestBackend.idleUntil(() -> text(page, R.id.hospitalName).length() > 0);
        assertEquals("第一人民医院", text(page, R.id.hospitalName));
        assertEquals("内分泌科 2 人", text(page, R.id.departmentName));

        // Page 0 lists the three seeded groups.
        RecyclerView groups = shownList(0, 3);
        assertEquals("控糖一组", text(row(groups, 0), R.id.groupName));
        // group 501: 1 doctor, 1 nurse, 2 patients, and its seeded activity
        assertEquals("1", text(row(groups, 0), R.id.nurseNum));
        assertEquals("2", text(row(groups, 0), R.id.patientNum));
        assertEquals("12次", text(row(groups, 0), R.id.interactionNum));
        assertEquals("糖友三组", text(row(groups, 2), R.id.groupName));

        page.findViewById(R.id.tabView2).performClick();
        // The second tab's page, at index 1, lists two doctors.
        RecyclerView doctors = shownList(1, 2);
        assertEquals("王医生", text(row(doctors, 0), R.id.doctorName));
        assertEquals("主治医师", text(row(doctors, 1), R.id.jobName));

        page.findViewById(R.id.tabView3).performClick();
        assertEquals("周护士", text(row(shownList(2, 1), 0), R.id.doctorName));

        page.findViewById(R.id.tabView4).performClick();
        // The fourth tab's first row is a heading with hospital and department, followed by the
        // nurse's one group.
        RecyclerView mine = shownList(3, 2);
        assertEquals("第一人民医院 内分泌科", text(row(mine, 0), R.id.textView));
        assertEquals("控糖一组", text(row(mine, 1), R.id.groupName));
    }

    @Test
    public void unfollowsAndFollowsItsGroupAndAsksToJoinAnother() {
        RecyclerView groups = shownList(0, 3);
        View member = row(groups, 0);
        View outsider = row(groups, 1);
        // A group she does not belong to offers joining and hides the follow button, while her own
        // group shows the chat shortcut.
        assertEquals(View.VISIBLE, outsider.findViewById(R.id.applyToJoinGroup).getVisibility());
        assertEquals(View.GONE, outsider.findViewById(R.id.followGroup).getVisibility());
        // the nurse follows her group as seeded
        assertEquals(View.VISIBLE, member.findViewById(R.id.jump2ChatPage).getVisibility());

        // Her group starts followed, so this first tap unfollows it.
        member.findViewById(R.id.followGroup).performClick();
        TestBackend.idleUntil(() -> "成功取消关注".equals(ShadowToast.getTextOfLatestToast()));
        // The row is fetched again, because the holder can be rebound after the change.
        assertEquals(View.GONE, row(groups, 0).findViewById(R.id.jump2ChatPage).getVisibility());
        // get(0) is the first broadcast sent since setUp, and the unfollow is what sends it.
        assertEquals("com.solrinia.hsdoctor.refresh_main_group_list",
                shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
        // the main group list, which the broadcast reloads, leaves the group out until she follows it again
        assertFalse(ChatTestViews.listed(6001, "501"));
        row(groups, 0).findViewById(R.id.followGroup).performClick();
        TestBackend.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, row(groups, 0).findViewById(R.id.jump2ChatPage).getVisibility());
        assertTrue(ChatTestViews.listed(6001, "501"));

        // joining is asked for on the Flutter page, handed the group
        outsider.findViewById(R.id.applyToJoinGroup).performClick();
        // flutterPage gives the route, a newline and the params, which here arrive as JSON
        // carrying group 502, the second row's group.
        String shown = Screen.flutterPage(shadowOf(activity).getNextStartedActivity());
        // Passing the string as the message prints the actual route if an assertion fails.
        assertTrue(shown, shown.startsWith("shop:applyToJoinGroup\n"));
        assertTrue(shown, shown.contains("\"group_id\":502"));
    }

    @Test
    public void aChosenDepartmentIsListedOnReturnFromTheSelector() {
        shownList(0, 3);
        hospital.requireView().findViewById(R.id.departmentSelector).performClick();
        // The selector opens with the current hospital 11 and department 101.
        assertEquals("shop:departmentSelector\n{param={hospitalId=11, departmentId=101, fromNative=true}}",
                Screen.flutterPage(shadowOf(activity).getNextStartedActivity()));

        // the selector's choice, as the 互动 tab stores it from the Flutter event, then hands on the refresh
        JYSpTool.putString(activity, "key_selected_department_name", "心内科");
        JYSpTool.putInt(activity, "key_selected_department_id", 102);
        // refresh updates the label at once from the stored name.
        hospital.refresh();
        assertEquals("心内科", text(hospital.requireView(), R.id.selectedDepartmentName));
        // A pause and resume cycles the activity before the group list is checked for the new
        // department.
        controller.pause().resume();
        // the department has no groups
        View groups = hospital.getChildFragmentManager().getFragments().get(0).requireView();
        TestBackend.idleUntil(() -> groups.findViewById(R.id.noDataView).getVisibility() == View.VISIBLE);
        // With no groups, the empty view is shown and the adapter holds zero rows.
        assertEquals(0, list(hospital.getChildFragmentManager().getFragments().get(0)).getAdapter().getItemCount());
    }

    @Test
    public void leftAgainBeforeTheHospitalIsAskedFor() {
        shownList(0, 3);
        // shown again, and left within the 600 ms
        activity.getSupportFragmentManager().beginTransaction().detach(hospital).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(hospital).commitNow();
        activity.getSupportFragmentManager().beginTransaction().detach(hospital).commitNow();
        // The delayed request then comes due while the fragment is detached; the test passes if
        // the looper runs it without error and the fragment stays detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(hospital.isDetached());
    }

    /** Waits until the page at {@code position} has listed {@code count} rows, and lays them out. */
    private RecyclerView shownList(int position, int count) {
        TestBackend.idleUntil(() -> {
            List<Fragment> pages = hospital.getChildFragmentManager().getFragments();
            // The size check keeps get from going out of bounds while tab pages are still being
            // added.
            return pages.size() > position && list(pages.get(position)).getAdapter().getItemCount() == count;
        });
        RecyclerView list = list(hospital.getChildFragmentManager().getFragments().get(position));
        // Gives posted work 100 ms of looper time before the list is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    private static RecyclerView list(Fragment page) {
        return page.requireView().findViewById(R.id.recyclerView);
    }

    private static View row(RecyclerView list, int position) {
        // An exact 1080 by 4000 size makes room for every row, and measuring on each call lays out
        // again rows that changed after a click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
