/*
 * Uses Robolectric to check that ActivityManager follows the activities' lifecycles. It finds a
 * live activity by simple class name and returns the last one created. finishAllActivity finishes
 * every activity but the newest, and a destroyed activity leaves the manager's list.
 */
package com.jy.baselibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {

    public static class ListActivity extends Activity {
    }

    public static class DetailActivity extends Activity {
    }

    @Test
    public void theApplicationKeepsTheListOfLiveActivities() {
        ActivityController<ListActivity> list = Robolectric.buildActivity(ListActivity.class).setup();
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class).setup();
        ActivityManager manager = ActivityManager.getInstance();
        // The lookup uses the simple class name, not the fully qualified one.
        assertSame(list.get(), manager.findActivityByName("ListActivity"));
        // DetailActivity was set up second, so it is the last one.
        assertSame(detail.get(), manager.getLastActivity());

        // Everything but the newest screen is finished.
        manager.finishAllActivity();
        assertTrue(list.get().isFinishing());
        assertFalse(detail.get().isFinishing());

        // A destroyed screen leaves the list.
        list.destroy();
        assertNull(manager.findActivityByName("ListActivity"));
        // Also destroyed, so that the singleton manager does not keep it for later tests.
        detail.destroy();
    }
}
