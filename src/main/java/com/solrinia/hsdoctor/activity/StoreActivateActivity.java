/*
 * Starts and hosts the store activation flow. The starters put a fragment_id of 2 or 3 into the
 * Intent, and createFragment maps that type to the consult fragment or the activate fragment.
 * checkAndActivate first needs a network connection, then logs the current user into chat while a
 * loading dialog shows. On success it opens type 2 and asks a HomeActivity caller to resync. A
 * result for request code 10089 is passed through to this activity's own caller.
 */
package com.solrinia.hsdoctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.util.AppInitializer;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.NetworkUtils;
import com.solrinia.easechat.callback.ChatCallback;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.chat.ChatManager;
import com.solrinia.hsdoctor.chat.ConsultFragmentFactory;
import com.solrinia.hsdoctor.fragment.ActivateFragment;
import com.solrinia.hsdoctor.fragment.PageFragment;
import com.solrinia.hsdoctor.manager.SessionManager;
import com.solrinia.hsdoctor.util.LoadingDialog;

public class StoreActivateActivity extends FragmentHostActivity {

    private static Intent createActivateIntent(Context context, int type) {
        return new Intent(context, StoreActivateActivity.class).putExtra("fragment_id", type);
    }

    /**
     * A positive requestCode starts for a result; zero or below starts plainly, as the chat
     * success path does with 0.
     */
    private static void launchActivateIntent(Activity activity, Intent intent, int requestCode) {
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void startActivation(Activity activity) {
        launchActivateIntent(activity, createActivateIntent(activity, 3), 1);
    }

    public static void checkAndActivate(final Activity activity) {
        // Without a connection it only shows a toast and returns, before any dialog is shown.
        if (!NetworkUtils.isConnected(activity)) {
            AppInitializer.showToast(R.string.network_not_connect);
            return;
        }

        LoadingDialog.show(activity, R.string.feedback_system_login);

        String currentUserId = SessionManager.getInstance().getCurrentUser().getMobile();

        // The chat account id is the current user's mobile number with a fixed prefix in front.
        String accountId = "14270" + currentUserId;

        ChatManager.getInstance().login(accountId, new ChatCallback() {

            @Override
            public void onSuccess() {
                LoadingDialog.dismiss();
                launchActivateIntent(activity, createActivateIntent(activity, 2), 0);

                if (activity instanceof HomeActivity) {
                    HomeActivity home = (HomeActivity) activity;
                    home.onResumeSync();
                }
            }

            @Override
            public void onFailure() {
                // Failure only closes the dialog; nothing is opened.
                LoadingDialog.dismiss();
            }
        });

    }

    @Override
    protected BaseFragment createFragment(int type) {
        PageFragment fragment;
        getIntent().getStringExtra("fragment_data");

        switch (type) {
        case 2:
            fragment = ConsultFragmentFactory.create(false);
            break;
        case 3:
            fragment = ActivateFragment.newInstance();
            break;
        default:
            fragment = null;
            break;
        }
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.d("StoreActivateActivity", "onActivityResult requestCode: %d, resultCode: %d", requestCode, resultCode);

        // The result is forwarded unchanged and the activity closes, so the caller that started it
        // sees the same code and data.
        if (requestCode == 10089) {
            setResult(resultCode, data);
            finish();
        }
    }

}
