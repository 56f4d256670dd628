package com.solrinia.hsdoctor.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.weiget.message.attachment.MyBloodSugarMsgAttachment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class KtGroupChatActivityTest {
    private BackendStandIn backend;
    private ActivityController<KtGroupChatActivity> chat;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        chat.destroy();
        TestBackend.stop(backend);
    }

    private KtGroupChatActivity open(String token, int authRole) {
        ChatTestViews.loginIm(TestBackend.login(token));
        chat = ChatTestViews.openGroupChat(ChatTestViews.group501(authRole));
        return chat.get();
    }

    /** Patient 1001 shares his blood sugar into the group, as his own chat sends the card. */
    private static void shareBloodSugar(String accid, String userId) {
        MyBloodSugarMsgAttachment card = new MyBloodSugarMsgAttachment();
        card.setYunxinAccid(accid);
        card.setUserId(userId);
        card.setShareId("1");
        card.setCount(3);
        card.setUnqualifiedCount(1);
        NimStore.get().sendMessageAs(accid, MessageBuilder.createCustomMessage("tid-501", SessionTypeEnum.Team, card));
    }

    @Test
    public void aPatientSendsTextAndSeesTheDoctorsReply() {
        KtGroupChatActivity activity = open("token-patient-1001", 5);
        ChatTestViews.send(activity, "今天空腹 6.2");
        TestBackend.idleUntil(() -> ChatTestViews.rows(activity, R.id.message_list_view).size() == 1);
        assertEquals("今天空腹 6.2|", ChatTestViews.rows(activity, R.id.message_list_view).get(0));

        NimStore.get().sendMessageAs("d2001",
                MessageBuilder.createTextMessage("tid-501", SessionTypeEnum.Team, "控制得不错"));
        // the doctor's row carries his name in the group
        TestBackend.idleUntil(() -> ChatTestViews.rows(activity, R.id.message_list_view).size() == 2
                && ChatTestViews.rows(activity, R.id.message_list_view).get(1).equals("王五|控制得不错|"));
    }

    @Test
    public void theDoctorOpensTheDetailOfASharedBloodSugarCard() {
        KtGroupChatActivity activity = open("token-doctor-2001", 1);
        shareBloodSugar("p1001", "1001");
        TestBackend.idleUntil(() -> ChatTestViews.rows(activity, R.id.message_list_view).size() == 1);
        assertEquals("张三|分享了自己的血糖数据|张三|3条|1条|", ChatTestViews.rows(activity, R.id.message_list_view).get(0));

        ChatTestViews.cardOf(activity, 0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("shop:userDetailPage", page.getStringExtra("url"));
        HashMap<?, ?> param = (HashMap<?, ?>) ((HashMap<?, ?>) page.getSerializableExtra("params")).get("param");
        assertEquals("1001", param.get("userId"));
        assertEquals("1", param.get("shareId"));
        assertEquals("1", param.get("commentFlag"));
        assertEquals("false", param.get("isSelf"));
    }

    @Test
    public void aPatientMayNotOpenAnotherPatientsBloodSugar() {
        KtGroupChatActivity activity = open("token-patient-1001", 5);
        shareBloodSugar("p1002", "1002");
        TestBackend.idleUntil(() -> ChatTestViews.rows(activity, R.id.message_list_view).size() == 1);
        assertEquals("李四|分享了自己的血糖数据|李四|3条|1条|", ChatTestViews.rows(activity, R.id.message_list_view).get(0));

        ChatTestViews.cardOf(activity, 0).performClick();
        assertEquals("只能查看自己相关的血糖信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
