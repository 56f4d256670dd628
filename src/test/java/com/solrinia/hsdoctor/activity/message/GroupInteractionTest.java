/*
 * Drives the group chat screen for group 501 through its running interaction. Each test starts the
 * backend, logs a user in, opens the chat and then pushes team custom notifications or clicks
 * views. It waits with TestBackend.idleUntil until the expected text appears. Notifications carry
 * JSON whose biz_type picks the event: here 20002 produces the welcome line and 20001 the join
 * dialog. The chat controller must be set by every test, either through open or directly, because
 * tearDown destroys it.
 */
package com.solrinia.hsdoctor.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.Screen;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;
import com.solrinia.hsdoctor.fragment.main.DoctorGroupFragmentV2;
import com.solrinia.hsdoctor.weiget.popup.StarSelectorPopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendStandIn;

/** The interaction that runs in group 501 (interaction 9 of the backend's seed) over its chat. */
@RunWith(RobolectricTestRunner.class)
public class GroupInteractionTest {
    /**
     * Created fresh in setUp for each test and stopped in tearDown, so seed changes made by one
     * test, such as the status edit in the join test, do not reach the next.
     */
    private BackendStandIn backend;
    /**
     * Assigned by open, or by the join test from the intent the group list started. tearDown calls
     * destroy on it without a null check, so a test that never sets it fails in tearDown.
     */
    private ActivityController<KtGroupChatActivity> chat;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        // The hosted screens are closed before the chat is destroyed and the backend stopped, so
        // nothing still on screen outlives the backend it reads from.
        Screen.closeAll();
        chat.destroy();
        TestBackend.stop(backend);
    }

    /**
     * Logs in with the token, signs the IM session in as that user and fetches group 501 the way
     * the group list does. It asserts the role so that a seed mismatch fails here rather than deep
     * in a test: the patient token gives 5 and the doctor token 1. It then opens the chat and
     * keeps its controller in chat for tearDown.
     */
    private KtGroupChatActivity open(String token, int authRole) {
        UserInfo user = TestBackend.login(token);
        ChatTestViews.loginIm(user);
        // the group, the user's role and rights in it and its running interaction, as the group list fetches them
        GroupInfo group = ChatTestViews.served(user.getId(), "501");
        // The role comes from the served group, not from the caller, so this checks the seed's
        // rights for that user.
        assertEquals(authRole, group.getAuthRole());
        chat = ChatTestViews.openGroupChat(group);
        return chat.get();
    }

    private static String text(View root, int id) {
        // The id must name a TextView under root; any other view type throws ClassCastException,
        // and a missing one throws NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds a team notification addressed to "tid-501", the team of group 501, and sends it
     * through NimStore. The open chat then receives bizData as raw content, as if it came from the
     * server.
     */
    private static void tell(String bizData) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId("tid-501");
        notification.setSessionType(SessionTypeEnum.Team);
        notification.setContent(bizData);
        NimStore.get().sendCustomNotification(notification);
    }

    @Test
    public void aPatientSeesWhoIsOnlineWelcomesANewcomerAndSendsAnEmoji() {
        KtGroupChatActivity activity = open("token-patient-1001", 5);
        View root = activity.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_interaction_top).getVisibility());
        assertEquals("互动主题：控糖打卡", text(root, R.id.tv_interaction_title));
        // The online count loads after the chat opens, so the test waits for it instead of reading
        // it at once.
        TestBackend.idleUntil(() -> "3人".equals(text(root, R.id.tv_interact_num)));

        // A notification with biz_type 20002 names a user joining, which should both show the
        // welcome line and raise the online count by one, from 3 to 4.
        tell("{\"biz_type\":20002,\"data\":{\"user_id\":6001,\"username\":\"周八\",\"avatar\":\"\"}}");
        TestBackend.idleUntil(() -> "欢迎周八加入互动".equals(text(root, R.id.tv_interact_welcome)));
        assertEquals("4人", text(root, R.id.tv_interact_num));

        // the emoji panel comes with the message config, fetched beside the interaction
        TestBackend.idleUntil(() -> root.findViewById(R.id.layout_emjio_view) != null
                && ((ViewGroup) root.findViewById(R.id.layout_emjio_view)).getChildCount() == 2);
        // The panel has two entries once loaded, and the first is expected to be the like entry.
        View like = ((ViewGroup) root.findViewById(R.id.layout_emjio_view)).getChildAt(0);
        assertEquals("点赞", text(like, R.id.tv_name));
        like.performClick();
        // The click sends a team message, and it becomes the only row because the chat started
        // empty.
        TestBackend.idleUntil(() -> ChatTestViews.rows(activity, R.id.message_list_view).size() == 1);
        // Row fields are joined with "|"; only the leading fields are compared, so the text after
        // them is not checked.
        assertTrue(ChatTestViews.rows(activity, R.id.message_list_view).get(0).startsWith("感谢张三|给医生点赞|"));
        // one emoji a minute
        assertEquals(View.VISIBLE, like.findViewById(R.id.tv_sleep_time).getVisibility());
    }

    @Test
    public void aPatientRewardsTheDoctorWithARedEnvelopeAndReadsTheRewards() {
        KtGroupChatActivity activity = open("token-patient-1001", 5);
        View root = activity.getWindow().getDecorView();
        // The reward entry appears only after the interaction data arrives.
        TestBackend.idleUntil(() -> root.findViewById(R.id.layout_interactive_reward) != null);
        assertEquals(View.VISIBLE, root.findViewById(R.id.interactionRewardLayout).getVisibility());
        root.findViewById(R.id.layout_interactive_reward).performClick();
        // The click opens a PopupWindow rather than a dialog, so it is read from the application's
        // shadow as the latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View panel = popup.getContentView();
        // Switches the panel from its coin list to the red envelope list, whose count label reads
        // the envelopes left.
        panel.findViewById(R.id.tv_title_red_envelope).performClick();
        // the panel's rewards load as the interaction opens, and may still be on their way
        TestBackend.idleUntil(() -> "剩余红包：2".equals(text(panel, R.id.tv_have_count)));
        RecyclerView envelopes = panel.findViewById(R.id.rv_redenvelope_list);
        // A RecyclerView makes no children until it is measured and laid out; without this,
        // getChildAt(0) is null.
        envelopes.measure(0, 0);
        envelopes.layout(0, 0, 1080, 400);
        assertEquals("5.00元红包", text(envelopes.getChildAt(0), R.id.tv_count));
        envelopes.getChildAt(0).findViewById(R.id.btn_give).performClick();
        // The give button asks first through a dialog, and its message repeats the chosen amount,
        // here 5.00.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认打赏5.00元红包吗？", text(confirm.getWindow().getDecorView(), R.id.tv_message));
        confirm.findViewById(R.id.tv_confirm).performClick();

        // Confirming sends the reward as a message in the chat, which becomes the only row.
        TestBackend.idleUntil(() -> ChatTestViews.rows(activity, R.id.message_list_view).size() == 1);
        assertTrue(ChatTestViews.rows(activity, R.id.message_list_view).get(0).startsWith("感谢张三|赠送的5元红包|"));
        // the envelope is the doctor's now
        assertEquals("剩余红包：1", text(panel, R.id.tv_have_count));

        // the rewards of the interaction, under the online members
        TestBackend.idleUntil(() -> Screen.find(root, "奖励") != null);
        // The rewards entry is found by its visible text under the online members, and clicking it
        // opens a dialog listing the interaction's rewards.
        Screen.find(root, "奖励").performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        // The same measure-and-layout step as above, so the first row of the rewards list exists.
        RecyclerView list = details.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);
        assertEquals("互动之星", text(list.getChildAt(0), R.id.tv_title));
    }

    @Test
    public void aPatientJoinsFromTheGroupListAnInteractionThatStartsWhileItIsOpen() {
        // interaction 9 has not begun when the list loads; it begins while the list is open
        JsonObject interaction = backend.store().getAsJsonArray("interactions").get(0).getAsJsonObject();
        // Edits the backend's seed in place and assumes the first entry of "interactions" is
        // interaction 9, so the group list loads with it not yet begun.
        interaction.addProperty("status", 0);
        ChatTestViews.loginIm(TestBackend.login("token-patient-1001"));
        // Hosts the group list fragment in its own activity, so this test opens the chat from the
        // list instead of calling open.
        AppCompatActivity main = Screen.host(DoctorGroupFragmentV2.Companion.newInstance());
        TestBackend.idleUntil(() -> Screen.find(main.getWindow().getDecorView(), "控糖一组") != null);
        // The store is set to running before the notification is sent, so anything fetched in
        // response to it sees status 1.
        interaction.addProperty("status", 1);
        // biz_type 20001 with interactionStatus 1 for group 501 should make the open list offer to
        // join, shown below as a dialog.
        tell("{\"biz_type\":20001,\"data\":{\"interactionStatus\":1,\"interactionId\":\"9\",\"interactionTitle\":\"控糖打卡\","
                + "\"groupId\":\"501\",\"startTime\":\"09:00\",\"endTime\":\"10:00\"}}");
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加入互动").performClick();

        // Builds the chat from the intent the list started and keeps the controller in chat, so
        // tearDown can destroy it.
        chat = Robolectric.buildActivity(KtGroupChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        View root = chat.get().getWindow().getDecorView();
        assertEquals("互动主题：控糖打卡", text(root, R.id.tv_interaction_title));
        // 打赏 opens the reward panel with the patient's coins for this interaction
        TestBackend.idleUntil(() -> root.findViewById(R.id.layout_interactive_reward) != null);
        root.findViewById(R.id.layout_interactive_reward).performClick();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The coin tab is the panel's default, and its count 120 comes from the backend for this
        // patient and interaction.
        TestBackend.idleUntil(() -> "剩余金币：120".equals(text(panel, R.id.tv_have_count)));
    }

    @Test
    public void aRewardOfMoreCoinsThanThePatientHasIsRefused() {
        KtGroupChatActivity activity = open("token-patient-1001", 5);
        View root = activity.getWindow().getDecorView();
        TestBackend.idleUntil(() -> root.findViewById(R.id.layout_interactive_reward) != null);
        root.findViewById(R.id.layout_interactive_reward).performClick();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The coin list is read only after the count shows, because the count and the list load
        // together.
        TestBackend.idleUntil(() -> "剩余金币：120".equals(text(panel, R.id.tv_have_count)));
        RecyclerView coins = panel.findViewById(R.id.rv_redenvelope_list);
        // Scrolling to position 4 before layout puts the fifth entry inside the 400 px window;
        // without it, findViewHolderForAdapterPosition(4) returns null.
        coins.scrollToPosition(4);
        coins.measure(0, 0);
        coins.layout(0, 0, 1080, 400);
        View custom = coins.findViewHolderForAdapterPosition(4).itemView;
        ((TextView) custom.findViewById(R.id.et_input)).setText("200");
        // Asks for 200 coins when the patient has 120, so the give is refused with a toast and
        // nothing is sent.
        custom.findViewById(R.id.btn_give).performClick();
        assertEquals("超过拥有的金币", ShadowToast.getTextOfLatestToast());
        // A refusal leaves the panel open, so the user can change the amount.
        assertTrue(popupShowing());
    }

    /**
     * Reads the latest popup from the application's shadow, which is the reward panel in the test
     * that calls it.
     */
    private static boolean popupShowing() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing();
    }

    @Test
    public void theDoctorChoosesTheInteractionStar() {
        // Only the doctor's login, role 1, is used for choosing the star.
        KtGroupChatActivity activity = open("token-doctor-2001", 1);
        View root = activity.getWindow().getDecorView();
        // Builds the star selector straight from the activity and its groupInfo, without going
        // through the chat's UI.
        StarSelectorPopupWindow stars = new StarSelectorPopupWindow(activity, activity.groupInfo);
        RecyclerView ranking = stars.getContentView().findViewById(R.id.rv_star_list);
        // The ranking fills from the backend; 3 is the number of members the seed ranks for this
        // interaction.
        TestBackend.idleUntil(() -> ranking.getAdapter().getItemCount() == 3);
        ranking.measure(0, 0);
        ranking.layout(0, 0, 1080, 1000);
        // most interactions first
        assertEquals("张三", text(ranking.getChildAt(0), R.id.tv_name));
        // The first row has the most interactions, here 6, matching the ordering noted above.
        assertEquals("6", text(ranking.getChildAt(0), R.id.tv_number));
        ranking.getChildAt(0).findViewById(R.id.btn_give).performClick();
        // Selecting a row only marks it; btn_px submits the choice, which then reaches the chat as
        // a welcome line.
        stars.getContentView().findViewById(R.id.btn_px).performClick();

        TestBackend.idleUntil(() -> "恭喜张三获得本期互动之星".equals(text(root, R.id.tv_interact_welcome)));
    }
}
