/*
 * Drives the start from the launcher through the AppRunner rule. The test launches the app, issues
 * text steps such as taps, back and permission denial, and waits on conditions or on a number of
 * seconds. The tests cover refused terms ending the process, a first run that refuses permissions
 * and still reaches the ad and then login, a forced update that cannot be dismissed, an optional
 * update that is downloaded for the installer, a failed download, and a skipped update that lands
 * a doctor on the doctor tabs. Returning users are seeded by token before launch.
 */
package com.solrinia.hsdoctor.activity.splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jy.baselibrary.utils.JYSpTool;
import com.solrinia.hsdoctor.AppRunner;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.activity.login.LoginActivity;
import com.solrinia.hsdoctor.activity.main.MainActivity;
import com.solrinia.hsdoctor.common.provider.UserProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;

/** The start from the launcher: terms, permissions, the update check, the ad of the day, then login or main. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final AppRunner app = new AppRunner();

    @Test
    public void declinedTermsEndTheApp() {
        app.launch();
        app.step("tap tv_agree");
        // Agreeing without ticking the checkbox only shows a toast; the terms dialog stays open.
        assertEquals("请先勾选同意", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The installed security manager permits everything except exiting: System.exit becomes a
        // SecurityException whose message carries the status, so the test survives and can assert
        // that status 0 was used.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            app.step("tap tv_cancel");
            fail("the app went on");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Removed in finally so that later tests run without the exit guard.
            System.setSecurityManager(null);
        }
        assertTrue(app.top().isFinishing());
        assertNull(shadowOf(app.top()).getNextStartedActivity());
        // The consent key stays empty because the terms were never accepted.
        assertEquals("", JYSpTool.getString(app.top(), "key_agree"));
    }

    @Test
    public void theFirstRunGoesOnWhenPermissionsAreRefusedAndShowsTheAdBeforeTheLogin() {
        // a new install has no user; UserProvider keeps the last one read in this test process
        JYSpTool.putJSONCache(RuntimeEnvironment.getApplication(), "key_user_info", "{}");
        UserProvider.Companion.getInstance().refresh();
        app.launch();
        app.step("tap checkBox");
        app.step("tap tv_agree");
        // Accepting stores a version string under key_agree and then requests storage and
        // phone-state permissions in that order.
        assertEquals("v1.0", JYSpTool.getString(app.top(), "key_agree"));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                shadowOf(app.top()).getLastRequestedPermission().requestedPermissions);

        app.step("deny");
        app.until(() -> app.top() instanceof SplashActivity && app.top().findViewById(R.id.iv_ad).getVisibility() == View.VISIBLE);
        // the seeded ad stays for its 3 seconds, then there is no token: the login screen
        app.settle(3);
        assertTrue(app.top() instanceof LoginActivity);
    }

    /** Taps 立即更新 on a device that lets the app install packages: the download ends and the installer gets its file. */
    private void updateAndAssertTheInstallerGetsTheDownload() {
        // Lets the app install packages, so that after the download the file is handed to the
        // installer through an outside intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        app.step("tap \"立即更新\"");
        app.until(() -> app.outside() != null);
        // The progress dialog ends at 100 once the whole file has arrived.
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        Intent installer = app.outside();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("urdoctor.apk", installer.getData().getLastPathSegment());
        // The downloaded file lives under apk_download in the app's external files directory and
        // must not be empty.
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "apk_download/urdoctor.apk").length() > 0);
    }

    @Test
    public void aForcedUpdateBlocksTheStart() {
        // This sales user is served a forced update, so the dialog hides its cancel button.
        AppRunner.returningUser("token-sales-3001");
        app.launch();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("1.0 > 1.1", ((TextView) update.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals(View.GONE, update.findViewById(com.jy.im.R.id.tv_cancel).getVisibility());

        // Neither back nor 5 seconds of waiting closes a forced update, and the app stays on the
        // splash screen.
        app.step("back");
        app.settle(5);
        assertTrue(update.isShowing());
        assertTrue(app.top() instanceof SplashActivity);

        updateAndAssertTheInstallerGetsTheDownload();
    }

    @Test
    public void aDoctorsOptionalUpdateIsDownloadedForTheInstaller() {
        AppRunner.returningUser("token-doctor-2001");
        app.launch();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        updateAndAssertTheInstallerGetsTheDownload();
    }

    @Test
    public void aFailedDownloadOffersTheUpdateAgain() {
        AppRunner.returningUser("token-doctor-2001");
        app.launch();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        // the download finds no server
        String backend = System.getProperty("hs.backend.url");
        // Port 1 on loopback has no server, so the download fails; the original URL is restored in
        // finally.
        System.setProperty("hs.backend.url", "http://127.0.0.1:1");
        try {
            app.step("tap \"立即更新\"");
            // After the failure the update dialog is shown again, with a retry toast.
            app.until(update::isShowing);
        } finally {
            System.setProperty("hs.backend.url", backend);
        }
        assertEquals("更新失败，请重试。", ShadowToast.getTextOfLatestToast());
        // Cancelling after a failed optional update still continues to the main screen.
        app.step("tap tv_cancel");
        app.until(() -> app.top() instanceof MainActivity);
    }

    @Test
    public void anOptionalUpdateCanBeSkippedAndADoctorGetsTheDoctorsTabs() {
        AppRunner.returningUser("token-doctor-2001");
        app.launch();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        app.step("tap tv_cancel");
        app.until(() -> app.top() instanceof MainActivity);
        // The screen dump is passed as the failure message; for a doctor it ends with the five
        // doctor tabs.
        assertTrue(app.screen(), app.screen().endsWith("互动 | 健康 | 方案 | 归属 | 我的 | HS Doctor"));

        app.step("tap \"方案\"");
        // The plan tab opens the planManager page with role 2 and this doctor's id.
        assertTrue(app.screen(), app.screen().startsWith("shop:planManager {param={role=2, doctorId=2001}}"));
    }
}
