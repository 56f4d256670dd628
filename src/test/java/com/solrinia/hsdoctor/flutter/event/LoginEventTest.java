package com.solrinia.hsdoctor.flutter.event;

import static org.junit.Assert.assertEquals;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginEventTest {

    @Test
    public void onlyAnOnLoginEventWithATokenLogsIn() {
        List<String> tokens = new ArrayList<>();
        LoginEvent listener = new LoginEvent() {
            @Override
            public void onLogin(String token) {
                tokens.add(token);
            }
        };
        FlutterBoostPlugin flutter = FlutterBoostPlugin.singleton();
        flutter.addEventListener("OnLogin", listener);
        flutter.addEventListener("ShopEvent", listener);
        Map<String, Object> withToken = new HashMap<>();
        withToken.put("Token", "token-patient-1001");

        flutter.receiveFromFlutter("ShopEvent", withToken);
        flutter.receiveFromFlutter("OnLogin", new HashMap<>());
        flutter.receiveFromFlutter("OnLogin", withToken);
        flutter.removeEventListener(listener);

        assertEquals(Collections.singletonList("token-patient-1001"), tokens);
    }
}
