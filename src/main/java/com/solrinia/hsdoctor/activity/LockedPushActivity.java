/*
 * Shows incoming push notifications as a list over the lock screen, one row per alert text. Each
 * launching intent adds its "data" bundle to the shared bundles list: the first in onCreate, later
 * ones through onNewIntent. The inner adapter reads that list directly, so the two always agree on
 * size and order. Tapping a row unlocks the device, clears that notification, passes its bundle to
 * PushRouter and closes the screen. The EventBus registration made in onCreate is undone in
 * onDestroy.
 */
package com.solrinia.hsdoctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solrinia.core.f.ClickGuard;
import com.solrinia.core.f.EventBus;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.util.LockScreenHelper;
import com.solrinia.hsdoctor.util.PushRouter;

import java.util.ArrayList;
import java.util.List;

public class LockedPushActivity extends BaseLockActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Pushes in arrival order; list positions are adapter positions, and entries are only ever
     * appended while the activity lives.
     */
    private List<Bundle> bundles;
    private PushAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window appear above the keyguard and switch the screen on for the first push;
        // later pushes wake the screen through LockScreenHelper in onNewIntent.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        EventBus.getInstance().register(this);

        setContentView(R.layout.activity_locked);
        listView = (ListView) findViewById(R.id.lv_push);
        listView.setOnItemClickListener(this);

        refreshPushList();
    }

    /**
     * Appends the "data" bundle of whatever getIntent returns, including null when the extra is
     * absent, so callers must set the current intent before calling it.
     */
    private void refreshPushList() {

        Bundle data = getIntent().getBundleExtra("data");
        if (bundles == null) {
            bundles = new ArrayList<>();
        }
        bundles.add(data);

        // The first call creates and attaches the adapter; later calls only notify, because the
        // adapter reads bundles live rather than holding a copy.
        if (adapter == null) {
            adapter = new PushAdapter(this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must run before refreshPushList, otherwise getIntent would still return the creating
        // intent and its old bundle would be appended a second time.
        setIntent(intent);
        // wake the screen for the newly arrived push
        LockScreenHelper.showLock(this,
                PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
        refreshPushList();
    }

    @Override
    protected void onPause() {
        // Runs on every pause, whether or not showLock was called during this instance's life.
        LockScreenHelper.hideLock();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tap is dropped when ClickGuard.isAllowed returns false for this string resource id.
        if (!ClickGuard.isAllowed(R.string.press_double_enter)) {
            return;
        }

        LockScreenHelper.unlock(this);
        // The position indexes bundles directly, matching getItem and getItemId in the adapter.
        Bundle data = bundles.get(position);
        // Bundle.getInt yields 0 when the id key is missing, and that 0 is then passed to
        // clearNotificationById.
        int nId = data.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        JPushInterface.clearNotificationById(this, nId);
        PushRouter.route(this, data);
        // Only the tapped notification is cleared; the other rows are not touched before the
        // activity finishes.
        finish();
    }

    /**
     * Backed by the outer bundles field, so getCount, getItem and getView all reflect appends as
     * soon as notifyDataSetChanged runs.
     */
    private class PushAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public PushAdapter(Context context) {

            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return bundles.size();
        }

        @Override
        public Object getItem(int position) {
            return bundles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row inflates the layout once and caches its TextView in the tag; a recycled
            // row reuses that holder and only resets the text.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_locked, null);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Bundle data = bundles.get(position);
            String alert = data.getString(JPushInterface.EXTRA_ALERT);
            holder.contentView.setText(alert);

            return convertView;
        }
    }

    private class ViewHolder {
        TextView contentView;
    }
}
