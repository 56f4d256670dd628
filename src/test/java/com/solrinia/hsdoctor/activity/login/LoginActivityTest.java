/*
 * Drives the login screen under Robolectric through the AppRunner rule. Each test sets the line
 * number that the telephony service reports, launches LoginActivity, and then feeds it a step:
 * either a Flutter OnLogin event or a tap. It then waits for the main screen or a toast. The
 * checks read the access token saved under key_access_token and the tab captions that Main shows
 * for the signed-in role.
 */
package com.solrinia.hsdoctor.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.jy.baselibrary.utils.JYSpTool;
import com.solrinia.hsdoctor.AppRunner;
import com.solrinia.hsdoctor.activity.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in, as SplashActivity opens the login screen when there is no token or user. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * A new runner for each test; every launch, step, wait and screen read below goes through it.
     */
    @Rule
    public final AppRunner app = new AppRunner();

    /**
     * Sets the number on the shadow telephony service before launching, so the login screen
     * already finds it when it starts; null leaves the device with no number.
     */
    private void openLogin(String simNumber) {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setLine1Number(simNumber);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    @Test
    public void aPatientSignedInOnTheFlutterPageGetsThePatientsTabs() {
        openLogin(null);
        // An OnLogin with no token signs nobody in.
        app.step("flutter OnLogin {}");
        // Still on the login screen after the empty event, so it is the token that moves the user
        // on.
        assertTrue(app.top() instanceof LoginActivity);
        app.step("flutter OnLogin {\"Token\": \"token-patient-1001\"}");
        // Waits with until rather than asserting at once, as the step alone need not have reached
        // Main yet.
        app.until(() -> app.top() instanceof MainActivity);
        assertEquals("token-patient-1001", JYSpTool.getString(app.top(), "key_access_token"));
        // The patient role has 商城 as its third tab, where the nurse in the next test has 方案 and
        // 归属.
        assertTrue(app.screen(), app.screen().endsWith("互动 | 健康 | 商城 | 客服 | 我的 | HS Doctor"));

        app.step("tap \"商城\"");
        assertTrue(app.screen(), app.screen().startsWith("shop:home | "));
    }

    @Test
    public void theCarriersOneKeySignInLogsInTheAccountOfTheDevicesNumber() {
        // One-key login uses the device's number, and this number is expected to give the nurse
        // account's token.
        openLogin("13900000006");
        app.step("tap tv_one_key_login");
        app.until(() -> app.top() instanceof MainActivity);
        assertEquals("token-nurse-6001", JYSpTool.getString(app.top(), "key_access_token"));
        assertTrue(app.screen(), app.screen().endsWith("互动 | 健康 | 方案 | 归属 | 我的 | HS Doctor"));
    }

    @Test
    public void aNumberWithNoAccountIsRefused() {
        openLogin("13700000000");
        app.step("tap tv_one_key_login");
        // The failure shows only as a toast; settle(1) then lets pending work run, so a late
        // switch to Main would still be caught.
        app.until(() -> "一键登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        app.settle(1);
        assertTrue(app.top() instanceof LoginActivity);
        // An empty string here means no token was saved.
        assertEquals("", JYSpTool.getString(app.top(), "key_access_token"));
    }
}
