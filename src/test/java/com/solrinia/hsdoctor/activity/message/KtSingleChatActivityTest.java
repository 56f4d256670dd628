/*
 * A patient opens a private chat from the single chat list and replies to it. The doctor's first
 * message is injected with a remote extension that ties it to group 501. The list fragment is then
 * hosted, and clicking its row opens the chat screen, which is built by hand from the started
 * intent. The IM login then switches to the doctor's account to read the answer and check that the
 * group tie came back with it.
 */
package com.solrinia.hsdoctor.activity.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.Screen;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.fragment.message.KtSingleChatListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class KtSingleChatActivityTest {
    private BackendStandIn backend;
    /**
     * Set by the test from the intent the list started; tearDown destroys it.
     */
    private ActivityController<KtSingleChatActivity> chat;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Logged in here, before each test, so the list and chat load as the patient.
        ChatTestViews.loginIm(TestBackend.login("token-patient-1001"));
    }

    @After
    public void tearDown() {
        chat.destroy();
        Screen.closeAll();
        TestBackend.stop(backend);
    }

    @Test
    public void aPatientOpensHisPrivateChatFromTheListAndAnswers() {
        // the doctor writes first, from group 501's member list
        IMMessage first = MessageBuilder.createTextMessage("p1001", SessionTypeEnum.P2P, "有问题随时问我");
        // The extension maps group_id to the team and each account id to a value; only group_id is
        // checked on the answer.
        Map<String, Object> extension = new HashMap<>();
        extension.put("group_id", "tid-501");
        extension.put("p1001", "1");
        extension.put("d2001", "2");
        first.setRemoteExtension(extension);
        // Sent as the doctor, so it appears in the patient's list as a received message.
        NimStore.get().sendMessageAs("d2001", first);

        AppCompatActivity host = Screen.host(new KtSingleChatListFragment());
        RecyclerView list = host.findViewById(R.id.recycler_view);
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 1
                && ChatTestViews.rows(host, R.id.recycler_view).get(0).startsWith("王五|1|有问题随时问我|"));

        // The row needs a layout pass before getChildAt(0) exists; the wait above gives the list
        // time to lay it out.
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(KtSingleChatActivity.class.getName(), opened.getComponent().getClassName());
        chat = Robolectric.buildActivity(KtSingleChatActivity.class, opened).setup();
        // The chat opens showing the doctor's first message as its one row, and the reply is sent
        // only after that.
        TestBackend.idleUntil(() -> ChatTestViews.rows(chat.get(), R.id.message_list_view).size() == 1);
        ChatTestViews.send(chat.get(), "好的，谢谢王医生");

        // the doctor's client has the answer, still tied to the group
        NimStore.get().login(new LoginInfo("d2001", "nim-d2001"));
        // Read after switching the IM login to the doctor, so the message is seen from his side of
        // the same P2P session.
        IMMessage answer = ChatTestViews.latest("p1001", SessionTypeEnum.P2P);
        assertEquals("好的，谢谢王医生", answer.getContent());
        // The reply keeps group_id, so the private chat stays tied to the group it came from.
        assertEquals("tid-501", answer.getRemoteExtension().get("group_id"));
    }
}
