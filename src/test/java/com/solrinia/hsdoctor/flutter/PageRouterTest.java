/*
 * Checks that PageRouter.open starts a BoostFlutterActivity for a result with the given request
 * code, drops the query from the route and passes the params along; the page built from the
 * recorded intent shows the route and params as one text.
 */
package com.solrinia.hsdoctor.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PageRouterTest {

    @Test
    public void opensTheRouteWithoutItsQueryForAResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("param", "setPwd");

        // The ?from=settings part must be gone, because the shown text starts with
        // shop:setPassword alone.
        assertTrue(PageRouter.open(activity, "shop:setPassword?from=settings", params, 10001));

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10001, started.requestCode);
        // Robolectric only records the start, so the page is built here from that intent.
        BoostFlutterActivity page = Robolectric.buildActivity(BoostFlutterActivity.class, started.intent).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        assertEquals("shop:setPassword\n{param=setPwd}", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
