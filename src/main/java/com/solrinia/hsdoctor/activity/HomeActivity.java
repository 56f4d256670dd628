/*
 * Main screen for a logged-in user; without a session it opens the splash screen and closes.
 * Startup shows the home fragment, handles any message carried by the intent and registers for
 * login broadcasts. It also acts on an "action" extra that can open VIP purchase, share blood data
 * or switch to the default session group. Bottom buttons switch between tab fragments that are
 * created once and cached, and the logbook tab is chosen from device binding and record count.
 * Sync results update stored preferences and the record tab, and closing the activity may start a
 * final background sync.
 */
package com.solrinia.hsdoctor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.FragmentController;
import com.solrinia.core.event.ContainerProvider;
import com.solrinia.core.event.LocalBroadcastCenter;
import com.solrinia.core.event.LocalReceiver;
import com.solrinia.core.event.NetworkListener;
import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.intent.LocalIntent;
import com.solrinia.core.utils.AppInitializer;
import com.solrinia.core.utils.BackPressExitHelper;
import com.solrinia.core.utils.Logger;
import com.solrinia.core.utils.ModuleInitializer;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.config.Prefs;
import com.solrinia.hsdoctor.data.RecordManager;
import com.solrinia.hsdoctor.entity.SessionGroup;
import com.solrinia.hsdoctor.fragment.BbsHomeFragment;
import com.solrinia.hsdoctor.fragment.HomeFragment;
import com.solrinia.hsdoctor.fragment.MeFragment;
import com.solrinia.hsdoctor.fragment.RecordHomeFragment;
import com.solrinia.hsdoctor.fragment.RecordPairFragment;
import com.solrinia.hsdoctor.fragment.RecordSyncFragment;
import com.solrinia.hsdoctor.fragment.StoreHomeFragment;
import com.solrinia.hsdoctor.manager.CurrentGroupManager;
import com.solrinia.hsdoctor.manager.QueryCallback;
import com.solrinia.hsdoctor.manager.SessionGroupManager;
import com.solrinia.hsdoctor.manager.SessionManager;
import com.solrinia.hsdoctor.statistics.PageTracker;
import com.solrinia.hsdoctor.sync.SyncListener;
import com.solrinia.hsdoctor.sync.SyncManager;
import com.solrinia.hsdoctor.util.Analytics;
import com.solrinia.hsdoctor.util.DialogHelper;
import com.solrinia.hsdoctor.util.ForegroundTracker;
import com.solrinia.hsdoctor.util.HomeStartupHelper;
import com.solrinia.hsdoctor.util.LoadingDialog;
import com.solrinia.hsdoctor.util.MessageTypeHelper;
import com.solrinia.hsdoctor.util.SplashRouter;
import com.solrinia.mata.MataClient;

public class HomeActivity extends BaseActivity implements View.OnClickListener, ContainerProvider, NetworkListener, LocalReceiver, SyncListener {
    /**
     * Wall-clock time in milliseconds of the latest onCreate that got past the login check;
     * readable from anywhere.
     */
    public static long appStartTime;
    private RecordManager recordManager;
    private HomeFragment homeFragment;
    /**
     * Starts at 0, so the first showFragment with any real id proceeds; it changes only when the
     * controller reports success.
     */
    private int currentFragmentId;
    /**
     * True between onResume and onPause; login broadcasts notify MataClient only while it is set.
     */
    private boolean resumed;
    private SparseArray<BaseFragment> fragmentCache = null;

    /**
     * Closes the caller, so back does not return to it.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing else is set up on this path, so recordManager stays null and onDestroy checks
        // for that.
        if (!SessionManager.getInstance().isLoggedIn()) {
            SplashActivity.startSplash(this);
            finish();
        } else {
            HomeStartupHelper.init(this);
            loadSettings();
            initStatusBarHeight();
            recordManager = RecordManager.getInstance();
            homeFragment = new HomeFragment();
            fragmentController.showFragment(homeFragment);
            int messageType = MessageTypeHelper.handleIntentMessage(this, fragmentController);
            // The user is offered to resume an unfinished sync only when the intent carried a
            // message.
            if (messageType > 0) {
                promptContinueSync();
            }

            SplashRouter.init();
            appStartTime = System.currentTimeMillis();
            Logger.debug("HomeActivity", "onCreate,sAppStartTime %s", appStartTime);
            PageTracker.onPageStart("HomeActivity");
            registerLoginReceiver();
            handleLaunchAction();
            // logMessageType passes the same intent to the helper a second time.
            logMessageType("onCreate");
        }
    }

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("kLoginSuccessResponse");
        filter.addAction("kLoginFailedResponse");
        LocalBroadcastCenter.getInstance((Context) this).registerReceiver(this, filter);
    }

    /**
     * Intents without an "action" extra, and unknown action values, do nothing; onNewIntent calls
     * this again for each new intent.
     */
    private void handleLaunchAction() {
        Intent intent = getIntent();
        if (intent.hasExtra("action")) {
            String action = intent.getStringExtra("action");

            if ("open_vip".equals(action)) {
                BuyVipActivity.start(this);
            } else if ("share_blood".equals(action)) {

                // For share_blood, the default group chosen by VIP status becomes the current
                // session; an empty id stops here.
                SessionGroupManager.getInstance().loadDefaultGroup(SessionManager.getInstance().getUserInfo().isVIP(), new QueryCallback<SessionGroup>() {
                    public void onResult(int queryType, int count, SessionGroup message) {
                        String groupId = null;
                        if (message != null) {
                            groupId = message.getId();
                        }
                        if (!TextUtils.isEmpty(groupId)) {
                            switchSession(groupId);
                            boolean bindedHS = !TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getHsUid());
                            // With an HS uid already bound, the share starts at once; otherwise
                            // account binding starts one second later with the account id.
                            if (bindedHS) {
                                MataClient.shareBlood(groupId);
                            } else {
                                BaseInfoManager.getInstance().getHandler().postDelayed(new Runnable() {
                                    public void run() {
                                        MataClient.bindAccount(HomeActivity.this, getAccountProvider().getAccountId());
                                    }
                                }, 1000L);
                            }

                        }

                    }
                });
            } else if ("return_visit".equals(action)) {
                SessionGroupManager.getInstance().loadDefaultGroup(SessionManager.getInstance().getUserInfo().isVIP(), new QueryCallback<SessionGroup>() {
                    public void onResult(int queryType, int count, SessionGroup message) {

                        // A missing group yields null, which switchSession ignores.
                        String groupId = message != null ? message.getId() : null;
                        switchSession(groupId);
                    }
                });

            }

        }
    }

    /**
     * Stores the id as the current group and broadcasts kSwitchSessionIntent with it; a null or
     * empty id changes nothing.
     */
    protected void switchSession(String groupId) {
        if (!TextUtils.isEmpty(groupId)) {
            Prefs.currentGroupId.set(groupId);
            LocalIntent switchSession = new LocalIntent("kSwitchSessionIntent");
            switchSession.putExtra("group_id", (Object) groupId);
            LocalBroadcastCenter.getInstance(BaseInfoManager.getInstance().getContext()).sendBroadcast(switchSession);
        }
    }

    private void loadSettings() {
        // Restores the group id saved by switchSession into the current-group manager.
        CurrentGroupManager.getInstance().setGroupId(Prefs.currentGroupId.get());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home_new;
    }

    protected void onResume() {
        // The foreground tracker is told before the base class runs its own onResume.
        ForegroundTracker.getInstance().onActivityResumed();
        super.onResume();
        this.resumed = true;
    }

    @Override
    protected void onPause() {
        ForegroundTracker.getInstance().onActivityPaused();
        super.onPause();
        this.resumed = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        logMessageType("onNewIntent");
        handleLaunchAction();
    }

    /**
     * Besides logging, this handles the intent's message: for a session message it returns the
     * controller to its first entry when another fragment is showing, then refreshes the home
     * fragment.
     */
    private void logMessageType(Object tag) {
        FragmentController manager = getFragmentController();
        int messageType = MessageTypeHelper.handleIntentMessage(this, manager);
        Logger.debug("HomeActivity", "%s messageType: %d", tag, messageType);
        if (MessageTypeHelper.isSessionMessage(messageType)) {
            if (manager.getCurrentFragment() != homeFragment) {
                manager.popToIndex(0);
            }

            homeFragment.refresh();
        }

    }

    private void promptContinueSync() {
        // The prompt appears only while the continue-sync flag is set; onSyncComplete clears it
        // after a complete sync.
        if (Prefs.needContinueSync.get()) {
            DialogHelper.showConfirmDialog(this, R.string.dialog_desc_continue_sync, false, new DialogHelper.OnDialogClickListener() {
                public void onConfirm() {
                    LoadingDialog.show(HomeActivity.this, R.string.sync_data, false, false);
                    // This activity is both context and listener, so onSyncComplete is what
                    // dismisses the loading dialog.
                    HomeActivity.this.startSync();
                }

                public void onCancel() {
                }
            });
        }

    }

    private void startSync() {
        SyncManager.getInstance().startSync(this, this);
    }

    // Tab fragments are created once and cached by their id; the doctor tab is the home fragment
    // that onCreate shows.
    private BaseFragment getFragment(int fragmentId) {
        if (fragmentCache == null) {
            fragmentCache = new SparseArray<>();
        }

        BaseFragment fragment = fragmentCache.get(fragmentId);
        if (fragment == null) {
            if (fragmentId == R.id.fragment_doctor) {
                fragment = homeFragment;
            } else if (fragmentId == R.id.fragment_record_home) {
                fragment = RecordHomeFragment.newInstance();
            } else if (fragmentId == R.id.fragment_me) {
                fragment = MeFragment.newInstance();
            } else if (fragmentId == R.id.fragment_record_sync) {
                fragment = RecordSyncFragment.newInstance();
            } else if (fragmentId == R.id.fragment_record_pair) {
                fragment = RecordPairFragment.newInstance();
            } else if (fragmentId == R.id.fragment_bbs_home) {
                fragment = BbsHomeFragment.newInstance();
            } else if (fragmentId == R.id.fragment_store_home) {
                fragment = StoreHomeFragment.newInstance();
            }

            // Only real fragments are cached, so an unknown id yields null again on each call.
            if (fragment != null) {
                fragmentCache.put(fragmentId, fragment);
            } else {
                fragment = null;
            }
        }
        return fragment;
    }

    /**
     * No bound device gives the pair screen. A bound device with at least one record gives record
     * home, and one with zero records gives sync.
     */
    private int defaultFragmentId() {
        if (TextUtils.isEmpty(SessionManager.getInstance().getBoundDeviceId())) {
            return R.id.fragment_record_pair;
        } else {
            return recordManager.getRecordCount() > 0L ? R.id.fragment_record_home : R.id.fragment_record_sync;
        }
    }

    public void showFragment(int fragmentId) {
        // Selecting the tab already shown does nothing.
        if (currentFragmentId != fragmentId) {
            BaseFragment fragment = getFragment(fragmentId);
            if (fragment == null) {
                Logger.error("HomeActivity", "getFragment is null");
            } else {
                // The id is kept only when the controller actually switched, so a refused switch
                // can be retried.
                if (fragmentController.showFragment(fragment)) {
                    currentFragmentId = fragmentId;
                }

            }
        }
    }

    public void refreshFragment() {
        BaseFragment fragment = fragmentController.getCurrentFragment();
        // Only the record tabs depend on the record count; a sync that takes the count from 0 to
        // 5, for example, moves the sync tab to record home.
        if (fragment instanceof RecordHomeFragment || fragment instanceof RecordSyncFragment) {
            showFragment(defaultFragmentId());
        }
    }

    public void onClick(View v) {
        int i = v.getId();

        // The logbook button recomputes the record tab each time instead of remembering one.
        if (i == R.id.bt_logbook) {
            showFragment(defaultFragmentId());
        } else if (i == R.id.bt_doctor) {
            showFragment(R.id.fragment_doctor);
        } else if (i == R.id.bt_me) {
            showFragment(R.id.fragment_me);
        } else if (i == R.id.bt_store) {
            showFragment(R.id.fragment_store_home);
            Analytics.onEvent(this, "Pharmacy_ProductPage");
        }

    }

    protected void onDestroy() {
        // Null when onCreate went to the splash screen.
        if (recordManager != null) {
            recordManager.release();
        }

        if (fragmentCache != null) {
            fragmentCache.clear();
        }

        // With auto-pull enabled and a session still active, a last sync starts on the application
        // context with no listener, since this activity is going away.
        boolean autoPull = Prefs.autoPullOnExit.get();
        if (autoPull && SessionManager.getInstance().isLoggedIn()) {
            SyncManager.getInstance().startSync(this.getApplicationContext(), null);
        }

        super.onDestroy();
        PageTracker.onPageEnd("HomeActivity");
    }

    public void onBackPressed() {
        // Back goes first to the current fragment, then to the back stack, and closes the activity
        // only when BackPressExitHelper.canExit allows it.
        if (!fragmentController.dispatchBackPressed() && !fragmentController.popBackStack() && BackPressExitHelper.canExit()) {
            finish();
        }

    }

    @SuppressLint("NewApi")
    public void onSyncComplete(int syncType, int errorCode, boolean processComplete, int totalRecords, int newRecords) {
        // Results arriving after the activity started closing are dropped; isDestroyed is checked
        // only from SDK 18 up.
        if (Build.VERSION.SDK_INT >= 18) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
        } else if (isFinishing()) {
            return;
        }

        refreshFragment();
        LoadingDialog.dismiss();
        if (processComplete) {
            // Only sync type 2 records the last sync time, but any complete sync clears the
            // continue flag; an incomplete one keeps the flag and shows a failure toast.
            if (syncType == 2) {
                Prefs.lastSyncTime.set(System.currentTimeMillis());
            }

            Prefs.needContinueSync.set(false);
        } else {
            AppInitializer.showToast(R.string.sync_data_failed);
        }

    }

    public void onSyncProgress(int totalCount) {
    }

    public void onResumeSync() {
    }

    public void onNetworkChanged(boolean connected) {
    }

    public ViewGroup getContainer() {
        return (ViewGroup) findViewById(R.id.container);
    }

    public void initStatusBarHeight() {
        // Delayed one second so the window is laid out; the top of the visible display frame is
        // then stored as the status bar height.
        BaseInfoManager.getInstance().getHandler().postDelayed(new Runnable() {
            public void run() {
                Rect outRect1 = new Rect();
                HomeActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
                Logger.debug("HomeActivity", "initStatusBarHeight statusBarHeight: %d", outRect1.top);
                ModuleInitializer.setStatusBarHeight(outRect1.top);
            }
        }, 1000L);
    }

    public void onMessage(Context context, LocalIntent intent) {
        String action = intent.getAction();
        if ("kLoginSuccessResponse".equals(action) || "kLoginFailedResponse".equals(action)) {
            // Only a resumed screen forwards the login response to MataClient, but the loading
            // dialog is closed in either case.
            if (resumed) {
                MataClient.onLoginResponse();
            }

            LoadingDialog.dismiss();
        }

    }
}
