/*
 * Runs the whole app through the AppRunner rule as a returning user and waits for the main screen.
 * It then kills a background thread with an exception and waits on both the activity stack and the
 * rule's mail inbox. Finally it taps restart and checks which screen is on top.
 */
package com.solrinia.hsdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrinia.hsdoctor.activity.main.MainActivity;
import com.solrinia.hsdoctor.activity.splash.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jakarta.mail.internet.MimeMessage;

/** An uncaught exception opens the crash screen, which mails its report and restarts the app. */
@RunWith(RobolectricTestRunner.class)
public class CrashActivityTest {
    @Rule
    public final AppRunner app = new AppRunner();

    @Test
    public void anUncaughtExceptionOpensTheCrashScreenWhichMailsTheReportAndRestartsTheApp() throws Exception {
        // The seeded token's number, 1001, is what the mailed body must later show as the user ID.
        AppRunner.returningUser("token-patient-1001");
        app.launch();
        app.until(() -> app.top() instanceof MainActivity);

        // The exception is thrown on a separate thread, not the test thread, so it stays uncaught
        // and reaches the app's default handler instead of failing the test through JUnit.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("the worker failed");
        });
        worker.start();
        // join only waits for the thread to die; the crash screen comes up later, which is why the
        // next line polls for it.
        worker.join();
        app.until(() -> app.top() instanceof CrashActivity);

        // The mail is sent after the crash screen opens, so the test waits for exactly one message
        // before reading index 0.
        app.until(() -> app.mail().getReceivedMessages().length == 1);
        MimeMessage report = app.mail().getReceivedMessages()[0];
        assertEquals("【你的医生异常日志】", report.getSubject());
        String text = (String) report.getContent();
        assertTrue(text, text.contains("用户ID：1001") && text.contains("java.lang.IllegalStateException: the worker failed"));

        app.step("tap crash_error_activity_restart_button");
        assertTrue(app.top() instanceof SplashActivity);
    }
}
