package com.solrinia.hsdoctor.activity.login;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.activity.main.MainActivity;
import com.solrinia.hsdoctor.bean.LoginInfo;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.common.provider.TokenProvider;
import com.solrinia.hsdoctor.flutter.event.LoginEvent;
import com.solrinia.hsdoctor.http.Api;
import com.solrinia.hsdoctor.manager.AccountManager;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.network.levedata.BaseObserver;
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack;

import standin.carrier.OneKeyLogin;

/**
 * The sign-in screen SplashActivity opens when there is no token or cached user. The sign-in itself
 * is a host service: the Flutter login page hands over the app's token ("OnLogin" with "Token"), or
 * the carrier's one-key sign-in gives a token that User/oneKeyLogin exchanges for it. The token then
 * becomes the access token, its user is cached, and MainActivity opens.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Kept in a field so that the very instance registered in onCreate is the one removed in
     * onDestroy.
     */
    private final LoginEvent loginEvent = new LoginEvent() {
        @Override
        public void onLogin(String token) {
            login(token);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The listener lives as long as this screen. It is removed in onDestroy, or the singleton
        // would keep calling into a finished activity.
        FlutterBoostPlugin.singleton().addEventListener("OnLogin", loginEvent);
        // The carrier's token pair goes to quickLogin, whose reply carries the app's own access
        // token. From there it follows the same path as a Flutter sign-in.
        findViewById(R.id.tv_one_key_login).setOnClickListener(v -> OneKeyLogin.getToken(this, (token, accessToken) ->
                Api.Companion.getLoginApi().quickLogin(token, accessToken).observe(this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<LoginInfo>>() {
                    @Override
                    public void onSuccess(ApiResponse<LoginInfo> response) {
                        login(response.getData().getAccessToken());
                    }
                }))));
    }

    /** Keeps the token, and once its user is fetched and cached (MainActivity builds its tabs from it), opens Main. */
    private void login(String token) {
        // The token is set before getUserInfo, so that request is made as the newly signed-in
        // user.
        TokenProvider.Companion.getInstance().setToken(token);
        AccountManager.getInstance().refresh();
        Api.Companion.getUserApi().getUserInfo().observe(this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<UserInfo>>() {
            @Override
            public void onSuccess(ApiResponse<UserInfo> response) {
                UserManager.getInstance().refresh(response.getData());
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra("refreshUserInfo", true);
                startActivity(intent);
                // Finishing here keeps Back in MainActivity from returning to the sign-in screen.
                finish();
            }
        }));
    }

    @Override
    protected void onDestroy() {
        FlutterBoostPlugin.singleton().removeEventListener(loginEvent);
        super.onDestroy();
    }
}
