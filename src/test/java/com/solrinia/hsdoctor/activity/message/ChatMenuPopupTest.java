/*
 * Opens the group chat screen directly with Robolectric and checks its menu popup for the doctor
 * signed in with token-doctor-2001. The checks cover the member count, the mute and share
 * switches, message search, inviting doctors, starting an interaction and unfollowing. setUp
 * starts the test backend and signs the IM account in before each test. tearDown destroys the chat
 * and stops the backend, so every test must assign chat or tearDown fails. The group is either a
 * fixed GroupInfo or one taken from the group list the backend serves, and that source decides the
 * rights the menu shows.
 */
package com.solrinia.hsdoctor.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.Screen;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.common.constant.Constants;
import com.solrinia.hsdoctor.common.provider.GroupProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ChatMenuPopupTest {
    private BackendStandIn backend;
    /**
     * Assigned by each test and destroyed in tearDown.
     */
    private ActivityController<KtGroupChatActivity> chat;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // loginIm waits for the IM login callback, so each test starts with the IM account signed
        // in.
        ChatTestViews.loginIm(TestBackend.login("token-doctor-2001"));
    }

    @After
    public void tearDown() {
        chat.destroy();
        TestBackend.stop(backend);
    }

    @Test
    public void theDoctorMutesTheGroupStopsSharingAndSearchesItsMessages() {
        // group501 also caches the group in GroupProvider, which the share check later reads.
        chat = ChatTestViews.openGroupChat(ChatTestViews.group501(1));
        KtGroupChatActivity activity = chat.get();
        View menu = menu(activity);
        // The count comes from the group's allNum of 4.
        assertEquals("群成员（4）", ((TextView) menu.findViewById(R.id.tv_group_member_count)).getText().toString());
        // the group's own doctor does not unfollow it
        assertEquals(View.GONE, menu.findViewById(R.id.ll_cancel_care).getVisibility());

        ((Switch) menu.findViewById(R.id.switch_message_notify_type)).setChecked(true);
        // Muting goes through the IM team service asynchronously, so the test idles until the
        // team's notify type reads Mute.
        TestBackend.idleUntil(() -> NimUIKit.getTeamProvider().getTeamById("tid-501").getMessageNotifyType()
                == TeamMessageNotifyTypeEnum.Mute);

        Switch share = menu.findViewById(R.id.switch_share_permission_type);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_share_permission).getVisibility());
        // isCanShare of 1 starts the share switch checked; turning it off must also update the
        // cached group.
        assertTrue(share.isChecked());
        share.setChecked(false);
        TestBackend.idleUntil(() -> "关闭共享数据成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(GroupProvider.getInstance().getGroupInfoByGroupId("501").isCanShare());

        menu.findViewById(R.id.ll_search_message).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchMessageActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("tid-501", search.getStringExtra("session_id"));
        // Searching starts SearchMessageActivity for this session and leaves the popup dismissed.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /**
     * Clicks the menu button and returns the newest popup's content, so calling it again reopens
     * the menu after an item has closed it.
     */
    private static View menu(KtGroupChatActivity activity) {
        activity.findViewById(R.id.iv_menu).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void theGroupsDoctorInvitesDoctorsAndStartsAnInteraction() {
        // the rights in the group are the backend's, as the group list fetched them
        chat = ChatTestViews.openGroupChat(ChatTestViews.served(2001, "501"));
        KtGroupChatActivity activity = chat.get();
        View menu = menu(activity);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_invite_doctor).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_interactive_a).getVisibility());
        menu.findViewById(R.id.ll_invite_doctor).performClick();
        assertTrue(Screen.flutterPage(shadowOf(activity).getNextStartedActivity()).startsWith("shop:inviteDoctorPage"));

        // menu is called again so the second item is clicked on a freshly shown popup.
        menu(activity).findViewById(R.id.ll_interactive_a).performClick();
        assertTrue(Screen.flutterPage(shadowOf(activity).getNextStartedActivity()).startsWith("shop:applyInteract"));
    }

    @Test
    public void aMemberDoctorUnfollowsAGroupAndItLeavesHisList() {
        chat = ChatTestViews.openGroupChat(ChatTestViews.served(2001, "504"));
        KtGroupChatActivity activity = chat.get();
        menu(activity).findViewById(R.id.ll_cancel_care).performClick();
        // Unfollowing asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        // The chat finishes once the request completes, and the first broadcast it sends asks the
        // main group list to refresh.
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals(Constants.Action.ACTION_REFRESH_MAIN_GROUP_LIST,
                shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
        // The backend now leaves 504 out of the list while 505 stays, so only that one group was
        // removed.
        assertFalse(ChatTestViews.listed(2001, "504"));
        assertTrue(ChatTestViews.listed(2001, "505"));
    }
}
