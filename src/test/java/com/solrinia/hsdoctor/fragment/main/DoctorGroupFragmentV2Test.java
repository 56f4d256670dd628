/*
 * Drives the doctor's group tab, in both DoctorGroupFragmentV2 and the older DoctorGroupFragment,
 * with doctor 2001 logged in to the backend and to team chat through ChatTestViews.loginIm. Events
 * arrive through NimStore: send posts team messages as other accounts, interaction sends custom
 * notifications, and kickTeamMembers removes a member. open hosts a tab, finds its
 * MessageListFragment child and waits for six group rows; rows, names and row read the list after
 * forcing a tall layout. Activities built from started intents go into screens so that tearDown
 * can destroy them.
 */
package com.solrinia.hsdoctor.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.solrinia.hsdoctor.AppRunner;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.Screen;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.activity.group.member_v2.DongBaoMembersActivity;
import com.solrinia.hsdoctor.activity.message.ChatTestViews;
import com.solrinia.hsdoctor.activity.message.KtChatSearchActivity;
import com.solrinia.hsdoctor.activity.message.KtGroupChatActivity;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;
import com.solrinia.hsdoctor.common.bean.group.GroupMember;
import com.solrinia.hsdoctor.common.provider.GroupProvider;
import com.solrinia.hsdoctor.fragment.message.MessageListFragment;
import com.solrinia.hsdoctor.weiget.dialog.ConfirmDialog;
import com.solrinia.hsdoctor.weiget.dialog.GroupInviteAddDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.backend.BackendStandIn;

/** The 互动 tab of doctor 2001, who owns groups 501 and 502 and is a doctor in 504 to 507. */
@RunWith(RobolectricTestRunner.class)
public class DoctorGroupFragmentV2Test {
    private BackendStandIn backend;
    /**
     * tearDown pauses, stops and destroys each of these, besides what Screen.closeAll closes.
     */
    private final List<ActivityController<? extends AppCompatActivity>> screens = new ArrayList<>();
    /**
     * Set by open; tests reach the list's activity and views through it.
     */
    private MessageListFragment groups;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // The value that login returns is passed straight to loginIm.
        ChatTestViews.loginIm(TestBackend.login("token-doctor-2001"));
    }

    @After
    public void tearDown() {
        Screen.closeAll();
        for (ActivityController<? extends AppCompatActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        TestBackend.stop(backend);
    }

    /** Shows the tab as the main screen hosts it and returns its group list once the groups are in. */
    private RecyclerView open() {
        return open(DoctorGroupFragmentV2.Companion.newInstance());
    }

    private RecyclerView open(Fragment tab) {
        Screen.host(tab);
        // The child pages exist only some time after the tab is hosted, so the search repeats
        // until a MessageListFragment with a view turns up.
        TestBackend.idleUntil(() -> {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof MessageListFragment && page.getView() != null) {
                    groups = (MessageListFragment) page;
                }
            }
            return groups != null;
        });
        RecyclerView list = groups.requireView().findViewById(R.id.rv_group_list);
        // Six names means all groups have loaded: his two own groups and the four, 504 to 507,
        // where he is a doctor.
        TestBackend.idleUntil(() -> names(list).size() == 6);
        return list;
    }

    private static void send(String from, String tid, String text) throws InterruptedException {
        NimStore.get().sendMessageAs(from, MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, text));
        // The short sleep keeps message times apart, so the latest-first order follows the send
        // order.
        Thread.sleep(5);
    }

    private static List<View> rows(RecyclerView list) {
        // An exact 20000 px height lets the RecyclerView lay out and bind every row at once, so
        // the rows returned are the whole list, not one screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The group names down the list (the search row has none). */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            if (row.findViewById(R.id.tv_group_name) != null) {
                names.add(text(row, R.id.tv_group_name));
            }
        }
        return names;
    }

    private static View row(RecyclerView list, String name) {
        for (View row : rows(list)) {
            if (row.findViewById(R.id.tv_group_name) != null && name.equals(text(row, R.id.tv_group_name))) {
                return row;
            }
        }
        // Throws rather than returning null, so a missing row fails with its name.
        throw new AssertionError("no row " + name);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsMyGroupsWithTheirCountersLatestChatFirst() throws Exception {
        send("d2003", "tid-505", "五组早上好");
        send("d2003", "tid-506", "六组早上好");
        send("p1002", "tid-502", "王医生好");
        send("p1001", "tid-501", "今天空腹 6.2");
        RecyclerView list = open();
        // his own groups first, then the others by their latest message, then those without one
        assertEquals(Arrays.asList("控糖一组", "控糖二组", "糖友六组", "糖友五组", "糖友四组", "糖友七组"), names(list));
        View first = row(list, "控糖一组");
        // group 501: seven unread readings of its patients, two of them high, one unread share, one message,
        // and its running interaction in place of the message
        assertEquals("7", text(first, R.id.tv_unread_upload_count));
        assertEquals("2", text(first, R.id.tv_unread_danger_count));
        assertEquals("1", text(first, R.id.tv_unread_share_count));
        assertEquals("1", text(first, R.id.tv_unread_message_all_count));
        assertEquals("控糖打卡(09:00-10:00)", text(first, R.id.tv_interaction));
        assertFalse(first.findViewById(R.id.tv_message).isShown());
        assertNull(Screen.find(first, "加入群"));
        assertEquals("王医生好", text(row(list, "控糖二组"), R.id.tv_message));
        // A zero share counter is INVISIBLE rather than GONE, so it still takes its space in the
        // row.
        assertEquals(View.INVISIBLE, row(list, "控糖二组").findViewById(R.id.tv_unread_share_count).getVisibility());

        send("d2003", "tid-507", "七组早上好");
        // A new message in 507 moves 糖友七组 up to index 2, right behind his own two groups.
        TestBackend.idleUntil(() -> names(list).get(2).equals("糖友七组"));
    }

    @Test
    public void findsAGroupByPartOfItsNameAndNoneForAnUnknownName() {
        RecyclerView list = open();
        // with more than five groups the list starts with the search row
        rows(list).get(0).performClick();
        // Robolectric only records the start, so the search screen is built from the intent and
        // kept for tearDown.
        Intent intent = shadowOf(groups.requireActivity()).getNextStartedActivity();
        assertEquals(KtChatSearchActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<KtChatSearchActivity> search = Robolectric.buildActivity(KtChatSearchActivity.class, intent).setup();
        screens.add(search);
        EditText box = search.get().findViewById(R.id.et_content);
        RecyclerView found = search.get().findViewById(R.id.recycler_view);

        box.setText("五");
        // The search runs on the keyboard's search action, and each search replaces the previous
        // result.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("为您找到1个医生群", text(search.get().getWindow().getDecorView(), R.id.tv_total));
        // 五 matches part of 糖友五组 only.
        assertEquals(Collections.singletonList("糖友五组"), names(found));

        box.setText("八组");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("为您找到0个医生群", text(search.get().getWindow().getDecorView(), R.id.tv_total));
        assertEquals(0, names(found).size());
    }

    private static void interaction(int status) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId("tid-502");
        notification.setSessionType(SessionTypeEnum.Team);
        notification.setFromAccount("n6001");
        // Status 1 starts the interaction and status 2 ends it, as the next test checks; groupId
        // 502 ties it to 控糖二组.
        notification.setContent("{\"biz_type\":20001,\"data\":{\"interactionStatus\":" + status + ",\"interactionId\":\"31\","
                + "\"interactionTitle\":\"控糖打卡\",\"groupId\":\"502\",\"startTime\":\"09:00\",\"endTime\":\"10:00\"}}");
        NimStore.get().sendCustomNotification(notification);
    }

    @Test
    public void isToldOfAnInteractionsStartAndEnd() {
        RecyclerView list = open();
        interaction(1);
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // The start opens a ConfirmDialog that names the group by its list name.
        assertEquals("控糖二组 的互动开始了", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message));
        // the running interaction shows in place of the last message
        TestBackend.idleUntil(() -> "控糖打卡(09:00-10:00)".equals(text(row(list, "控糖二组"), R.id.tv_interaction)));
        assertFalse(row(list, "控糖二组").findViewById(R.id.tv_message).isShown());

        interaction(2);
        // After the end, the row falls back to a message line, 群互动结束.
        TestBackend.idleUntil(() -> "[群互动结束]".equals(text(row(list, "控糖二组"), R.id.tv_message)));
    }

    @Test
    public void aGroupWithARunningInteractionOpensItsChatWithTheInteraction() {
        RecyclerView list = open();
        // Tapping the name in a row with a running interaction must carry that interaction into
        // the chat, whose title shows it.
        AppRunner.click(Screen.find(row(list, "控糖一组"), "控糖一组"));
        Intent intent = shadowOf(groups.requireActivity()).getNextStartedActivity();
        ActivityController<KtGroupChatActivity> chat = Robolectric.buildActivity(KtGroupChatActivity.class, intent).setup();
        screens.add(chat);
        assertEquals("互动主题：控糖打卡", text(chat.get().getWindow().getDecorView(), R.id.tv_interaction_title));
    }

    @Test
    public void theUploadAndDangerCountersOpenTheGroupsRuiteList() {
        RecyclerView list = open();
        // group 501: seven readings uploaded, two of them high
        for (String counter : new String[]{"7", "2"}) {
            // Each counter leads to DongBaoMembersActivity with group 501's GroupInfo, and each
            // pass takes its own intent off the queue.
            AppRunner.click(Screen.find(row(list, "控糖一组"), counter));
            Intent intent = shadowOf(groups.requireActivity()).getNextStartedActivity();
            assertEquals(DongBaoMembersActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("501", ((GroupInfo) intent.getSerializableExtra("group_info")).getGroupId());
        }
    }

    private static boolean isMemberOf502(String userId) {
        // Reads the members that GroupProvider holds, so a true result after accepting means they
        // were fetched again.
        for (GroupMember member : GroupProvider.getInstance().getGroupInfoByGroupId("502").getMembers()) {
            if (userId.equals(member.getUserId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void isToldOfANewMemberAndOfBeingRemoved() {
        RecyclerView list = open();
        // patient 1001's application to group 502 waits on the badge
        ViewGroup badges = groups.requireView().findViewById(R.id.content_layout);
        // The badge arrives after the groups, so its count is waited for.
        TestBackend.idleUntil(() -> badges.getChildCount() == 1);
        assertEquals("群申请", text(badges, R.id.tv_invite_type));
        assertEquals("1", text(badges, R.id.tv_unread_count));
        assertFalse(isMemberOf502("1001"));
        badges.getChildAt(0).performClick();
        // Tapping the badge removes it before the dialog is answered.
        assertEquals(0, badges.getChildCount());
        Dialog application = ShadowDialog.getLatestDialog();
        assertTrue(application instanceof GroupInviteAddDialog);
        application.findViewById(R.id.tv_sure).performClick();
        // accepted: the team tells of the new member, and the group's members are fetched again
        TestBackend.idleUntil(() -> isMemberOf502("1001"));

        // Doctor 2003 removes 2001 from team 504, the group listed as 糖友四组.
        NimStore.get().kickTeamMembers("tid-504", "d2003", Collections.singletonList("d2001"));
        TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog removed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你已经被移除群聊", shadowOf(removed).getMessage().toString());
        // The wait below starts only after the alert is confirmed.
        removed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idleUntil(() -> !names(list).contains("糖友四组"));
    }

    @Test
    public void theOlderTabMarksItsGroupTabWhileAGroupHasUnreadMessages() throws Exception {
        // The older tab goes through the same open, since its child list is also a
        // MessageListFragment.
        DoctorGroupFragment tab = new DoctorGroupFragment();
        RecyclerView list = open(tab);
        View tips = tab.requireView().findViewById(R.id.iv_tips);
        // No message has been sent yet in this test, so the tips mark starts hidden.
        assertEquals(View.GONE, tips.getVisibility());
        send("p1001", "tid-501", "今天空腹 6.2");
        TestBackend.idleUntil(() -> tips.getVisibility() == View.VISIBLE);
        // 控糖一组 stays at the top after its new message.
        assertEquals("控糖一组", names(list).get(0));
    }
}
