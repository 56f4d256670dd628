/*
 * Exercises the settings screen for a patient who is logged in against a local backend that setUp
 * starts. Every test opens the screen through open(), which keeps the controller so that tearDown
 * can destroy it before stopping the backend. The tests cover toggling private chat, clearing chat
 * history through a confirm dialog, the pages each row opens, the effect of the font-size choice
 * on two chat screens, and logout back to the login screen. Two chat flags on SystemConfig are
 * static, so tearDown resets them; otherwise one test's values would carry into the next within
 * the same process.
 */
package com.solrinia.hsdoctor.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.jy.baselibrary.utils.JYSpTool;
import com.hyphenate.chat.ChatClient;
import com.jy.customservice.CustomServiceHelper;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.Screen;
import com.solrinia.hsdoctor.SystemConfig;
import com.solrinia.hsdoctor.bean.SingleChatContact;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.activity.login.LoginActivity;
import com.solrinia.hsdoctor.activity.message.ChatTestViews;
import com.solrinia.hsdoctor.activity.message.KtSingleChatActivity;
import com.solrinia.hsdoctor.activity.splash.SplashActivity;
import com.solrinia.hsdoctor.common.provider.TokenProvider;
import com.solrinia.hsdoctor.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendStandIn;

/** 设置, opened from 我的's gear, for a patient. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private BackendStandIn backend;
    /**
     * Set only by open(); tearDown destroys it, so every test must call open().
     */
    private ActivityController<SettingsActivity> screen;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login("token-patient-1001");
    }

    @After
    public void tearDown() {
        // These fields are static and outlive the test instance, so they are reset here.
        SystemConfig.showSingleChatOfSystem = false;
        SystemConfig.showSingleChatOfSelf = false;
        screen.destroy();
        TestBackend.stop(backend);
    }

    private SettingsActivity open() {
        // setup() runs the lifecycle up to resume, so the rows are laid out and clickable when
        // open() returns.
        screen = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup();
        return screen.get();
    }

    /**
     * The parameter named screen is the Activity to search, not the controller field of the same
     * name.
     */
    private void tap(Activity screen, String text) {
        Screen.find(screen.getWindow().getDecorView(), text).performClick();
    }

    private String route(SettingsActivity settings) {
        // getNextStartedActivityForResult removes the intent it returns, so each tap is matched by
        // exactly one route() call.
        return Screen.flutterPage(shadowOf(settings).getNextStartedActivityForResult().intent);
    }

    @Test
    public void privateChatIsSwitchedOffAndOn() {
        // the system config allows private chat (Splash reads it), and this user has it on
        SystemConfig.showSingleChatOfSystem = true;
        // Both flags are set before open(), so the screen reads them when it is created; that is
        // why the row is visible and the switch starts on.
        SystemConfig.showSingleChatOfSelf = true;
        SettingsActivity settings = open();
        Switch chat = settings.findViewById(R.id.switch_single_chat);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_single_chat).getVisibility());
        assertTrue(chat.isChecked());

        chat.performClick();
        // The switch's request changes the user's isChat on the backend; 2 means off here and 1
        // means on, and the static flag follows the stored value.
        TestBackend.idleUntil(() -> UserManager.getInstance().getUserInfo().isChat == 2);
        assertFalse(SystemConfig.showSingleChatOfSelf);
        assertFalse(chat.isChecked());

        chat.performClick();
        TestBackend.idleUntil(() -> UserManager.getInstance().getUserInfo().isChat == 1);
        assertTrue(SystemConfig.showSingleChatOfSelf);
    }

    @Test
    public void chatHistoryIsClearedOnConfirm() {
        // Logs the IM store in as the patient and adds one incoming P2P message from d2001, so
        // there is a history and a recent contact for the confirm to clear.
        NimStore.get().login(new LoginInfo("p1001", "nim-p1001"));
        IMMessage message = MessageBuilder.createTextMessage("p1001", SessionTypeEnum.P2P, "今天血糖怎么样？");
        NimStore.get().sendMessageAs("d2001", message);
        SettingsActivity settings = open();

        tap(settings, "清空聊天记录");
        assertEquals("确认清空聊天记录？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        // The clear runs only after the dialog's confirm button is clicked; tapping the row alone
        // just shows the question.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        List<IMMessage> history = new ArrayList<>();
        List<RecentContact> recents = new ArrayList<>();
        // Both the session's messages and the recent-contact list are read back; the confirm must
        // have emptied both.
        NimStore.get().queryMessageList("d2001", SessionTypeEnum.P2P, 0, 100).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> result, Throwable exception) {
                history.addAll(result);
            }
        });
        NimStore.get().queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                recents.addAll(result);
            }
        });
        assertTrue(history.isEmpty());
        assertTrue(recents.isEmpty());
    }

    /** The size, in sp, of the text rows of group 501's chat and of the private chat with doctor 2001. */
    private List<Float> chatTextSizes() {
        SingleChatContact doctor = new SingleChatContact(1002);
        doctor.setContactId("d2001");
        Intent single = new Intent(RuntimeEnvironment.getApplication(), KtSingleChatActivity.class).putExtra("contact", doctor);
        List<Float> sizes = new ArrayList<>();
        // The group chat is opened first and the private chat second, so the returned list is
        // ordered as [group, private].
        for (ActivityController<? extends Activity> chat : List.of(ChatTestViews.openGroupChat(ChatTestViews.group501(5)),
                Robolectric.buildActivity(KtSingleChatActivity.class, single).setup())) {
            // Rows arrive after loading, so the test waits for the list to fill before looking for
            // the text.
            TestBackend.idleUntil(() -> !ChatTestViews.rows(chat.get(), R.id.message_list_view).isEmpty());
            TextView text = (TextView) Screen.find(chat.get().getWindow().getDecorView(), "你好");
            // Converts pixels to sp: at a scaledDensity of 2, a 28 px text gives 28 / 2 = 14 sp.
            sizes.add(text.getTextSize() / text.getResources().getDisplayMetrics().scaledDensity);
            // Each chat is destroyed before the next one opens, so only one chat screen is alive
            // while measuring.
            chat.destroy();
        }
        return sizes;
    }

    @Test
    public void rowsOpenTheirPagesAndTheFontSizeIsChosen() {
        // Signs the IM store in as the logged-in user, then seeds a "你好" in team tid-501 and in
        // the P2P session, so each chat has a row to measure.
        ChatTestViews.loginIm(UserManager.getInstance().getUserInfo());
        NimStore.get().sendMessageAs("d2001", MessageBuilder.createTextMessage("tid-501", SessionTypeEnum.Team, "你好"));
        NimStore.get().sendMessageAs("d2001", MessageBuilder.createTextMessage("p1001", SessionTypeEnum.P2P, "你好"));
        // before any choice the chats draw text at the standard size
        assertEquals(List.of(14f, 14f), chatTextSizes());
        SettingsActivity settings = open();
        tap(settings, "收货地址");
        assertEquals("shop:address", route(settings));
        tap(settings, "支付设置");
        assertEquals("shop:payment", route(settings));
        tap(settings, "公告");
        assertEquals("shop:articleList", route(settings));
        // this user has a password, so the row changes it
        tap(settings, "修改账号登录密码");
        // route() renders the page name, then a newline, then its parameters; "update" is used
        // because this user already has a password.
        assertEquals("shop:setPassword\n{param=update}", route(settings));
        tap(settings, "后台运行设置");
        // The system-settings row uses a plain start, not one for result, so it is read with
        // getNextStartedActivity.
        Intent system = shadowOf(settings).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", system.getAction());
        assertEquals("package:com.solrinia.hsdoctor", system.getData().toString());

        tap(settings, "字体大小");
        Intent font = shadowOf(settings).getNextStartedActivity();
        // The intent the font row started is replayed into a real ChangeTextSizeActivity; tapping
        // the largest size there stores the choice, which the reopened chats then read as 20 sp.
        ChangeTextSizeActivity sizes = Robolectric.buildActivity(ChangeTextSizeActivity.class, font).setup().get();
        tap(sizes, "超大");
        assertEquals(List.of(20f, 20f), chatTextSizes());
    }

    @Test
    public void logoutReturnsToTheLoginScreenWithTheTokenGone() {
        // the first run's consent was given, and Main signed in to the IM and customer-service services
        JYSpTool.putString(RuntimeEnvironment.getApplication(), "key_agree", "v1.0");
        NimStore.get().login(new LoginInfo("p1001", "nim-p1001"));
        CustomServiceHelper.getInstance().init(RuntimeEnvironment.getApplication());
        CustomServiceHelper.getInstance().login("1001", null);
        // The customer-service login completes asynchronously, so the test waits until the client
        // reports it before opening settings.
        TestBackend.idleUntil(() -> ChatClient.getInstance().isLoggedInBefore());
        SettingsActivity settings = open();

        tap(settings, "退出登录");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        assertTrue(settings.isFinishing());
        // After logout the stored access token reads back as an empty string.
        assertEquals("", JYSpTool.getString(settings, "key_access_token"));
        assertFalse(ChatClient.getInstance().isLoggedInBefore());
        // A one-element array lets the callback write a result the lambda can read; 0 means no
        // answer yet.
        int[] im = new int[1];
        NimStore.get().queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                im[0] = code;
            }
        });
        TestBackend.idleUntil(() -> im[0] != 0);
        // RES_UNLOGIN from the IM query shows that the IM session was ended too.
        assertEquals(ResponseCode.RES_UNLOGIN, im[0]);
        Intent restart = shadowOf(settings).getNextStartedActivity();
        // The default passed is true, so the assertion fails unless the restart explicitly carries
        // show_ad set to false.
        assertFalse(restart.getBooleanExtra("show_ad", true));
        // The restart intent is fed to a real SplashActivity, which has no token to use and goes
        // to LoginActivity; the token provider agrees it is empty.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", TokenProvider.Companion.getInstance().getToken());
    }
}
