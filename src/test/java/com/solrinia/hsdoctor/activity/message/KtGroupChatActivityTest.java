/*
 * Tests the group chat screen for group 501's messages: text, pictures, shared articles, blood
 * sugar cards, doctor comments, and who may open a blood sugar card. Each test logs in with a
 * token and opens the chat, then acts in the chat's UI or injects messages with
 * NimStore.sendMessageAs as another account. It waits until ChatTestViews.rows shows the expected
 * "|"-joined row. Screens that the chat starts are checked through their intents. The member page
 * and blood sugar screen are built and driven by hand, and the blood sugar screen's result is fed
 * back into the chat.
 */
package com.solrinia.hsdoctor.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.Screen;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.activity.collect.KtCollectListActivity;
import com.solrinia.hsdoctor.activity.expertlecture.ExpertLectureInfoActivity;
import com.solrinia.hsdoctor.activity.group.member_v2.KtMemberInfoActivity;
import com.solrinia.hsdoctor.activity.group.member_v2.MemberInfoTest;
import com.solrinia.hsdoctor.activity.userinfo.BloodSugarInfoActivity;
import com.solrinia.hsdoctor.bean.ExpertLectureBean;
import com.solrinia.hsdoctor.manager.ShareManager;
import com.solrinia.hsdoctor.weiget.message.attachment.DoctorCommentMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.MyBloodSugarMsgAttachment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashMap;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class KtGroupChatActivityTest {
    /**
     * Started per test in setUp and stopped in tearDown.
     */
    private BackendStandIn backend;
    /**
     * Set by open, which every test here calls; tearDown destroys it without a null check.
     */
    private ActivityController<KtGroupChatActivity> chat;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        // Destroys only the chat; a test that builds another activity, like the member page,
        // destroys that one itself.
        chat.destroy();
        TestBackend.stop(backend);
    }

    /**
     * The role is passed in rather than fetched and checked, so it must match the token: the tests
     * use 5 for the patient and 1 for the doctor.
     */
    private KtGroupChatActivity open(String token, int authRole) {
        ChatTestViews.loginIm(TestBackend.login(token));
        chat = ChatTestViews.openGroupChat(ChatTestViews.group501(authRole));
        return chat.get();
    }

    /** Patient 1001 shares his blood sugar into the group, as his own chat sends the card. */
    private static void shareBloodSugar(String accid, String userId) {
        // The share id "1", count 3 and unqualified count 1 set here reappear as "3条|1条" in the
        // row and as shareId "1" in the detail page's params.
        MyBloodSugarMsgAttachment card = new MyBloodSugarMsgAttachment();
        card.setYunxinAccid(accid);
        card.setUserId(userId);
        card.setShareId("1");
        card.setCount(3);
        card.setUnqualifiedCount(1);
        // Sent as accid, so the chat receives it from that account, not from the logged-in user,
        // and the row starts with the sender's name.
        NimStore.get().sendMessageAs(accid, MessageBuilder.createCustomMessage("tid-501", SessionTypeEnum.Team, card));
    }

    @Test
    public void aPatientSendsTextAndSeesTheDoctorsReply() {
        KtGroupChatActivity activity = open("token-patient-1001", 5);
        ChatTestViews.send(activity, "今天空腹 6.2");
        TestBackend.idleUntil(() -> ChatTestViews.rows(activity, R.id.message_list_view).size() == 1);
        // The user's own row holds just the text and a trailing separator, with no name field,
        // unlike the doctor's row below.
        assertEquals("今天空腹 6.2|", ChatTestViews.rows(activity, R.id.message_list_view).get(0));

        // Sent as the doctor's account, so it arrives as a received message in the same team
        // session.
        NimStore.get().sendMessageAs("d2001",
                MessageBuilder.createTextMessage("tid-501", SessionTypeEnum.Team, "控制得不错"));
        // the doctor's row carries his name in the group
        TestBackend.idleUntil(() -> ChatTestViews.rows(activity, R.id.message_list_view).size() == 2
                && ChatTestViews.rows(activity, R.id.message_list_view).get(1).equals("王五|控制得不错|"));
    }

    @Test
    public void aPatientSendsAPictureFromTheGalleryButNothingWhenHeCancels() throws Exception {
        KtGroupChatActivity activity = open("token-patient-1001", 5);
        // Writes a real 40×30 PNG into the cache dir, so the Uri handed back by the picker points
        // at a readable file.
        File picture = new File(activity.getCacheDir(), "meal.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChatTestViews.action(activity, "图片");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A cancelled pick with null data must show the error toast and send nothing; the row
        // count checked below proves the second part.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("获取图片出错", ShadowToast.getTextOfLatestToast());

        ChatTestViews.action(activity, "图片");
        pick = shadowOf(activity).getNextStartedActivityForResult();
        // A successful pick returns the file's Uri as the result data, and the chat sends it as an
        // image message.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        IMMessage sent = ChatTestViews.latest("tid-501", SessionTypeEnum.Team);
        assertEquals(MsgTypeEnum.image, sent.getMsgType());
        // the picked picture's copy, now at its url
        assertTrue(((ImageAttachment) sent.getAttachment()).getUrl().endsWith(".jpg"));
        // One row only: the cancelled pick added none.
        assertEquals(1, ChatTestViews.rows(activity, R.id.message_list_view).size());

        // a photo: the camera hands back its picture
        ChatTestViews.action(activity, "拍照");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries its picture as a Bitmap under the "data" extra, the form
        // ACTION_IMAGE_CAPTURE uses for a small capture.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888)));
        // The photo is sent on its own, so it arrives as the second row.
        TestBackend.idleUntil(() -> ChatTestViews.rows(activity, R.id.message_list_view).size() == 2);
    }

    @Test
    public void aCommentSavedOnAMembersBloodSugarPageGoesToTheOpenGroupChat() {
        KtGroupChatActivity activity = open("token-doctor-2001", 1);
        // the member page over the chat, as the group's member lists open it for the group owner
        ActivityController<KtMemberInfoActivity> member = Robolectric.buildActivity(KtMemberInfoActivity.class,
                MemberInfoTest.memberInfo(activity, "1001", "p1001")).setup();
        // The click is repeated inside the wait, so a click made before the tab is ready is tried
        // again until etContent exists.
        TestBackend.idleUntil(() -> {
            member.get().findViewById(R.id.tv_tab_blood_sugar).performClick();
            return member.get().findViewById(R.id.etContent) != null;
        });
        // the doctor writes once the page has handed its readings to the chart
        TestBackend.idleUntil(() -> {
            // Each round advances the main looper by 100 ms, so delayed posts run, until the page
            // has evaluated JavaScript in its WebView.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf((WebView) member.get().findViewById(R.id.webView)).getLastEvaluatedJavascript() != null;
        });
        ((EditText) member.get().findViewById(R.id.etContent)).setText("注意餐后血糖");
        member.get().findViewById(R.id.sendView).performClick();

        // The page closes itself after saving; its controller is destroyed here because tearDown
        // only destroys the chat.
        TestBackend.idleUntil(() -> member.get().isFinishing());
        member.destroy();
        // A one-element array lets the lambda store the message it found, since a captured local
        // must stay effectively final.
        IMMessage[] sent = new IMMessage[1];
        TestBackend.idleUntil(() -> (sent[0] = ChatTestViews.latest("tid-501", SessionTypeEnum.Team)) != null);
        DoctorCommentMsgAttachment card = (DoctorCommentMsgAttachment) sent[0].getAttachment();
        // The attachment carries the same member id and account that the member page was opened
        // with.
        assertEquals("1001", card.getUserId());
        assertEquals("p1001", card.getYunxinAccid());
    }

    @Test
    public void aPatientOpensTheDoctorsCommentOnHisBloodSugar() {
        KtGroupChatActivity activity = open("token-patient-1001", 5);
        DoctorCommentMsgAttachment comment = new DoctorCommentMsgAttachment();
        comment.setCommentId("3");
        comment.setUserId("1001");
        comment.setYunxinAccid("p1001");
        comment.setCount(3);
        comment.setUnqualifiedCount(1);
        // Sent from the doctor's account, with counts 3 and 1 that the card shows as "3条" and
        // "1条".
        NimStore.get().sendMessageAs("d2001", MessageBuilder.createCustomMessage("tid-501", SessionTypeEnum.Team, comment));
        TestBackend.idleUntil(() -> ChatTestViews.rows(activity, R.id.message_list_view).size() == 1);
        assertTrue(ChatTestViews.rows(activity, R.id.message_list_view).get(0).endsWith("血糖点评|张三|3条|1条|"));

        // Clicking the card opens a page by url, with its arguments nested as params → param.
        ChatTestViews.cardOf(activity, 0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("shop:userDetailPage", page.getStringExtra("url"));
        HashMap<?, ?> param = (HashMap<?, ?>) ((HashMap<?, ?>) page.getSerializableExtra("params")).get("param");
        assertEquals("3", param.get("commentId"));
        // isSelf is "true" here, where the card's user 1001 is the logged-in patient; the doctor
        // viewing the same user's share below gets "false".
        assertEquals("true", param.get("isSelf"));
    }

    @Test
    public void aPatientSharesAnArticleIntoTheOpenGroupChatAndOpensItsCard() {
        KtGroupChatActivity activity = open("token-patient-1001", 5);
        ChatTestViews.action(activity, "我的收藏");
        assertEquals(KtCollectListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // as the article screen shares it: to a group, chosen in the dialog
        ExpertLectureBean article = new ExpertLectureBean();
        // The id "1" is checked again in the intent the card opens.
        article.setId("1");
        article.setTitle("如何正确测血糖");
        article.setImage("");
        // Sharing to "Team" shows a dialog listing the user's groups; the first one is expected to
        // be group 501, the chat that is open.
        ShareManager.getInstance().share2Chat(activity, article, "Team");
        RecyclerView groups = ShadowDialog.getLatestDialog().findViewById(R.id.rv_chat_list);
        // The list makes no rows until it is measured and laid out, so getChildAt(0) would be null
        // without it.
        groups.measure(0, 0);
        groups.layout(0, 0, 1080, 1920);
        groups.getChildAt(0).performClick();
        TestBackend.idleUntil(() -> ChatTestViews.rows(activity, R.id.message_list_view).size() == 1);
        // The article's row shows only its title and the trailing separator, because it is the
        // user's own message.
        assertEquals("如何正确测血糖|", ChatTestViews.rows(activity, R.id.message_list_view).get(0));

        ChatTestViews.cardOf(activity, 0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpertLectureInfoActivity.class.getName(), opened.getComponent().getClassName());
        // The opened screen gets the article back as a serialized bean under "data", with the same
        // id.
        assertEquals("1", ((ExpertLectureBean) opened.getSerializableExtra("data")).getId());
    }

    @Test
    public void aPatientSharesHisBloodSugarAsACard() {
        KtGroupChatActivity activity = open("token-patient-1001", 5);
        ChatTestViews.action(activity, "我的血糖");
        // The blood sugar screen is started for a result, told through "from" that it is sharing
        // and through "group_id" which team to share into.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BloodSugarInfoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("share", started.intent.getStringExtra("from"));
        assertEquals("tid-501", started.intent.getStringExtra("group_id"));

        // the blood sugar screen makes the share in the chat's group and hands it back
        BloodSugarInfoActivity info = Robolectric.buildActivity(BloodSugarInfoActivity.class, started.intent).setup().get();
        // the week's four readings, one of them high, three in range
        TestBackend.idleUntil(() -> Screen.shown(info).contains("75%"));
        // Share, then confirm in the dialog; the screen then finishes with its result.
        info.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestBackend.idleUntil(info::isFinishing);
        // The two activities were built separately, so the result code and intent are copied into
        // the chat by hand.
        shadowOf(activity).receiveResult(started.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        TestBackend.idleUntil(() -> ChatTestViews.rows(activity, R.id.message_list_view).size() == 1);
        // The row counts the week's 4 readings and 1 high one.
        assertEquals("分享了自己的血糖数据|张三|4条|1条|", ChatTestViews.rows(activity, R.id.message_list_view).get(0));
        // the doctor's group list counts it beside the seed's unread share
        assertEquals(2, ChatTestViews.served(2001, "501").getNotShareBloodNum());
    }

    @Test
    public void theDoctorOpensTheDetailOfASharedBloodSugarCard() {
        KtGroupChatActivity activity = open("token-doctor-2001", 1);
        // Shares as the patient's own account, so the doctor's chat receives the card from him.
        shareBloodSugar("p1001", "1001");
        TestBackend.idleUntil(() -> ChatTestViews.rows(activity, R.id.message_list_view).size() == 1);
        // A received card's row starts with the sender's name, before the card's own fields.
        assertEquals("张三|分享了自己的血糖数据|张三|3条|1条|", ChatTestViews.rows(activity, R.id.message_list_view).get(0));

        ChatTestViews.cardOf(activity, 0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("shop:userDetailPage", page.getStringExtra("url"));
        HashMap<?, ?> param = (HashMap<?, ?>) ((HashMap<?, ?>) page.getSerializableExtra("params")).get("param");
        assertEquals("1001", param.get("userId"));
        // shareId matches the "1" set in shareBloodSugar; commentFlag is "1" for this doctor
        // viewer, and isSelf is "false" because the card is not his.
        assertEquals("1", param.get("shareId"));
        assertEquals("1", param.get("commentFlag"));
        assertEquals("false", param.get("isSelf"));
    }

    @Test
    public void aPatientMayNotOpenAnotherPatientsBloodSugar() {
        KtGroupChatActivity activity = open("token-patient-1001", 5);
        // The card belongs to another patient, 1002, while patient 1001 is logged in.
        shareBloodSugar("p1002", "1002");
        TestBackend.idleUntil(() -> ChatTestViews.rows(activity, R.id.message_list_view).size() == 1);
        assertEquals("李四|分享了自己的血糖数据|李四|3条|1条|", ChatTestViews.rows(activity, R.id.message_list_view).get(0));

        ChatTestViews.cardOf(activity, 0).performClick();
        assertEquals("只能查看自己相关的血糖信息", ShadowToast.getTextOfLatestToast());
        // Refusal shows the toast and starts no activity, so the next started intent is null.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
