/*
 * Hosts the device screen. onCreate shows a new DeviceFragment and passes the launching intent to
 * MessageTypeHelper with the fragment controller, and onNewIntent does the same for intents
 * delivered to a running instance.
 */
package com.solrinia.hsdoctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrinia.hsdoctor.fragment.DeviceFragment;
import com.solrinia.hsdoctor.util.MessageTypeHelper;

public class DeviceActivity extends BaseActivity {

    /**
     * Closes the calling activity after starting this one.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, DeviceActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentController.showFragment(DeviceFragment.newInstance());
        MessageTypeHelper.handleIntentMessage(this, fragmentController);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored first, so getIntent returns the new intent while the helper runs.
        setIntent(intent);
        MessageTypeHelper.handleIntentMessage(this, fragmentController);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
