/*
 * An activity that relays a login result to LoginResultDispatcher and then closes. It is started
 * through launch, or it receives a new intent that carries a "login_result" extra; onCreate and
 * onNewIntent both try handleLoginResult first. Without a result, onCreate either opens the
 * AutoLoginActivity of the "com.solrinia.heartsquare" package with the message, or starts
 * LoginLauncher. If onDestroy runs before any result was delivered, it dispatches code 2 with a
 * null second argument.
 */
package com.solrinia.heartsquare.login4doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solrinia.core.utils.Logger;
import com.solrinia.hsdoctor.activity.BaseActivity;

/**
 * 自动登录管家App的界面，通过调用该Activity触发登录结果回调
 */

public class AutoLoginActivity extends BaseActivity implements LoginResultListener {


    /**
     * Set in onLoginResult so that onDestroy skips its fallback dispatch after a real result.
     */
    private boolean resultDelivered;

    public static void launch(Context context, boolean gotoHS, String msg) {
        Intent intent = new Intent();
        // Needed because the caller's context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, AutoLoginActivity.class);
        intent.putExtra("is_goto_hs", gotoHS);
        if (msg != null) {
            intent.putExtra("extra_msg", msg);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean handled = handleLoginResult();
        if(!handled){//跳转到管家
            Intent intent = getIntent();
            boolean gotoHS = intent.getBooleanExtra("is_goto_hs", false);
            if(gotoHS){
                Intent hsintent = new Intent();
                hsintent.setClassName("com.solrinia.heartsquare", "com.solrinia.heartsquare.login4doctor.AutoLoginActivity");
                // Forwards the message as given, which may be null when launch received none.
                hsintent.putExtra("extra_msg", intent.getStringExtra("extra_msg"));
                startActivity(hsintent);
            } else{
                LoginEntry entry = new LoginEntry();
                LoginLauncher.start(entry);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent in handleLoginResult reads this new one.
        setIntent(intent);
        handleLoginResult();
    }

    /**
     * @return true if the intent carries a login result
     */
    private boolean handleLoginResult() {
        boolean logged = false;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("login_result")) {
            logged = true;

            // The key is known to exist, so 3 comes back only if the stored value is not an int.
            int loginResult = intent.getIntExtra("login_result", 3);
            String ticket = intent.getStringExtra("ticket");
            Logger.log("AutoLoginActivity", "handleHSResult loginResult: %d, hasTicket: %s", loginResult, ticket != null);
            onLoginResult(loginResult, ticket);
        }

        return logged;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!resultDelivered) {
            // 销毁前未回调过结果时，补发一次结果
            LoginResultDispatcher.getInstance().dispatch(2, null);
        }
    }

    @Override
    public void onLoginResult(int loginResult, String combinedTicket) {

        resultDelivered = true;
        
        LoginResultDispatcher.getInstance().dispatch(loginResult, combinedTicket);
        // finish leads to onDestroy, where resultDelivered is already true, so the fallback is not
        // sent.
        finish();
    }
}
