/*
 * Exercises the tab host MainActivity under Robolectric through the AppRunner rule. Each test
 * stores a returning user's token and launches Main, then sends text steps: operations pushes,
 * Flutter channel events, taps and back presses. It then checks the flattened screen text, the top
 * activity, intents that leave the app, toasts and dialogs. Pushes are JSON built by push();
 * bizType 10001 makes the positive button act, while 10002 only informs. positiveEvent and uri
 * pick the action. The token decides the role, so doctor, patient and sales tokens see different
 * tabs and pages.
 */
package com.solrinia.hsdoctor.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.jy.baselibrary.utils.JYSpTool;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.solrinia.hsdoctor.AppRunner;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.activity.JYScanQRCodeActivity;
import com.solrinia.hsdoctor.activity.LauncherActivity;
import com.solrinia.hsdoctor.activity.ble.BleActivity;
import com.solrinia.hsdoctor.activity.ble.BloodMeterListActivity;
import com.solrinia.hsdoctor.activity.login.LoginActivity;
import com.solrinia.hsdoctor.activity.message.ChatTestViews;
import com.solrinia.hsdoctor.activity.message.KtSingleChatActivity;
import com.solrinia.hsdoctor.common.provider.GroupProvider;
import com.solrinia.hsdoctor.common.provider.TokenProvider;
import com.solrinia.hsdoctor.weiget.message.attachment.DoctorCommentMsgAttachment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The tab host: re-login, operations pushes, and what the Flutter pages ask of it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final AppRunner app = new AppRunner();
    /**
     * The application context, used to build intents and to read shared preferences outside any
     * activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Main as SplashActivity and LoginActivity open it, for a returning user. */
    private void openMain(String token) {
        // The token is stored before launch so that Main finds a signed-in user at start, as it
        // would after splash.
        AppRunner.returningUser(token);
        app.launch(new Intent(context, MainActivity.class).putExtra("refreshUserInfo", true));
    }

    /**
     * Builds an operations push; for example, bizType 10001, event eventSwitchMainTable and uri 2
     * give {"bizType": 10001, ..., "positiveEvent": "eventSwitchMainTable", "uri": "2"}}. The
     * strings are inserted unescaped, so event and uri must not contain quotes or backslashes.
     */
    private static String push(int bizType, String event, String uri) {
        return "{\"bizType\": " + bizType + ", \"bizName\": \"运营\", \"data\": {\"title\": \"通知\", \"text\": \"本周控糖课堂\","
                + " \"positiveText\": \"去看看\", \"negativeText\": \"不了\", \"positiveEvent\": \"" + event + "\", \"uri\": \"" + uri + "\"}}";
    }

    /**
     * Each call sends a 10001 push and taps its positive text, so the dialog is accepted and its
     * action has run.
     */
    private void pushAndAccept(String event, String uri) {
        app.step("push " + push(10001, event, uri));
        app.step("tap \"去看看\"");
    }

    @Test
    public void aRefusedTokenBringsTheReloginPrompt() {
        // The stored token is the patient's, but the token provider is then set to a revoked one,
        // so the provider holds the revoked token when Main starts.
        AppRunner.returningUser("token-patient-1001");
        TokenProvider.Companion.getInstance().setToken("token-revoked");
        app.launch();
        // settle(4) lets the start and the refused request run before the wait for the dialog.
        app.settle(4);
        app.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app.top() instanceof MainActivity);
        assertTrue(app.screen(), app.screen().startsWith("[dialog] | 登录信息过期 请重新登录 | 确定"));

        // Confirming returns the user to login and clears the stored token, which reads back as an
        // empty string.
        app.step("tap tv_confirm");
        assertTrue(app.top() instanceof LoginActivity);
        assertEquals("", JYSpTool.getString(context, "key_access_token"));
    }

    @Test
    public void eachPushActionDoesWhatItSays() {
        openMain("token-patient-1001");
        // uri "2" selects the tab at index 2, counting from 0 over 互动 | 健康 | 商城, which is the
        // shop.
        pushAndAccept("eventSwitchMainTable", "2");
        assertTrue(app.screen(), app.screen().startsWith("shop:home | "));

        pushAndAccept("eventOpenFlutterPage", "shop:message");
        assertTrue(app.top() instanceof BoostFlutterActivity);
        assertTrue(app.screen(), app.screen().startsWith("shop:message {param={"));
        // The Flutter page receives the user's id and token in its param map.
        assertTrue(app.screen(), app.screen().contains("userId=1001") && app.screen().contains("accessToken=token-patient-1001"));
        app.step("back");

        // The uri holds a page and a user id after an underscore: shop:planCalendar_1002 opens
        // shop:planCalendar with userId=1002 and fromNative=true.
        pushAndAccept("eventOpenPlan", "shop:planCalendar_1002");
        assertTrue(app.screen(), app.screen().startsWith("shop:planCalendar {param={fromNative=true, userId=1002}}"));
        app.step("back");

        pushAndAccept("eventOpenBrowser", "https://www.example.com/class");
        // The browser and dial actions leave the app, so they are read from the outgoing intent;
        // the dial number gains the tel: scheme.
        assertEquals(Intent.ACTION_VIEW, app.outside().getAction());
        assertEquals("https://www.example.com/class", app.outside().getDataString());

        pushAndAccept("eventOpenDial", "400-000-0000");
        assertEquals(Intent.ACTION_DIAL, app.outside().getAction());
        assertEquals("tel:400-000-0000", app.outside().getDataString());

        pushAndAccept("eventOpenMiniProgram", "");
        // Without WeChat installed, the mini-program action only shows a toast, and Main stays on
        // top.
        assertEquals("未安装微信，请去下载", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() instanceof MainActivity);
    }

    @Test
    public void otherPushesOnlyInformAndADeclinedOrMalformedOneDoesNothing() {
        openMain("token-patient-1001");
        app.step("push " + push(10002, "eventSwitchMainTable", "2"));
        // bizType 10002 still shows the dialog, but back does not dismiss it and its 去看看 button
        // switches no tab.
        assertTrue(app.screen(), app.screen().startsWith("[dialog] | 本周控糖课堂 | 去看看 | "));
        app.step("back");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        app.step("tap \"去看看\"");
        assertFalse(app.screen(), app.screen().startsWith("shop:home"));

        app.step("push " + push(10001, "eventSwitchMainTable", "2"));
        // Declining closes the dialog without running the action.
        app.step("tap \"不了\"");
        assertFalse(app.screen(), app.screen().contains("[dialog]") || app.screen().startsWith("shop:home"));

        // A push whose data has no title shows no dialog and leaves push_str empty.
        app.step("push {\"bizType\": 10001, \"bizName\": \"运营\", \"data\": {\"text\": \"没有标题\", \"positiveText\": \"去看看\"}}");
        assertFalse(app.screen(), app.screen().contains("[dialog]"));
        assertEquals("", JYSpTool.getString(context, "push_str"));
    }

    @Test
    public void aNotificationOpenedWhileTheAppIsClosedShowsItsPushOnMain() {
        AppRunner.returningUser("token-patient-1001");
        // The push arrives in the JMessageExtra extra of the launcher intent; Main later shows it
        // with the buttons in the order 不了 | 去看看.
        app.launch(new Intent(context, LauncherActivity.class).putExtra("JMessageExtra", push(10004, "eventSwitchMainTable", "2")));
        // through the start: the splash, its ad, then Main with the stored push
        app.until(() -> app.top() instanceof MainActivity && app.screen().startsWith("[dialog] | 本周控糖课堂 | 不了 | 去看看 | [/dialog]"));
        app.step("tap \"去看看\"");
        assertTrue(app.screen(), app.screen().startsWith("shop:home | "));
    }

    @Test
    public void aDoctorsCommentFromFlutterIsSentToTheTeam() {
        openMain("token-doctor-2001");
        // A doctor's SendMessage event of type CommentBloodSugar sends a comment to the team
        // session named by session_id; the toast confirms it was sent.
        app.step("flutter SystemEvent {\"Type\": \"SendMessage\", \"MessageType\": \"CommentBloodSugar\", \"session_type\": \"Team\","
                + " \"session_id\": \"tid-501\", \"user_id\": \"1001\", \"yunxin_accid\": \"p1001\", \"count\": \"3\","
                + " \"un_qualified_count\": \"1\", \"comment_id\": \"7\"}");
        assertEquals("点评成功", ShadowToast.getTextOfLatestToast());

        // the patient's client finds the comment in the team
        NimStore.get().login(new LoginInfo("p1001", "nim-p1001"));
        // Read as the patient: the newest message of team tid-501 must come from the doctor's
        // account d2001 and carry comment id 7 in its attachment.
        IMMessage received = ChatTestViews.latest("tid-501", SessionTypeEnum.Team);
        assertEquals("d2001", received.getFromAccount());
        assertEquals("7", ((DoctorCommentMsgAttachment) received.getAttachment()).getCommentId());
    }

    @Test
    public void theHealthAndAscriptionTabsOfOtherRolesOpenTheirFlutterPages() {
        openMain("token-doctor-2001");
        // the 互动 tab has loaded the user's groups; 健康 watches the plans of the doctor's own team
        app.until(() -> !GroupProvider.getInstance().getGroupList().isEmpty());
        app.step("tap \"健康\"");
        assertTrue(app.top() instanceof BoostFlutterActivity);
        assertTrue(app.screen(), app.screen().startsWith("shop:planWatch {param={"));
        // The planWatch page gets group 501 together with the doctor's own userId 2001.
        assertTrue(app.screen(), app.screen().contains("groupId=501") && app.screen().contains("userId=2001"));
        app.step("back");
        app.step("tap \"归属\"");
        // For a doctor, 归属 opens doctorManagerPage with isSale=false; the sales user opened next
        // gets gradedIndexPage with isSale=true.
        assertTrue(app.screen(), app.screen().startsWith("shop:doctorManagerPage {param={isSale=false, userId=2001}}"));
        // Ends this Main before a second user's Main is opened in the same test.
        app.close();

        openMain("token-sales-3001");
        app.step("tap \"归属\"");
        assertTrue(app.screen(), app.screen().startsWith("shop:gradedIndexPage {param={isSale=true, userId=3001}}"));
    }

    @Test
    public void theNativeScreensThatFlutterPagesAskForOpen() {
        openMain("token-doctor-2001");
        // The Type field picks the native screen: BloodList opens the meter list and BindingMeter
        // opens BleActivity.
        app.step("flutter MultiplayerUpload {\"Type\": \"BloodList\"}");
        assertTrue(app.top() instanceof BloodMeterListActivity);
        app.step("back");
        app.step("flutter MultiplayerUpload {\"Type\": \"BindingMeter\"}");
        assertTrue(app.top() instanceof BleActivity);
        app.step("back");
        app.step("flutter SystemEvent {\"Type\": \"singleChat\", \"yunxinAccid\": \"p1001\", \"userName\": \"张三\"}");
        assertTrue(app.top() instanceof KtSingleChatActivity);
        app.step("back");
        app.step("flutter SystemEvent {\"Type\": \"CallUp\", \"phone\": \"13800000001\"}");
        // The phone number of a CallUp event becomes a tel: intent that leaves the app.
        assertEquals("tel:13800000001", app.outside().getDataString());

        // the scanner needs the camera: asked first, it opens once allowed, with the page's other values
        app.step("flutter SystemEvent {\"Type\": \"SystemScan\", \"from\": \"planManager\"}");
        // Main stays on top until the camera permission is granted.
        assertTrue(app.top() instanceof MainActivity);
        app.step("allow");
        assertTrue(app.top() instanceof JYScanQRCodeActivity);
        assertEquals("planManager", app.top().getIntent().getStringExtra("from"));
    }

    @Test
    public void theFloatingServiceIconOfADoctorOpensCustomerService() {
        openMain("token-doctor-2001");
        View icon = app.top().findViewById(R.id.kefuView);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // A down and an up event at the same point and time make a tap with no movement; settle(1)
        // then lets customer service start.
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        app.settle(1);
        assertTrue(app.top() instanceof CustomServiceActivity);
    }
}
