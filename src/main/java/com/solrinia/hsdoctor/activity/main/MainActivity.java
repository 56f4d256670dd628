/*
 * Hosts the signed-in home screen: a bottom navigation bar drives a ViewPager of fragments, and
 * some bar items open FlutterBoost pages instead of switching pages. The tab set depends on the
 * user role read in initView. onCreate registers this activity with the JPush observable, an
 * account-status broadcast receiver and two FlutterBoost event channels, and onDestroy removes all
 * of them. A push stored in preferences under "push_str" is shown as a dialog when the activity is
 * in the foreground, and a confirmed dialog is dispatched through postEvent. FlutterBoost events
 * are routed in onEvent to native screens, IM sends, camera scanning or the dialer.
 */
package com.solrinia.hsdoctor.activity.main;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.containers.FlutterFragment;
import com.jy.baselibrary.ActivityManager;
import com.solrinia.hsdoctor.common.utils.Convert;
import com.jy.baselibrary.utils.JYSpTool;
import com.jy.baselibrary.view.menu.JYBottomMenuItemBean;
import com.jy.baselibrary.view.menu.JYBottomMenuMenuItemView;
import com.jy.baselibrary.view.menu.JYBottomNavigationBar;
import com.jy.baselibrary.view.menu.OnJYBottomMenuItemClickListener;
import com.jy.customservice.CustomServiceHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.orhanobut.logger.Logger;
import com.tamsiree.rxkit.RxDeviceTool;
import com.tamsiree.rxkit.view.RxToast;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.activity.JYScanQRCodeActivity;
import com.solrinia.hsdoctor.activity.MeterUploadBloodSugarActivity;
import com.solrinia.hsdoctor.activity.ble.BleActivity;
import com.solrinia.hsdoctor.activity.ble.BloodMeterListActivity;
import com.solrinia.hsdoctor.activity.chronic_disease.ChronicDiseaseCreateRecordActivity;
import com.solrinia.hsdoctor.activity.message.BaseChatActivity;
import com.solrinia.hsdoctor.activity.message.KtGroupChatActivity;
import com.solrinia.hsdoctor.activity.message.KtSingleChatActivity;
import com.solrinia.hsdoctor.anim.FadeInOutPageTransformer;
import com.solrinia.hsdoctor.bean.PushBean;
import com.solrinia.hsdoctor.bean.PushBeanKt;
import com.solrinia.hsdoctor.bean.PushData;
import com.solrinia.hsdoctor.bean.SingleChatContact;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;
import com.solrinia.hsdoctor.common.provider.GroupProvider;
import com.solrinia.hsdoctor.common.provider.UserProvider;
import com.solrinia.hsdoctor.flutter.PageRouter;
import com.solrinia.hsdoctor.fragment.chronic_disease.v2.ChronicDiseaseMainFragment;
import com.solrinia.hsdoctor.fragment.main.CustomServiceFragment;
import com.solrinia.hsdoctor.fragment.main.DoctorGroupFragmentV2;
import com.solrinia.hsdoctor.fragment.mine.MineFragmentV2;
import com.solrinia.hsdoctor.manager.AccountManager;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.observer.JpushObservable;
import com.solrinia.hsdoctor.observer.JpushObserver;
import com.solrinia.hsdoctor.receiver.AccountStatusBroadcastReceiver;
import com.solrinia.hsdoctor.utils.AppUtils;
import com.solrinia.hsdoctor.utils.NotificationsUtils;
import com.solrinia.hsdoctor.weiget.dialog.ConfirmCancelDialog;
import com.solrinia.hsdoctor.weiget.dialog.ConfirmDialog;
import com.solrinia.hsdoctor.weiget.dialog.PushMessageDialog;
import com.solrinia.hsdoctor.weiget.message.attachment.DoctorCommentMsgAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MainActivity extends AppCompatActivity implements OnJYBottomMenuItemClickListener,
        ViewPager.OnPageChangeListener, JpushObserver, FlutterBoostPlugin.EventListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    private static final int REQUEST_CODE_JOIN_GROUP = 0x101;
    /**
     * Registered in onCreate with the receiver's own intent filter and unregistered in onDestroy,
     * so it lives exactly as long as this activity.
     */
    private final AccountStatusBroadcastReceiver accountStatusReceiver = new AccountStatusBroadcastReceiver();
    private JYBottomNavigationBar mNavigationBar;
    private ViewPager mViewPager;

    /**
     * Floating, draggable customer-service icon; it is shown and positioned only for users whose
     * role is not 1, and a short tap on it opens CustomServiceActivity.
     */
    private ImageView mKefuView;
    /**
     * Pager pages in adapter order; a menu bean's index equals its fragment's position here,
     * except beans indexed 1001 or 1002, which have no fragment.
     */
    private List<Fragment> fragments;
    /**
     * Bar items in display order; for role 1 it matches fragments one to one, otherwise it has
     * five items over three fragments.
     */
    private List<JYBottomMenuItemBean> menuItemBeans;
    private boolean isExit = false;
    /**
     * Starts true so the first onResume does not check pushes (the delayed runnable in initView
     * does that); incomingNotifity sets it false when called while another screen is in front, so
     * the next onResume retries.
     */
    private boolean isLastActivity = true;
    /**
     * Receives the empty message that exit() posts: any delivered message clears isExit. The same
     * handler runs the delayed icon-placement runnable from initView.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    /**
     * 主页，fragment承载类
     */
    private FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        @Override
        public Fragment getItem(int position) {
            // Reads the fragments list on demand, so initView must fill it before setAdapter; the
            // position is the menu bean index passed to setCurrentItem.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observers and the receiver are registered before the layout is built; onDestroy undoes
        // each one.
        JpushObservable.Companion.getInstance().registerObserver(this);
        registerReceiver(accountStatusReceiver, accountStatusReceiver.getIntentFilter());
        setContentView(R.layout.activity_main);
        // Both channel names are matched again in onEvent, which is the single handler for them.
        FlutterBoostPlugin.singleton().addEventListener("MultiplayerUpload", this);
        FlutterBoostPlugin.singleton().addEventListener("SystemEvent",this);

        initView();
        // Callers can ask for a user-info reload from the network by passing the refreshUserInfo
        // extra as true; it defaults to false.
        if (getIntent().getBooleanExtra("refreshUserInfo", false)) {
            UserManager.getInstance().refreshForNet(this);
        }
        try {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Entering the home screen clears every notification this app has posted.
            manager.cancelAll();
            //清除华为启动图标角标
            Bundle extra = new Bundle();
            // Asks a launcher content provider to set this app's icon badge to 0; on devices
            // without that provider the call throws, and the catch below absorbs it.
            extra.putString("package", "com.solrinia.hsdoctor");
            extra.putString("class", "com.solrinia.hsdoctor.activity.splash.SplashActivity");
            extra.putInt("badgenumber", 0);
            getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
            //清除升级安装包
            String apkDownloadDir = getApplicationContext().getExternalFilesDir("") + File.separator + "apk_download";
            File file = new File(apkDownloadDir + "/" + "urdoctor.apk");
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void initView() {
        mNavigationBar = findViewById(R.id.navigation_bar);
        mViewPager = findViewById(R.id.view_pager);

        // Builds the pages and the bar items in step: each bean keeps the fragment and the pager
        // position it selects.
        fragments = new ArrayList<>();
        menuItemBeans = new ArrayList<>();

        //构建底部导航条
        fragments.add(DoctorGroupFragmentV2.Companion.newInstance());
        JYBottomMenuItemBean itemMine = new JYBottomMenuItemBean(R.id.main_menu_doctor_group, "互动",
                R.mipmap.ic_doctor_group_gray, fragments.get(0), 0);
        menuItemBeans.add(itemMine);

        // Role 1 gets five pager pages: group, health, a Flutter shop page, customer service and
        // mine, at positions 0 to 4.
        if (UserProvider.Companion.getInstance().getUserRole() == 1) {
            fragments.add(ChronicDiseaseMainFragment.Companion.newInstance());
            JYBottomMenuItemBean itemBlood = new JYBottomMenuItemBean(R.id.main_menu_blood_sugar, "健康",
                    R.mipmap.ic_main_health, fragments.get(1), 1);
            menuItemBeans.add(itemBlood);

            //商城
                    FlutterFragment shopFragment = new FlutterFragment.NewEngineFragmentBuilder()
                            .url("shop:home")
                            .build();
                    // A FlutterFragment on its own engine showing the route "shop:home", placed at
                    // position 2.
                    fragments.add(shopFragment);
            JYBottomMenuItemBean mall = new JYBottomMenuItemBean(R.id.main_menu_mall, "商城",
                    R.mipmap.ic_mall_gray, fragments.get(2), 2);
            menuItemBeans.add(mall);

            fragments.add(CustomServiceFragment.newInstance());
            JYBottomMenuItemBean itemCustomService = new JYBottomMenuItemBean(R.id.main_menu_custom_service, "客服",
                    R.mipmap.ic_custom_service_gray, fragments.get(3), 3);
            menuItemBeans.add(itemCustomService);

            fragments.add(MineFragmentV2.newInstance());
            JYBottomMenuItemBean mine = new JYBottomMenuItemBean(R.id.main_menu_mine, "我的",
                    R.mipmap.ic_mine_gray, fragments.get(4), 4);
            menuItemBeans.add(mine);
        }else {
            // For other roles, "健康" carries no fragment and the sentinel index 1001, so
            // onMenuItemClick opens a Flutter page instead of switching the pager.
            menuItemBeans.add(new JYBottomMenuItemBean(R.id.main_menu_blood_sugar,"健康", R.mipmap.ic_main_health,null,1001));
            // FlutterBoost pages in this class receive their arguments as a map nested under the
            // key "param", with values turned to strings.
            Map<Object, Object> param1 = new HashMap<>();
            param1.put("doctorId",""+UserProvider.Companion.getInstance().getUserId());
            param1.put("role",""+UserProvider.Companion.getInstance().getUserRole());
            Map<String, Object> params = new HashMap<>();
            params.put("param", param1);
            FlutterFragment shopFragment = new FlutterFragment.NewEngineFragmentBuilder()
                    .url("shop:planManager")
                    .params(params)
                    .build();
            // The plan-manager Flutter page is pager position 1 for non-role-1 users, so the
            // fragments list is group, plan, mine.
            fragments.add(shopFragment);
            JYBottomMenuItemBean basicbean = new JYBottomMenuItemBean(R.id.main_menu_mall, "方案",
                    R.mipmap.ic_planmanager_gray, fragments.get(1), 1);
            menuItemBeans.add(basicbean);
            // The "归属" item also has no fragment; the sentinel 1002 routes it to a Flutter page
            // chosen by role in onMenuItemClick.
            JYBottomMenuItemBean guishubean = new JYBottomMenuItemBean(R.id.main_menu_custom_service, "归属",
                    R.mipmap.ic_guishu_gray, null, 1002);
            menuItemBeans.add(guishubean);
            fragments.add(MineFragmentV2.newInstance());
            JYBottomMenuItemBean mine = new JYBottomMenuItemBean(R.id.main_menu_mine, "我的",
                    R.mipmap.ic_mine_gray, fragments.get(2), 2);
            menuItemBeans.add(mine);
        }

        // Hands the bar its items before the pager is set up; the bar then calls back through
        // onMenuItemClick once the listener is attached below.
        mNavigationBar.setMenuData(menuItemBeans);

        // A limit equal to the page count keeps every page alive, so switching tabs never
        // recreates a fragment or its Flutter engine.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(pagerAdapter);
        // Passing true draws pages in reverse order while the fade transformer animates them.
        mViewPager.setPageTransformer(true, new FadeInOutPageTransformer());

        mNavigationBar.setOnJYBottomMenuItemClickListener(this);
        // Starts on the first item, the group page at position 0 for every role.
        mNavigationBar.setCurrentSelected(0);


        //单聊跳转
        Bundle arguments = new Bundle();
        // The first page gets a fixed P2P account argument; it is set right after setAdapter,
        // before the pager attaches the fragment, since Fragment.setArguments fails once its state
        // is saved.
        int doctorId = 30;
        arguments.putString("account", doctorId + "");
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        menuItemBeans.get(0).getFragment().setArguments(arguments);

        // The customer-service helper is initialised before IM login; the IM login result is
        // reported asynchronously through the callback in loginIM.
        CustomServiceHelper.getInstance().init(this);
        loginIM();

        mKefuView = findViewById(R.id.kefuView);

        // Runs one second later on the main thread: it does the first push check and, for
        // non-role-1 users, shows and places the floating icon.
        mHandler.postDelayed(() -> {
            incomingNotifity();
            if (UserManager.getInstance().getUserInfo().getRole() != 1) {
                mKefuView.setVisibility(View.VISIBLE);
                int screenW = RxDeviceTool.getScreenWidth(MainActivity.this);
                int screenH = RxDeviceTool.getScreenHeight(MainActivity.this);

                // Last saved position from the drag listener; -1 is treated as no saved value.
                int top = JYSpTool.getInt(MainActivity.this, "key_kefu_icon_top");
                int left = JYSpTool.getInt(MainActivity.this, "key_kefu_icon_left");

                int mKefuViewWidth = mKefuView.getMeasuredWidth();
                int mKefuViewHeight = mKefuView.getMeasuredHeight();

                // Default position is the bottom-right corner above the bar; for example, a 1920
                // screen, a 150 icon and a 168 bar give top 1602.
                if (top == -1) {
                    top = screenH - mKefuViewHeight - mNavigationBar.getHeight();
                }
                if (left == -1) {
                    left = screenW - mKefuViewWidth;
                }

                // Position is held as margins, so the icon's parent must use MarginLayoutParams or
                // this cast fails.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mKefuView.getLayoutParams();
                params.leftMargin = left;
                params.topMargin = top;
                mKefuView.setLayoutParams(params);
            }
        }, 1000);
        // Handles both drag and tap on the icon: a quick press opens customer service, a longer
        // one drags it and snaps it to the nearer side edge.
        mKefuView.setOnTouchListener(new View.OnTouchListener() {

            private long downTimeMillis = 0l;
            // These start values are read when the listener is made, before layout, so sizes may
            // be 0; onTouch reads the sizes again on each event.
            int mKefuViewWidth = mKefuView.getMeasuredWidth();
            int mKefuViewHeight = mKefuView.getMeasuredHeight();
            int left = mKefuView.getLeft();
            int top = mKefuView.getTop();
            int screenWidth = RxDeviceTool.getScreenWidth(MainActivity.this);
            int screenHeight = RxDeviceTool.getScreenHeight(MainActivity.this);

            float downX = 0;
            float downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Refreshed per event because the first measure may have happened after this
                // listener was created.
                mKefuViewWidth = mKefuView.getMeasuredWidth();
                mKefuViewHeight = mKefuView.getMeasuredHeight();


                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The press time decides tap or drag on release; the down point is
                        // relative to the icon, not the screen.
                        downTimeMillis = System.currentTimeMillis();
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Starts from the icon's current position, so each move event adds only
                        // the finger's offset from the original down point inside the icon.
                        left = mKefuView.getLeft();
                        top = mKefuView.getTop();

                        //获取手指移动的坐标
                        float moveX = event.getX();
                        float moveY = event.getY();
                        //计算手指移动的间距
                        float disX = moveX - downX;
                        float disY = moveY - downY;

                        //计算出控件的最终坐标
                        left = (int) (left + disX);
                        // Keeps the icon fully on screen horizontally; for example, screen 1080,
                        // icon 150, left 1000 and disX 20 gives 1020, clamped to 930.
                        if (left > (screenWidth - mKefuViewWidth)) {
                            left = screenWidth - mKefuViewWidth;
                        } else if (left < 0) {
                            left = 0;
                        }

                        top = (int) (top + disY);
                        // Vertically the icon stays between 100 from the top and the bottom edge
                        // minus its height.
                        if (top > (screenHeight - mKefuViewHeight)) {
                            top = (screenHeight - mKefuViewHeight);
                        } else if (top < 100) {
                            top = 100;
                        }

                        // Moves the icon by rewriting its margins, the same way the delayed
                        // placement does.
                        ViewGroup.MarginLayoutParams params_ = (ViewGroup.MarginLayoutParams) mKefuView.getLayoutParams();
                        params_.leftMargin = left;
                        params_.topMargin = top;
                        mKefuView.setLayoutParams(params_);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        // A press of 120 ms or less counts as a tap regardless of movement;
                        // ACTION_CANCEL follows the same path as ACTION_UP.
                        long currentTimeMillis = System.currentTimeMillis();
                        if (currentTimeMillis - downTimeMillis <= 120) {
                            Intent intent = new Intent(MainActivity.this, CustomServiceActivity.class);
                            startActivity(intent);
                        } else {
                            left = mKefuView.getLeft();
                            top = mKefuView.getTop();

                            // Snaps to the nearer side: with a 1080 wide screen, left 400 is below
                            // 540 and goes to 0; left 700 goes to 1080 minus the icon width.
                            if ((screenWidth / 2) > left) {
                                left = 0;
                            } else {
                                left = screenWidth - mKefuViewWidth;
                            }

                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mKefuView.getLayoutParams();
                            params.leftMargin = left;
                            params.topMargin = top;
                            mKefuView.setLayoutParams(params);

                            // Saves the snapped position so the delayed placement in initView
                            // restores it next time.
                            JYSpTool.putInt(MainActivity.this, "key_kefu_icon_top", top);
                            JYSpTool.putInt(MainActivity.this, "key_kefu_icon_left", left);
                        }
                        break;
                }
                // Consuming every event keeps the move and up events coming to this listener.
                return true;
            }
        });

    }

    public void loginIM() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Logs into the IM SDK with the account and token held in the user info; the message
        // observer is registered only after a successful login.
        NimUIKit.login(new LoginInfo(userInfo.getYunxinAccid(), userInfo.getYunxinToken()), new RequestCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo param) {
                // Subscribes to incoming messages and turns earphone mode off once the session
                // exists.
                registerObservers(true);
                NimUIKit.setEarPhoneModeEnable(false);
            }

            @Override
            public void onFailed(int code) {
                // Codes 302 and 404 get their own message; every other failure code is also logged
                // under a tag.
                if (code == 302 || code == 404) {
                    RxToast.showToastShort("连接医生群失败，请联系客服。");
                } else {
                    RxToast.showToastShort("医生群链接失败，请联系客服。");
                    Logger.t("及时通讯登录").e("医生群登录失败" + code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                RxToast.showToastShort("医生群连接异常，请联系客服。");
                Logger.t("即时通讯登录").e("医生群连接异常>>" + exception.getMessage());
            }
        });
    }

    /**
     * Passes the flag straight to the SDK: true subscribes after login, false in onDestroy
     * unsubscribes.
     */
    private void registerObservers(boolean register) {
        if (register) {
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
        } else {
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
        }
    }

    Observer<List<IMMessage>> incomingMessageObserver =
            new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> messages) {

                }
            };

    @Override
    public void onMenuItemClick(JYBottomMenuMenuItemView itemView, Fragment fragment) {
        // Sentinel 1001 opens the plan-watch Flutter page for a doctor group instead of switching
        // the pager.
        if (1001 == itemView.getIndex()) {
            List<GroupInfo> groups = GroupProvider.getInstance().getGroupList();
            // With no groups known locally nothing happens.
            if (groups.size() == 0) {
                return;
            }

            //根据帐号id跳转对应的团队
            //匹配到相应的组，若没有匹配到则取第一个组
            //若一个医生也没有则不执行页面跳转
            String userId = UserProvider.Companion.getInstance().getUserId() + "";
            String groupId = "";
            String groupName = "";
            String groupTid = "";
            String currentUserRole = "0";
            GroupInfo info;
            // Only role 2 looks for the group whose doctorId equals the user's id; other roles go
            // straight to the fallback below.
            if (UserProvider.Companion.getInstance().getUserRole() == 2) {
                for (int i = 0; i < groups.size(); i++) {
                    info = groups.get(i);
                    if( info.getDoctorId().equals(userId)) {
                        groupId = info.getGroupId();
                        groupName = info.getName();
                        groupTid = info.getTid();
                        currentUserRole = "" + info.getAuthRole();
                        break;
                    }
                }
            }

            // When no match was found, the first group is used.
            if (TextUtils.isEmpty(groupId)){
                info = groups.get(0);
                groupId = info.getGroupId();
                groupName = info.getName();
                groupTid = info.getTid();
                currentUserRole = "" + info.getAuthRole();
            }
            // A first group without a group id also ends the click silently.
            if(TextUtils.isEmpty(groupId)){
                return;
            }
            // commentFlag is true only when the chosen group's auth role is "1"; it is sent as "1"
            // for true and "2" for false, so auth role 3 sends "2".
            boolean commentFlag = false;
            List<String> jurisdiction = new ArrayList<>();
            jurisdiction.add("1");
            if (jurisdiction.contains(currentUserRole)) {
                commentFlag = true;
            }
            Map<Object, Object> param1 = new HashMap<>();
            param1.put("userId",userId);
            param1.put("groupId",groupId);
            param1.put("groupName",groupName);
            param1.put("groupTid",groupTid);
            param1.put("currentUserRole",""+currentUserRole);
            param1.put("commentFlag",commentFlag?"1":"2");
            param1.put("hospitalName",UserProvider.Companion.getInstance().getUserHospitalName());
            param1.put("hospitalId",UserProvider.Companion.getInstance().getUserHospitalId());
            Map<String, Object> params = new HashMap<>();
            params.put("param", param1);
            // The route opens with request code 0 and a bottom slide-in animation.
            PageRouter.open(this,"shop:planWatch",params,0);
            overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.anim_login_enter);

            return;
                    }
        else if (1002 == itemView.getIndex()) {
            //归属
            Map<Object, Object> param1 = new HashMap<>();
            param1.put("userId",""+UserProvider.Companion.getInstance().getUserId());
            // Role 3 is flagged as sale and sent to the graded index page; every other role gets
            // the doctor manager page with isSale "false".
            param1.put("isSale",UserProvider.Companion.getInstance().getUserRole() == 3?"true" : "false");
            Map<String, Object> params = new HashMap<>();
            params.put("param", param1);
            PageRouter.open(this,UserProvider.Companion.getInstance().getUserRole() == 3?"shop:gradedIndexPage" : "shop:doctorManagerPage",params,0);
            overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.anim_login_enter);
        } else {
            // Ordinary items switch the pager to their index without animation, skipping the call
            // when the passed fragment is already the item's own.
            if (fragment != itemView.getFragment()) {
                mViewPager.setCurrentItem(itemView.getIndex(), false);
            }
        }
    }

    /**
     * 打开微信小程序
     */
    private void openMiniProgram() {
        // Stops with a toast when the WeChat app is not installed, so the SDK request is never
        // built.
        if (!AppUtils.isWeixinAvilible(this)) {
            Toast.makeText(getApplicationContext(), "未安装微信，请去下载", Toast.LENGTH_SHORT).show();
            return;
        }

        String userName = "YOUR_MINI_PROGRAM_ID";

        String userId = String.valueOf(UserManager.getInstance().getUserInfo().getId());
        String access_token = JYSpTool.getString(this, "key_access_token");
        // The mini program is opened on its index page with the user id and the stored access
        // token as query parameters.
        String path = "pages/index/index?userId=" + userId + "&accessToken=" + access_token;

        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;          //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // 0 is the SDK's release-version type.
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to the home screen instead of finishing, so this activity stays
        // alive in the background; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 此处加上 禁止 按返回键 返回桌面
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出操作
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // 利用handler延迟发送更改状态信息
            mHandler.sendEmptyMessageDelayed(0, 2000);

        } else {
            ActivityManager.getInstance().finishAllActivity();
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes each registration made in onCreate and the IM observer added after login.
        super.onDestroy();
        unregisterReceiver(accountStatusReceiver);
        registerObservers(false);
        JpushObservable.Companion.getInstance().removeObserver(this);
        FlutterBoostPlugin.singleton().removeEventListener(this);
    }

    private void checkOppoNotification() {
        boolean notificationEnabled = NotificationsUtils.isNotificationEnabled(this);
        if (!notificationEnabled) {
            ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(this, "去通知管理允许通知，获得重要资讯[你的医生]", new ConfirmCancelDialog.OnConfirmCancelListener() {
                @Override
                public void onConfirm() {
                    NotificationsUtils.toNotificationSetting(MainActivity.this);
                }

                @Override
                public void onCancel() {

                }

            });
            confirmCancelDialog.setCancelText("知道了");
            confirmCancelDialog.setConfirmText("去开启");
            confirmCancelDialog.show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Catches a push that arrived while another screen was in front.
        if (!isLastActivity) {//之前不在前台，补充检查推送弹框
            incomingNotifity();
        }
    }

    @Override
    public void incomingNotifity() {
        // Pushes are shown only while this activity is in the foreground; otherwise the flag is
        // left false for onResume to retry.
        boolean foregroundMainActivity = ActivityManager.getInstance().isForeground(this, MainActivity.class.getName());
        if (!foregroundMainActivity) {
            isLastActivity = false;
            return;
        }
        isLastActivity = true;
        // The stored push is an empty string when nothing is pending.
        String push_str = JYSpTool.getString(this, "push_str");
        if ("".equals(push_str)) {
            return;
        }

        // Dialogs need the main thread; the JSON is checked with PushBeanKt.checkData before
        // parsing, and data that fails the check shows nothing.
        runOnUiThread(() -> {
            if (PushBeanKt.checkData(push_str)) {
                PushBean pushBean = Convert.fromJson(push_str, PushBean.class);
                List<Integer> integers = Arrays.asList(new Integer[]{10001, 10004});
                // Biz types 10001 and 10004 get a two-button dialog whose confirm runs postEvent;
                // any other type gets a single-button, non-cancelable notice with no action.
                if (integers.contains(pushBean.getBizType())) {
                    PushMessageDialog dialog = new PushMessageDialog(this, pushBean.getData().getText(), pushBean.getData().getPositiveText(), pushBean.getData().getNegativeText(), (confirmed) -> {
                        if (confirmed) {
                            postEvent(pushBean.getData());
                        }
                        return null;
                    });
                    dialog.show();
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this, pushBean.getData().getText(), pushBean.getData().getPositiveText(), () -> {
                    });
                    confirmDialog.setCancelable(false);
                    confirmDialog.show();
                }
            }
        });

        // The stored push is removed whether or not it was shown, so each one is handled at most
        // once; the lambda already holds its own copy of the string.
        JYSpTool.remove(this, "push_str");
    }

    private void postEvent(PushData data) {
        // Dispatches on the push's positive event name; an empty or unknown name does nothing.
        String event = data.getPositiveEvent();
        if (!TextUtils.isEmpty(event)) {
            if ("eventOpenMiniProgram".equals(event)) {
                openMiniProgram();
            } else if ("eventOpenBrowser".equals(event)) {
                Uri uri = Uri.parse(data.getUri());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            } else if ("eventOpenDial".equals(event)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:" + data.getUri()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if ("eventSwitchMainTable".equals(event)) {
                try {
                    // The uri holds a bar position: "2" clicks the third child of the bar if it
                    // exists; a non-numeric value throws and is caught and printed here.
                    int index = Integer.parseInt(data.getUri());
                    if (index < mNavigationBar.getChildCount()){
                        mNavigationBar.getChildAt(index).performClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("eventOpenFlutterPage".equals(event)){
                // For this event the uri is the Flutter route, opened with the current user's id,
                // name, avatar and token.
                if (TextUtils.isEmpty(data.getUri())){
                    return;
                }

                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo == null) return;
                Map<Object, Object> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put("userId", userInfo.getIdStr());
                stringStringHashMap.put("userName", userInfo.getUserNameStr());
                stringStringHashMap.put("avatar", userInfo.getAvatar());
                stringStringHashMap.put("accessToken", AccountManager.getInstance().getToken());
                Map<String, Object> params = new HashMap<>();
                params.put("param", stringStringHashMap);
                PageRouter.open(this, data.getUri(), params, 0);
            } else if ("eventOpenPlan".equals(event)){
                //data.getUri()：pageRoute + "_" + userId
                if (TextUtils.isEmpty(data.getUri())){
                    return;
                }
                // The uri must look like route_userId; for example "shop:plan_123" gives route
                // "shop:plan" and user "123", while "shop:plan_" splits to one part and returns.
                if( !data.getUri().contains("_")) return;
                String[] result = data.getUri().split("_");
                if (result.length < 2) return;
                String pageRoute = result[0];
                String userId = result[1];
                if (TextUtils.isEmpty(pageRoute) || TextUtils.isEmpty(userId)){
                    return;
                }
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo == null) return;
                Map<Object, Object> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put("userId", userId);
                stringStringHashMap.put("fromNative", "true");
                Map<String, Object> params = new HashMap<>();
                params.put("param", stringStringHashMap);
                PageRouter.open(this, pageRoute, params, 0);
            }
        }
    }

    @Override
    public void onEvent(String name, Map arguments) {
        // Both FlutterBoost channels arrive here; arguments carry a "Type" key that selects the
        // action, and events without it are ignored.
        Logger.t(this.getClass().getSimpleName()).d("name=" + name + ",args=" + arguments);
        if ("MultiplayerUpload".equals(name)) {

            // Meter, manual record, meter list and binding events each open a native screen marked
            // as coming from Flutter.
            if (arguments.containsKey("Type")) {
                String type = arguments.get("Type").toString();
                if ("MeterUpload".equals(type)) {
                    String userId = arguments.get("userId").toString();
                    String meterSn = arguments.get("meterSn").toString();

                    // A device without a Bluetooth adapter gets a toast instead of the upload
                    // screen.
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter == null) {
                        RxToast.showToastShort("当前设备不支持蓝牙功能");
                    } else {
                        // When Bluetooth is off it is only switched on here; the upload screen
                        // opens on a later event once the adapter is enabled.
                        if (!adapter.isEnabled()) {
                            adapter.enable();

                        } else {
                            Intent intent = new Intent(this, MeterUploadBloodSugarActivity.class);
                            intent.putExtra("userId", userId);
                            intent.putExtra("meterSn", meterSn);
                            startActivity(intent);
                        }
                    }
                } else if ("ManualUpload".equals(type)) {
                    // The record is created for the given patient id, with the signed-in user's id
                    // as the recorder.
                    String userId = arguments.get("userId").toString();
                    Intent intent = new Intent(this, ChronicDiseaseCreateRecordActivity.class);
                    intent.putExtra("fromFlutter", true);
                    intent.putExtra("userId",userId);
                    intent.putExtra("recordUserId",""+UserProvider.Companion.getInstance().getUserId());
                    startActivity(intent);
                } else if ("BloodList".equals(type)) {
                    Intent intent = new Intent(this, BloodMeterListActivity.class);
                    intent.putExtra("fromFlutter", true);
                    startActivity(intent);
                } else if ("BindingMeter".equals(type)) {
                    Intent intent = new Intent(this, BleActivity.class);
                    intent.putExtra("fromFlutter", true);
                    startActivity(intent);
                }
            }
        } else if ("SystemEvent".equals(name)) {

            if (arguments.containsKey("Type")) {

                String type = arguments.get("Type").toString();

                if ("singleChat".equals(type)) {//跳转到单聊界面
                    // The chat opens only when both the IM account and the display name are
                    // present.
                    if (arguments.containsKey("yunxinAccid") && arguments.containsKey("userName")) {
                        String yunxinAccid = arguments.get("yunxinAccid").toString();
                        String userName = arguments.get("userName").toString();
                        SingleChatContact contact = new SingleChatContact(1002);
                        contact.setContactName(userName);
                        contact.setContactId(yunxinAccid);
                        contact.setSessionType(SessionTypeEnum.P2P);
                        Intent intent = new Intent(this, KtSingleChatActivity.class);
                        intent.putExtra("from", "DoctorDetail");
                        intent.putExtra("contact", contact);
                        startActivity(intent);
                    }
                } else if ("groupChat".equals(type)) {//跳转到群聊界面

                    if (arguments.containsKey("groupId")) {
                        String groupId = arguments.get("groupId").toString();
                        // The group must be known locally; an unknown group id opens nothing.
                        GroupInfo info = GroupProvider.getInstance().getGroupInfoByGroupId(groupId);
                        if (info != null) {
                            String tId = info.getTid();
                            String name1 = info.getName();
                            Intent intent = new Intent(this, KtGroupChatActivity.class);
                            intent.putExtra("group_info", info);
                            intent.putExtra("session_id", tId);
                            intent.putExtra("title", name1);
                            startActivity(intent);
                        }
                    }
                } else if ("SendMessage".equals(type)) {
                    // Every key read here must be present, and count values must parse as
                    // integers, or the event throws.
                    String messageType = arguments.get("MessageType").toString();
                    String sessionTypeStr = arguments.get("session_type").toString();
                    String sessionId = arguments.get("session_id").toString();
                    String userId = arguments.get("user_id").toString();
                    String yunxinAccid = arguments.get("yunxin_accid").toString();
                    String countStr = arguments.get("count").toString();
                    String unQualifiedCountStr = arguments.get("un_qualified_count").toString();
                    String commentId = arguments.get("comment_id").toString();

                    // Only a CommentBloodSugar message for a Team session is built and sent; any
                    // other combination is dropped after parsing.
                    int count = Integer.parseInt(countStr);
                    int unQualifiedCount = Integer.parseInt(unQualifiedCountStr);
                    if ("CommentBloodSugar".equals(messageType) && "Team".equals(sessionTypeStr)) {

                        DoctorCommentMsgAttachment attachment = new DoctorCommentMsgAttachment();
                        attachment.setCommentId(commentId);
                        attachment.setUserId(userId);
                        attachment.setYunxinAccid(yunxinAccid);
                        attachment.setCount(count);
                        attachment.setUnqualifiedCount(unQualifiedCount);

                        IMMessage message = MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.Team, attachment);
                        // When a group chat screen is open the message is sent through it,
                        // otherwise straight through the IM service with a toast for the result.
                        Activity activity = ActivityManager.getInstance().findActivityByName("KtGroupChatActivity");
                        if (activity != null) {

                            BaseChatActivity baseChatActivity = (BaseChatActivity) activity;
                            baseChatActivity.sendMessage(message);
                        } else {

                            // The false argument marks this as a first send rather than a resend.
                            NIMClient.getService(MsgService.class)
                                    .sendMessage(message, false)
                                    .setCallback(new RequestCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void param) {
                                            RxToast.showToastShort("点评成功");
                                        }

                                        @Override
                                        public void onFailed(int code) {
                                            RxToast.showToastShort("点评失败");
                                        }

                                        @Override
                                        public void onException(Throwable exception) {
                                            RxToast.showToastShort("点评失败");
                                        }
                                    });

                        }

                    }

                } else if ("SystemScan".equals(type)){
                    // Goes through the permission dispatcher, which runs checkCamearPermission
                    // once the camera permission is granted or shows one of the toasts below.
                    MainActivityPermissionsDispatcher.checkCamearPermissionWithPermissionCheck(this,arguments);
                }else if ("CallUp".equals(type)){
                    // ACTION_DIAL only fills the dialer with the number, so no call permission is
                    // involved; a missing phone value opens nothing.
                    Object phone = arguments.get("phone");
                    if(phone != null){
                        String phoneStr = ""+phone;
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                .parse("tel:" + phoneStr));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }

        }
    }


    @NeedsPermission(Manifest.permission.CAMERA)
    public void checkCamearPermission(Map arguments) {
        Intent intent = new Intent(this, JYScanQRCodeActivity.class);
        // Drops the "Type" key from the caller's map and forwards every other entry as a string
        // extra; for example {Type, code=5} becomes the extra code "5".
        if (arguments != null){
            arguments.remove("Type");
            Set set = arguments.keySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()){
                Object next = iterator.next();
                // Keys and values are turned into strings, so a null value arrives as the text
                // "null".
                intent.putExtra(""+next,""+arguments.get(next));
            }
        }
        startActivity(intent);
        overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.anim_login_enter);
    }


    /**
     * Denied and never-ask-again both end with the same settings hint toast.
     */
    @OnPermissionDenied(value = {Manifest.permission.CAMERA})
    public void showDeniedForCamearPermission() {
        RxToast.showToastShort("请前往设置页面开启相机权限");
    }

    @OnNeverAskAgain(value = {Manifest.permission.CAMERA})
    public void showNeverAskForCamearPermission() {
        RxToast.showToastShort("请前往设置页面开启相机权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the dispatcher so the annotated camera methods above are called
        // for the outcome.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


}
