/*
 * Hosts one guide step chosen by the FRAGMENT_ID extra: a web page, a reminder, the session join
 * form, or a GuideHelper flow that opens its own screen. Types 3 and 4 create the helper and start
 * it with request code 10111. onActivityResult passes a successful 10111 result back to that
 * helper and finishes on any other result code for that request, and onDestroy releases the
 * helper. When no fragment is built, the title bar is hidden.
 */
package com.solrinia.hsdoctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.fragment.PageFragment;
import com.solrinia.hsdoctor.fragment.ReminderFragment;
import com.solrinia.hsdoctor.fragment.SessionJoinFragment;
import com.solrinia.hsdoctor.fragment.WebPageFragment;
import com.solrinia.hsdoctor.manager.GuideCallbacks;
import com.solrinia.hsdoctor.manager.GuideHelper;

/**
 * 显示网页, 其他说明,
 * 
 * @see GuideCallbacks
 */
public class SessionJoinGuideActivity extends BaseActivity {

    /**
     * Set only for types 3 and 4 and null otherwise, which is why the result and destroy paths
     * check it.
     */
    private GuideHelper guideHelper;

    private static Intent createGuideIntent(Activity activity, int type) {
        Intent intent = new Intent(activity, SessionJoinGuideActivity.class);
        intent.putExtra("FRAGMENT_ID", type);
        return intent;
    }

    /**
     * Opens the session join form, type 5, for a result.
     */
    public static void startGuideForResult(Activity activity, int requestCode) {
        Intent intent = createGuideIntent(activity, 5);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the alternate GuideHelper flow, type 4, so this screen then shows no fragment of its
     * own.
     */
    public static void startGuideForResultAlt(Activity activity, int requestCode) {
        Intent intent = createGuideIntent(activity, 4);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PageFragment fragment;
        Intent intent = getIntent();
        // Without the extra the type is 1, the web page.
        int type = intent.getIntExtra("FRAGMENT_ID", 1);
        switch (type) {
        case 1:
            String title = getString(R.string.doctor_session_group_conduct);
            fragment = WebPageFragment.newInstance("https://www.clinic-portal.example/manual/rules/index.html", title);
            break;

        case 2:
            fragment = ReminderFragment.newInstance();
            break;

        case 3:
            // the helper starts its own screen; no fragment is shown here
            guideHelper = new GuideHelper();
            guideHelper.startForResult(this, 10111);
            fragment = null;
            break;

        case 4:
            guideHelper = new GuideHelper();
            guideHelper.startAlternateForResult(this, 10111);
            fragment = null;
            break;

        case 5:
            SessionJoinFragment sessionJoinFragment = new SessionJoinFragment();
            fragment = sessionJoinFragment;
            // The form gets a JoinGuideCallback before it is added to the host.
            sessionJoinFragment.setCallback(new GuideCallbacks.JoinGuideCallback());
            break;

        default:
            fragment = null;
            break;
        }

        if (null != fragment) {
            getFragmentHost().addFragment(fragment);
        } else if (getTitleBar() != null) {
            getTitleBar().getRootView().setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 10111) {
                if(null != guideHelper){
                    guideHelper.handleResult(data);
                }
            }
        } else {
            // A helper screen that ends without RESULT_OK closes this activity too, since types 3
            // and 4 have nothing else to show.
            if (requestCode == 10111) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != guideHelper){
            guideHelper.release();
        }
    }


}
