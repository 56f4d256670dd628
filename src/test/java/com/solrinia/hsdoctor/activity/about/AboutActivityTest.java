/*
 * Each test signs a patient into the test backend and builds AboutActivity. The result of the
 * version check depends on the installed version code. Raised to 2, the check shows a 无更新 toast
 * and no dialog. At the default version 1.0, it shows an UpdateDialog offering 1.1 with its notes.
 * A third test taps the disclaimer text and renders the Flutter page that opens, to check its
 * route and param.
 */
package com.solrinia.hsdoctor.activity.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.Screen;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.weiget.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login("token-patient-1001");
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void theInstalledNewestVersionHasNoUpdate() {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Changes the version code the package manager reports for the app itself; the value 2 is
        // what turns the check into 无更新 below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app).versionCode = 2;
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        about.findViewById(R.id.check_version).performClick();

        // The toast follows a backend round trip, so the looper is idled until it appears instead
        // of being checked once.
        TestBackend.idleUntil(() -> "无更新".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void theSeedsNewerVersionIsOffered() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本号 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.check_version).performClick();

        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // The dialog shows the installed version name and the newer one from the backend's seed,
        // joined by " > ".
        assertEquals("1.0 > 1.1", ((TextView) update.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals("签到日历改版；修复若干问题", ((TextView) update.findViewById(R.id.tv_note)).getText().toString());
    }

    @Test
    public void thePrivacyTextOpensAsAnArticle() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        about.findViewById(R.id.tv_disclaimer).performClick();

        // The rendered page text is the route on its first line, then the params map.
        assertEquals("shop:article\n{param=privacy}", Screen.flutterPage(shadowOf(about).getNextStartedActivityForResult().intent));
    }
}
