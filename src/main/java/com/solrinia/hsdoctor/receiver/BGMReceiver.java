/*
 * Forwards a fixed set of device broadcast actions to the app's event bus as BgmEvent objects. A
 * single instance is created lazily through getInstance, and its constructor registers it on the
 * application context, so obtaining the instance is what starts listening. Each received intent is
 * passed on whole with its action copied out, so subscribers can branch on the action and read
 * extras from the original intent.
 */
package com.solrinia.hsdoctor.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.jy.baselibrary.event.BgmEvent;

import org.greenrobot.eventbus.EventBus;

public class BGMReceiver extends BroadcastReceiver {
    private final static String TAG = BGMReceiver.class.getSimpleName();
    /**
     * volatile plus the double check in getInstance mean only the first caller constructs and
     * registers the receiver. Later callers get the same object, and the Application they pass is
     * ignored.
     */
    private static volatile BGMReceiver INSTANCE;

    public static BGMReceiver getInstance(Application application) {
        if (INSTANCE == null) {
            synchronized (BGMReceiver.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BGMReceiver(application);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Built fresh on each call; the constructor is its only caller, and it registers for exactly
     * these actions.
     */
    private IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.belmerix.android.ble.connecting");
        intentFilter.addAction("com.belmerix.android.ble.syncing");
        intentFilter.addAction("com.belmerix.android.ble.disconnected");
        intentFilter.addAction("com.belmerix.android.ble.get_ruid_and_total_from_meter");
        intentFilter.addAction("com.belmerix.android.ble.get_glucose");
        intentFilter.addAction("com.belmerix.android.ble.check_record_count");
        intentFilter.addAction("com.belmerix.android.ble.meter_sync_finish");
        intentFilter.addAction("com.belmerix.android.ble.get_brand_name");
        intentFilter.addAction("com.belmerix.android.ble.get_model_name");
        intentFilter.addAction("com.belmerix.android.ble.get_firmware_version");
        intentFilter.addAction("com.belmerix.android.ble.get_ten_error_code_and_battery_voltage");
        return intentFilter;
    }

    private BGMReceiver(Application application) {
        // From API 33 the flag keeps the receiver closed to broadcasts from other apps; earlier
        // versions use the two-argument registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(this, getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(this,getIntentFilter());
        }
    }

    @Override
    public void onReceive(final Context context, final Intent extraIntent) {
        final String action = extraIntent.getAction();
        // Intents with a null or empty action are dropped, since subscribers would have nothing to
        // branch on.
        if (action == null || action.isEmpty()) {
            return;
        }
        BgmEvent event = new BgmEvent();
        event.setAction(action);
        event.setIntent(extraIntent);
        // Each subscriber receives the event on the thread its own EventBus thread mode selects.
        EventBus.getDefault().post(event);
    }
}
