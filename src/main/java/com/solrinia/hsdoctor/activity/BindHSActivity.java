/*
 * Checks that the signed-in account is bound to the HS user id in the "user_id" extra and reports
 * the outcome as the activity result. If already logged in, it verifies at once. Otherwise it
 * registers as a login listener and opens the splash flow, and onLogin later starts verification
 * or fails. A cached HS uid decides the check directly; without one, fresh user info is fetched.
 * Success returns RESULT_OK with the session user id; anything else returns RESULT_CANCELED.
 */
package com.solrinia.hsdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.callback.ResponseCallback;
import com.solrinia.core.utils.ActivityStackManager;
import com.solrinia.core.utils.Logger;
import com.solrinia.core.utils.AppInitializer;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.entity.ErrorResponse;
import com.solrinia.hsdoctor.entity.UserInfo;
import com.solrinia.hsdoctor.manager.SessionManager;

public class BindHSActivity extends BaseTitleActivity implements SessionManager.LoginListener {
    private String userId;
    private boolean waitingForLogin;
    /**
     * Skips the check on the first onResume, which follows onCreate directly.
     */
    private boolean firstResume = true;

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.userId = getIntent().getStringExtra("user_id");

        if (SessionManager.getInstance().isLoggedIn()) {
            verifyBinding();
        } else {
            waitingForLogin = true;

            SessionManager.getInstance().addLoginListener(this);
            SplashActivity.startSplashAndFinish(this, false);
        }
    }

    protected void onResume() {
        super.onResume();

        // A later resume while still logged out means the user came back without signing in, so
        // the bind fails.
        if (!firstResume && !SessionManager.getInstance().isLoggedIn()) {
            finishWithResult(false);
        }

        firstResume = false;
    }

    protected void onDestroy() {
        super.onDestroy();

        Logger.debug("BindHSActivity", "onDestroy");

        SessionManager.getInstance().removeLoginListener(this);
    }

    private void verifyBinding() {
        String currentHsUid = SessionManager.getInstance().getUserInfo().getHsUid();

        // A cached uid decides the result: a match succeeds, and a mismatch shows an error toast
        // and fails without refetching.
        if (!TextUtils.isEmpty(currentHsUid)) {
            if (TextUtils.equals(currentHsUid, userId)) {
                finishWithResult(true);
            } else {
                AppInitializer.showToast(R.string.bind_hs_account_error);
                finishWithResult(false);
            }
        } else {
            if (waitingForLogin) {
                // After a fresh login the fetch is deferred by 500 ms; without a pending login it
                // runs immediately.
                BaseInfoManager.getInstance().getHandler().postDelayed(new Runnable() {
                    public void run() {
                        loadUserInfo();
                    }
                }, 500L);
            } else {
                loadUserInfo();
            }

        }
    }

    private void loadUserInfo() {
        SessionManager.getInstance().fetchUserInfo(this, new ResponseCallback<UserInfo>() {
            public void onResponse(int statusCode, UserInfo result, Object tag) {
                // Success needs HTTP 200 and a fetched HS uid that matches the requested id.
                finishWithResult(statusCode == 200 && result != null
                        && TextUtils.equals(result.getHsUid(), userId));
            }
        }, null, null);
    }

    private void finishWithResult(boolean success) {
        if (success) {
            Intent data = new Intent();
            // Returns the session's own user id, not the HS uid that was compared.
            data.putExtra("user_id", SessionManager.getInstance().getUserId());

            setResult(-1, data);
        } else {
            setResult(0);
        }

        // When the splash flow was launched, the whole activity stack is closed instead of only
        // this screen.
        if (waitingForLogin) {
            ActivityStackManager.getInstance().finishAll();
        } else {
            finish();
        }
    }

    public void onLogin(int statusCode, ErrorResponse errorResponse) {
        Logger.debug("BindHSActivity", "onLogin statusCode: %d", statusCode);

        if (statusCode == 200) {
            // Posted to the shared handler, so verification runs there rather than inside the
            // listener callback.
            BaseInfoManager.getInstance().getHandler().post(new Runnable() {
                public void run() {
                    verifyBinding();
                }
            });
        } else {
            finishWithResult(false);
        }

    }

    public void onLoginProgress(int progress) {
    }
}
