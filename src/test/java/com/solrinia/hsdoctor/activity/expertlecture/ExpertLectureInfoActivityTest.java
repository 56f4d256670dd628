/*
 * Tests the article page: its title bar, the URL its web view loads, and favouriting through the
 * star icon. It also tests sharing from the share icon's popup, both to WeChat and to a group
 * chat, and then reads the shared card back in the chat screen. The backend starts once for the
 * class, and patient 1001 logs in before each test. open and icon are public static helpers, and
 * KtCollectListActivityTest calls them as well.
 */
package com.solrinia.hsdoctor.activity.expertlecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.solrinia.hsdoctor.Constants;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.activity.message.KtGroupChatActivity;
import com.solrinia.hsdoctor.bean.ExpertLectureBean;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;
import com.solrinia.hsdoctor.common.provider.GroupProvider;
import com.solrinia.hsdoctor.db.collect.Collect;
import com.solrinia.hsdoctor.db.collect.CollectManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ExpertLectureInfoActivityTest {

    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop(backend);
    }

    @Before
    public void login() {
        TestBackend.login("token-patient-1001");
    }

    /** Opens the article page as the lists do, with the article under "data". */
    public static ExpertLectureInfoActivity open(String id, String title) {
        // Only the id and the title are filled in, the two fields these tests read back.
        ExpertLectureBean bean = new ExpertLectureBean();
        bean.setId(id);
        bean.setTitle(title);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertLectureInfoActivity.class);
        intent.putExtra("data", bean);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // ready when this returns.
        return Robolectric.buildActivity(ExpertLectureInfoActivity.class, intent).setup().get();
    }

    /** The action bar's icons: the favourite star, then share. */
    public static View icon(ExpertLectureInfoActivity activity, int index) {
        // The icons sit in the base library's action bar, hence that library's R class. An index
        // past the last child makes getChildAt return null.
        ViewGroup icons = activity.findViewById(com.jy.baselibrary.R.id.jy_actionbar_right_layout);
        return icons.getChildAt(index);
    }

    @Test
    public void anArticleOpensWithItsPageAndIsFavouritedThenUnfavourited() {
        ExpertLectureInfoActivity activity = open("3", "餐后散步的好处");

        assertEquals("专家讲糖", ((TextView) activity.findViewById(com.jy.baselibrary.R.id.jy_actionbar_title)).getText().toString());
        WebView page = activity.findViewById(R.id.web_view);
        // The web view must load Constants.TWEDIT_CONTENT with the article id formatted into it.
        assertEquals(String.format(Constants.TWEDIT_CONTENT, "3"), shadowOf(page).getLastLoadedUrl());
        View star = icon(activity, 0);
        assertFalse(star.isSelected());

        star.performClick();
        assertTrue(star.isSelected());
        // The favourite is stored under the article id with type ARTICLE and the logged-in user's
        // id, 1001.
        Collect collect = CollectManager.getInstance().queryDataById("3", Collect.BizType.ARTICLE);
        assertNotNull(collect);
        assertEquals("1001", collect.getUserId());

        // opened again, the article shows as a favourite, and a tap takes it out
        ExpertLectureInfoActivity again = open("3", "餐后散步的好处");
        // A second page for the same article finds the stored favourite, so its star starts out
        // selected.
        View starAgain = icon(again, 0);
        assertTrue(starAgain.isSelected());
        starAgain.performClick();
        assertFalse(starAgain.isSelected());
        assertNull(CollectManager.getInstance().queryDataById("3", Collect.BizType.ARTICLE));
    }

    @Test
    public void anArticleIsSharedIntoAGroupChatAndNotToWechatWhichIsNotHere() {
        // The NIM account p1001 is logged in through NimStore before anything is shared or read
        // from the chat.
        NimStore.get().login(new LoginInfo("p1001", "nim-p1001"));
        // what the group list leaves behind: the seeded group 501, with its team tid-501
        GroupInfo group = new GroupInfo();
        group.setTid("tid-501");
        group.setName("控糖一组");
        // GroupProvider is filled directly, so this group is the only row the share dialog can
        // list.
        GroupProvider.getInstance().setGroupList(Collections.singletonList(group));
        ExpertLectureInfoActivity activity = open("4", "低血糖的识别与处理");

        // the WeChat SDK refuses, as no WeChat app is here: nothing opens and the page stays
        icon(activity, 1).performClick();
        // This reference is used again after the second tap on the share icon, so the test relies
        // on the page reusing one PopupWindow.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.ll_wechat).performClick();
        assertFalse(share.isShowing());
        // The refusal shows only in the WeChat SDK's log, as a message under this tag that starts
        // with sendReq failed.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq failed")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        icon(activity, 1).performClick();
        share.getContentView().findViewById(R.id.ll_doctor_group).performClick();
        Dialog groups = ShadowDialog.getLatestDialog();
        RecyclerView list = groups.findViewById(R.id.rv_chat_list);
        // The dialog's list has no children until it is measured and laid out, and getChildAt(0)
        // needs one.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        // The share completes asynchronously, so the test waits for the 分享成功 toast before checking
        // that the dialog has closed.
        TestBackend.idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(groups.isShowing());

        // the card shows in the group chat
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), KtGroupChatActivity.class);
        chat.putExtra("session_id", "tid-501");
        chat.putExtra("group_info", group);
        // The chat screen is opened on the same tid-501 session and group, so the message the
        // share sent should appear in it.
        ActivityController<KtGroupChatActivity> screen = Robolectric.buildActivity(KtGroupChatActivity.class, chat).setup();
        RecyclerView messages = screen.get().findViewById(R.id.message_list_view);
        // The list is measured and laid out again on every poll: messages arrive after setup, and
        // a RecyclerView adds children only during layout.
        TestBackend.idleUntil(() -> {
            messages.measure(0, 0);
            messages.layout(0, 0, 1080, 1920);
            return messages.getChildCount() == 1;
        });
        assertEquals("低血糖的识别与处理", ((TextView) messages.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // Destroying the controller runs the chat screen's teardown before the test ends.
        screen.destroy();
    }
}
