/*
 * Shares an article from a plain activity to a doctor's private chat and checks, from the doctor's
 * side, the message that arrives. Each test starts the backend and logs the patient in to it and
 * to NimStore as p1001. shareToDoctor fills the private chat list with one doctor, opens the share
 * dialog and taps that doctor. It then waits for the success toast and logs in as d2001 to read
 * the latest P2P message from p1001. One test first seeds the chat with a message carrying
 * group_id.
 */
package com.solrinia.hsdoctor.manager;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.activity.message.ChatTestViews;
import com.solrinia.hsdoctor.bean.ExpertLectureBean;
import com.solrinia.hsdoctor.bean.SingleChatContact;
import com.solrinia.hsdoctor.weiget.message.attachment.ArticleMsgAttachment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login("token-patient-1001");
        NimStore.get().login(new LoginInfo("p1001", "nim-p1001"));
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void anArticleSharedToAPrivateChatKeepsTheChatsGroup() {
        // Addressed to p1001 and sent below as d2001, this earlier message in the chat carries
        // group_id tid-501, which the shared article must copy.
        IMMessage first = MessageBuilder.createTextMessage("p1001", SessionTypeEnum.P2P, "有问题随时问我");
        Map<String, Object> extension = new HashMap<>();
        extension.put("group_id", "tid-501");
        first.setRemoteExtension(extension);
        NimStore.get().sendMessageAs("d2001", first);

        IMMessage received = shareToDoctor();
        assertEquals("1", ((ArticleMsgAttachment) received.getAttachment()).getArticleId());
        assertEquals("tid-501", received.getRemoteExtension().get("group_id"));
    }

    @Test
    public void anArticleSharedToAPrivateChatWithNoMessagesYetIsSent() {
        // With no earlier message there is no group_id to copy, but the article must still arrive.
        IMMessage received = shareToDoctor();
        assertEquals("1", ((ArticleMsgAttachment) received.getAttachment()).getArticleId());
    }

    /** Shares an article to the doctor picked from the private chats, and returns what reached the doctor. */
    private IMMessage shareToDoctor() {
        // the private chat list has been seen
        SingleChatContact doctor = new SingleChatContact(1002);
        doctor.setContactId("d2001");
        doctor.setContactName("王五");
        // The share dialog lists these private chats, so its only row is this doctor.
        SingleChatManager.Companion.getInstance().setSingleChats(Collections.singletonList(doctor));

        ExpertLectureBean article = new ExpertLectureBean();
        article.setId("1");
        article.setTitle("如何正确测血糖");
        article.setImage("");
        AppCompatActivity reader = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShareManager.getInstance().share2Chat(reader, article, "P2P");
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView contacts = dialog.findViewById(R.id.rv_chat_list);
        // The dialog's list has no row views until it is measured and laid out, so child 0 exists
        // only after these two calls.
        contacts.measure(0, 0);
        contacts.layout(0, 0, 1080, 1920);
        contacts.getChildAt(0).performClick();
        TestBackend.idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // Switching the NIM login to the doctor lets latest() read the chat with p1001 as the
        // doctor received it.
        NimStore.get().login(new LoginInfo("d2001", "nim-d2001"));
        return ChatTestViews.latest("p1001", SessionTypeEnum.P2P);
    }
}
