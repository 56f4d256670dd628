package com.solrinia.hsdoctor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.jy.baselibrary.utils.JYSpTool;
import com.solrinia.hsdoctor.common.provider.app.AppProvider;

import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.jpush.android.api.JPushInterface;
import standin.backend.BackendStandIn;

/**
 * Runs the app under Robolectric from its launcher Intent, on the backend and mail stand-ins, through a file of
 * steps, and prints after each step the activity on top and the texts on screen. Steps, one a line
 * ('#' starts a comment):
 * <pre>
 *   tap &lt;view id name&gt; | tap "&lt;text&gt;"   click the view (or its nearest clickable parent, or list row)
 *   type &lt;view id name&gt; &lt;text&gt;           set an EditText's text
 *   back                                 the back key (a showing dialog first)
 *   allow | deny                         answer the permissions the app asks for
 *   flutter &lt;event&gt; &lt;JSON object&gt;       an event that a Flutter page sends
 *   push &lt;JSON extra&gt;                    a JPush custom message with that extra
 *   wait &lt;seconds&gt;                        let the app's clock run
 * </pre>
 * Run: {@code mvn -B -q test -Dtest=AppRunner -Dsteps=<file>} (see README). As a test's rule, it runs
 * the stand-ins for each test and closes the app's activities after it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner implements TestRule {

    /**
     * These lists run in parallel: requestCodes[i] belongs to stack[i], -1 means no result is
     * expected, and the last entry is on top.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * A toast is printed only when it differs from the one printed before.
     */
    private String lastToast;
    /** The activity waiting on the user's answer to its permission request. */
    private Activity asking;
    /** The activity started last. */
    private Activity started;
    /** The last Intent that another app (browser, dialer, installer...) would have opened. */
    private Intent outside;
    /** The mail stand-in: the SMTP server that CrashActivity mails its report to. */
    private GreenMail mail;

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps");
        assertNotNull("give the steps file with -Dsteps=<file>", steps);
        BackendStandIn backend = TestBackend.start();
        startMail();
        try {
            launch();
            for (String line : Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                    step(line.trim());
                }
            }
        } finally {
            // Teardown runs in reverse of start: activities first, then mail, then the backend.
            close();
            stopMail();
            TestBackend.stop(backend);
        }
    }

    @Override
    public Statement apply(Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                BackendStandIn backend = TestBackend.start();
                startMail();
                try {
                    test.evaluate();
                } finally {
                    close();
                    stopMail();
                    TestBackend.stop(backend);
                }
            }
        };
    }

    /** Starts GreenMail's SMTP server on a free port, taking any sign-in, and points CrashActivity's mail server at it. */
    private void startMail() {
        // A dynamic port avoids clashes between runs; disabled authentication accepts any user and
        // password.
        mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort()).withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        mail.start();
        System.setProperty("hs.smtp.host", ServerSetupTest.SMTP.getBindAddress());
        System.setProperty("hs.smtp.port", String.valueOf(mail.getSmtp().getPort()));
    }

    private void stopMail() {
        // Cleared, so a later test without this rule doesn't reach a stopped server.
        System.clearProperty("hs.smtp.host");
        System.clearProperty("hs.smtp.port");
        mail.stop();
    }

    /** The mail stand-in, holding the mails that reached it. */
    public GreenMail mail() {
        return mail;
    }

    /** Starts the app as the launcher does and prints the first screen. */
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * A device where the app has run before: terms accepted, permissions granted, and the seeded
     * {@code token}'s user signed in and cached.
     */
    public static void returningUser(String token) {
        Application app = RuntimeEnvironment.getApplication();
        JYSpTool.putString(app, "key_agree", "v1.0");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        TestBackend.login(token);
    }

    /** Starts the app from another Intent, such as a notification's. */
    public void launch(Intent intent) {
        // a new process: AppProvider finds this test's application, not the one a former test left,
        // and FileProvider this test's folders
        try {
            Field provider = AppProvider.class.getDeclaredField("instance");
            provider.setAccessible(true);
            provider.set(null, null);
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // -1: nothing is waiting for a result from the launched activity, so finishing it sends
        // none back.
        start(intent, -1);
        // Five seconds of the app's clock for the first screen's delayed posts and calls.
        settle(5);
        print("launch");
    }

    /** Finishes every activity still open, newest first, as the system does when the app's task goes. */
    public void close() {
        while (!stack.isEmpty()) {
            // As each activity goes, its caller is briefly resumed before it is finished too, as
            // on a device.
            top().finish();
            finish(stack.size() - 1);
        }
    }

    /** Runs one step and prints the screen after it. */
    public void step(String line) {
        // At most three parts: the command, an id, and the rest of the line kept whole, so typed
        // text may contain spaces.
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "tap":
                // substring(4) drops "tap" and keeps quoted text with its spaces.
                click(find(line.substring(4).trim()));
                break;
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "scroll":
                View scrolled = find(words[1]);
                // Scrolls by one view height.
                scrolled.scrollBy(0, scrolled.getHeight());
                break;
            case "back":
                // A showing dialog gets the back key before the activity, as on a device.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else {
                    // Both halves of the key press are sent, as the system sends them.
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "allow":
            case "deny":
                answerPermissions(words[0].equals("allow"));
                break;
            case "flutter":
                // Gson reads JSON numbers into a Map as Double, so 3 arrives as 3.0; with no
                // object the event gets null.
                Map<?, ?> args = words.length > 2 ? new Gson().fromJson(words[2], Map.class) : null;
                FlutterBoostPlugin.singleton().receiveFromFlutter(words[1], args);
                break;
            case "push":
                Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                        .putExtra(JPushInterface.EXTRA_EXTRA, line.substring(4).trim());
                RuntimeEnvironment.getApplication().sendBroadcast(push);
                break;
            case "wait":
                settle(Integer.parseInt(words[1]));
                break;
            default:
                // An unknown command stops the run instead of being skipped.
                throw new IllegalArgumentException("unknown step: " + line);
        }
        // Two seconds after every step for its posts, calls and screen changes.
        settle(2);
        print(line);
    }

    public Activity top() {
        // Throws when no activity is open, so print checks the stack first.
        return stack.get(stack.size() - 1).get();
    }

    /** The texts on screen: the showing dialog's, the showing popup's, then the top activity's. */
    public String screen() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            texts.add("[dialog]");
            collect(dialog.getWindow().getDecorView(), texts);
            texts.add("[/dialog]");
        }
        if (popup() != null) {
            texts.add("[popup]");
            collect(popup(), texts);
            texts.add("[/popup]");
        }
        // Texts follow the view tree depth first and are joined with " | ".
        collect(top().getWindow().getDecorView(), texts);
        return String.join(" | ", texts);
    }

    private void print(String step) {
        String toast = ShadowToast.getTextOfLatestToast();
        String text = "> " + step + (stack.isEmpty() ? "\n  top: none, the app has closed"
                : "\n  top: " + top().getClass().getSimpleName() + "\n  screen: " + screen())
                + (asking != null ? "\n  asks for: " + String.join(", ", shadowOf(asking).getLastRequestedPermission().requestedPermissions) : "")
                + (toast != null && !toast.equals(lastToast) ? "\n  toast: " + toast : "") + "\n";
        // Remembered, so the same toast isn't reported again after later steps.
        lastToast = toast;
        System.out.print(text);
    }

    public Intent outside() {
        return outside;
    }

    /**
     * Lets the app run: the main looper's clock moves on by {@code seconds} (delayed posts come due),
     * with pauses for the network threads, and every activity the app starts or finishes is driven
     * through its life cycle.
     */
    public void settle(int seconds) {
        // Ten 100 ms steps per second: "wait 3" moves the clock 3 s in 30 steps, sleeping 15 ms of
        // real time in each.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
            follow();
        }
        // A final idle runs whatever has come due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Lets the app run, as settle does, until {@code done} holds; fails after ten seconds. */
    public void until(BooleanSupplier done) {
        // Ten seconds of wall time, not of the app's clock; each round also moves that clock by
        // 100 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting: " + screen(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
            follow();
        }
    }

    private static void sleep() {
        try {
            // Real time for OkHttp and other threads, which the looper clock does not drive.
            Thread.sleep(15);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void follow() {
        // Repeats until a pass changes nothing, since one start or finish can cause another.
        boolean changed = true;
        while (changed) {
            changed = false;
            // the starts are the system's: any activity's shadow reads them, also once all have finished
            ShadowActivity.IntentForResult next = started == null ? null : shadowOf(started).getNextStartedActivityForResult();
            if (next != null) {
                start(next.intent, next.requestCode);
                changed = true;
            }
            // Goes from the top down, so removing an index doesn't shift the ones still to be
            // checked.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    finish(i);
                    changed = true;
                }
            }
        }
        // the system's list of running tasks, which the app reads to know whether it is in the foreground
        android.app.ActivityManager manager = RuntimeEnvironment.getApplication().getSystemService(android.app.ActivityManager.class);
        // One task with the top activity, or no task once all activities have closed.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = stack.isEmpty() ? null : top().getComponentName();
        shadowOf(manager).setTasks(stack.isEmpty() ? Collections.emptyList() : Collections.singletonList(task));
    }

    /** Answers the pending permission request as the user would in the system's dialog. */
    private void answerPermissions(boolean allow) {
        assertNotNull("no permission request is showing", asking);
        Activity activity = asking;
        // Cleared first, because the activity may ask again inside the result callback.
        asking = null;
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granting at the application makes later permission checks pass; a denial leaves the
            // grants as they were.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        // A permission request waits for an allow or deny step; no activity starts.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            asking = top();
            return;
        }
        // An Intent with no component is kept for outside() and is not started.
        if (intent.getComponent() == null) {
            System.out.println("  (an Intent for another app: " + intent + ")");
            outside = intent;
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (!stack.isEmpty()) {
            // The previous top pauses and stops, as when a new screen covers it.
            stack.get(stack.size() - 1).pause().stop();
        }
        // setup runs create, start and resume, so the new screen shows before follow goes on.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        started = top();
        requestCodes.add(requestCode);
        // Runs the posts the new screen made while starting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void finish(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        // Removed together with the controller, so the two lists stay aligned.
        int requestCode = requestCodes.remove(index);
        Activity activity = controller.get();
        // An activity that is already destroyed is not driven through its life cycle again.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Only removing the top activity resumes its caller; a finish lower in the stack does
        // neither that nor the result.
        if (index > 0 && index == stack.size()) {
            ActivityController<? extends Activity> caller = stack.get(index - 1);
            // -1 marks a plain start, which returns no result.
            if (requestCode >= 0) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(caller.get()).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            // The caller goes through restart, start and resume, as when the screen above it
            // closes.
            caller.restart().start().resume();
        }
    }

    /** A view by id name, or by its exact text in quotes, on the showing dialog first, then the showing popup. */
    public View find(String what) {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (popup() != null) {
            roots.add(popup());
        }
        roots.add(top().getWindow().getDecorView());
        for (View root : roots) {
            View found;
            if (what.startsWith("\"")) {
                // The quotes are stripped: "Log in" matches a TextView whose text is exactly Log
                // in.
                found = byText(root, what.substring(1, what.length() - 1));
            } else {
                // The name resolves in the top activity's package; an unknown name gives 0 and
                // matches nothing.
                int id = top().getResources().getIdentifier(what, "id", top().getPackageName());
                found = id == 0 ? null : root.findViewById(id);
            }
            // A match on a hidden view falls through to the next root.
            if (found != null && found.isShown()) {
                return found;
            }
        }
        throw new AssertionError("no view " + what + " on screen: " + screen());
    }

    /** The content of the latest popup window (a menu), while it shows. */
    private static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    private static View byText(View view, String text) {
        // Hidden views and everything under them are skipped.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = byText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or its nearest clickable parent; a list row is clicked through its list. */
    public static void click(View view) {
        View child = view;
        // Walks up from the view: the first AdapterView above it, or the first view with a click
        // listener, takes the click.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // child != v keeps a tap on the list itself from counting as a row.
            if (v instanceof AdapterView && child != v) {
                AdapterView<?> list = (AdapterView<?>) v;
                // child is the list's direct row that holds the tapped view.
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            child = v;
        }
        // With no listener anywhere above it, the view itself is clicked.
        view.performClick();
    }

    private static void collect(View view, List<String> texts) {
        // a view scrolled out of the window, such as a pager's other pages, is not on screen
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Newlines become spaces, so each text stays on one printed line.
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
