/*
 * FlutterBoost event listener that reacts only to "OnLogin" events carrying a "Token" entry and
 * hands that token, which must be a String, to the subclass's onLogin.
 */
package com.solrinia.hsdoctor.flutter.event;

import android.util.Log;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

public abstract class LoginEvent implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String key, Map arguments) {
        if(key.equals("OnLogin")){
            if ( arguments.containsKey("Token")){
                String token = (String) arguments.get("Token");

                Log.d("token", "-->===>"+arguments.keySet());


                onLogin(token);
            }
        }
    }

    public abstract void onLogin(String token);
}
