/*
 * Builds the profile tab. It shows the current user's name, role, account, avatar and WeChat
 * binding, shows or hides entries by role, and opens activities or PageRouter routes on taps. User
 * data moves one way: showUserInfo stores the user and hands it to UserManager, and the widgets
 * are filled only by refresh, which runs from updateUserInfo after reading the user back from
 * UserManager. The fragment registers with UserManager in initView and unregisters in onDestroy. A
 * pull-to-refresh, a sign-in and matching "ShopEvent" messages all call refreshUserInfo, which
 * fetches the user again and passes it to showUserInfo.
 */
package com.solrinia.hsdoctor.fragment.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.jy.baselibrary.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tamsiree.rxkit.view.RxToast;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.activity.about.AboutActivity;
import com.solrinia.hsdoctor.activity.collect.KtCollectListActivity;
import com.solrinia.hsdoctor.activity.qrcode.KtDoctorQRCodeActivity;
import com.solrinia.hsdoctor.activity.settings.SettingsActivity;
import com.solrinia.hsdoctor.activity.userinfo.UserInfoActivity;
import com.solrinia.hsdoctor.adapter.SignInAdapter;
import com.solrinia.hsdoctor.bean.UserAsset;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.common.module.signin.SignInList;
import com.solrinia.hsdoctor.common.module.signin.SignInDay;
import com.solrinia.hsdoctor.flutter.PageRouter;
import com.solrinia.hsdoctor.http.Api;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.network.levedata.BaseObserver;
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack;
import com.solrinia.hsdoctor.weiget.dialog.ImagePreviewDialog;
import com.solrinia.hsdoctor.weiget.dialog.SigninResultDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MineFragment extends BaseFragment<MinePresenter> implements MineContract.View,
        View.OnClickListener,
        UserManager.UserInfoObserver, FlutterBoostPlugin.EventListener {
    /**
     * Request code sent with the account route. The left title button and the data layout both
     * pass this same value, so either one opens the account page in the same way.
     */
    private static final int REQUEST_CODE_ACCOUNT = 0x101;
    private LinearLayout mLlUserInfo;
    private LinearLayout mLlBindWechat;
    private TextView mTvUserName;
    private TextView mTvRole;
    private TextView mTvAccount;
    private LinearLayout mLlHealthy;
    private LinearLayout mLlAbout;
    private LinearLayout mLlDoctorQRCode;
    private LinearLayout mLlQaList;
    private RecyclerView mRvSignIn;
    private SignInAdapter mSignInAdapter;
    private LinearLayoutManager mSignInLayoutManager;
    private TextView mTvSignTips;
    private CircleImageView mCivUserIcon;
    private LinearLayout mLlInteractive;
    private LinearLayout mLlFamily;
    private LinearLayout mLlCollect;
    private View mSignLayout;
    /**
     * User currently displayed. It stays null until initData or updateUserInfo assigns it, and the
     * avatar, family and QR code click handlers read it.
     */
    private UserInfo mUserInfo;
    private SmartRefreshLayout mRefreshLayout;
    private LinearLayout mLlMyHospital;
    private LinearLayout mLlCouponItem;
    private LinearLayout mLlCoinItem;
    private TextView mTvCoupon;
    private TextView mTvCoin;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView(View view) {
        // This registration is undone by unregisterObserver in onDestroy; if either call moves,
        // move the other with it.
        UserManager.getInstance().registerObserver(this);

        setTitle("我的信息");
        setLeftText("我的账户");
        setRightText("设置");
        mCivUserIcon = view.findViewById(R.id.civ_user_icon);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mTvUserName = view.findViewById(R.id.tv_user_name);
        mTvRole = view.findViewById(R.id.tv_role);
        mTvAccount = view.findViewById(R.id.tv_account);
        mLlUserInfo = view.findViewById(R.id.ll_user_info);
        mLlHealthy = view.findViewById(R.id.ll_healthy);
        mLlBindWechat = view.findViewById(R.id.ll_bind_wechat);
        mLlDoctorQRCode = view.findViewById(R.id.ll_doctor_qrcode);
        mLlAbout = view.findViewById(R.id.ll_about);
        mLlQaList = view.findViewById(R.id.ll_qa_list);
        mLlFamily = view.findViewById(R.id.ll_family);
        mLlInteractive = view.findViewById(R.id.ll_interactive_list);
        mLlCollect = view.findViewById(R.id.ll_collect);
        mLlMyHospital = view.findViewById(R.id.ll_myhospital);
        mRvSignIn = view.findViewById(R.id.rv_sign_in);
        mSignInLayoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false);
        mRvSignIn.setLayoutManager(mSignInLayoutManager);
        mSignInAdapter = new SignInAdapter();
        mRvSignIn.setAdapter(mSignInAdapter);
        mTvSignTips = view.findViewById(R.id.tv_sign_tips);
        mSignLayout = view.findViewById(R.id.ll_signin_layout);
        mLlCouponItem = view.findViewById(R.id.ll_coupon_item);
        mLlCoinItem = view.findViewById(R.id.ll_coin_item);
        mTvCoupon = view.findViewById(R.id.tv_coupon);
        mTvCoin = view.findViewById(R.id.tv_coin);
        view.findViewById(R.id.layout_data).setOnClickListener(v ->
                PageRouter.open(getContext(), "shop:account", null, REQUEST_CODE_ACCOUNT));
    }

    @Override
    public void initData() {
        // The first display starts from the user UserManager already holds, without calling
        // refreshUserInfo.
        showUserInfo(UserManager.getInstance().getUserInfo());
    }

    @Override
    public void onLeftClick(android.view.View view) {
        PageRouter.open(getContext(), "shop:account", null, REQUEST_CODE_ACCOUNT);
    }

    @Override
    public void onRightClick(android.view.View view) {
        startActivity(new Intent(getContext(), SettingsActivity.class));
    }

    @Override
    public void setEventListener() {
        // A pull fetches the user again; refresh closes the header once the new data is drawn.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> refreshUserInfo());
        mLlUserInfo.setOnClickListener(this);
        mLlHealthy.setOnClickListener(this);
        mLlDoctorQRCode.setOnClickListener(this);
        mLlAbout.setOnClickListener(this);
        mLlInteractive.setOnClickListener(this);
        mLlMyHospital.setOnClickListener(this);
        // The listener is registered under the name "ShopEvent", and onEvent checks that name
        // again before acting.
        FlutterBoostPlugin.singleton()
                .addEventListener("ShopEvent", this);
        mCivUserIcon.setOnClickListener(v -> {
            // The preview opens only when the avatar URL is non-empty; a user without an avatar
            // gets no dialog.
            if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getAvatar())) {
                new ImagePreviewDialog(Objects.requireNonNull(getActivity()),
                        mUserInfo.getAvatar()).show();
            }
        });
        mSignInAdapter.setOnItemClickListener((adapter, view, position) -> {
            SignInDay day = (SignInDay) adapter.getItem(position);
            if (day == null) {
                return;
            }
            // Only a day whose status is 3 sends the sign-in request; a tap on any other day does
            // nothing.
            if (day.getStatus() == 3) {
                Api.Companion.getUserApi().signIn().observe(this,
                        new Observer<ApiResponse<SignInList>>() {
                            @Override
                            public void onChanged(ApiResponse<SignInList> signInListApiResponse) {
                                // The response goes straight to signInSuccess, which fetches the
                                // user again and shows the result dialog when data is present.
                                signInSuccess(signInListApiResponse.getData());
                            }
                        });

            }
        });
        mLlQaList.setOnClickListener(v -> PageRouter.open(getContext(), "shop:questionList", null, 0));
        mLlFamily.setOnClickListener(v -> {
            Map<String, Object> params = new HashMap<>();
            // The family route receives the user id as a string under "param".
            params.put("param", String.valueOf(mUserInfo.getId()));
            PageRouter.open(getContext(), "shop:userFamily", params, 0);
        });

        mLlCollect.setOnClickListener(v -> startActivity(new Intent(getContext(),
                KtCollectListActivity.class)));

    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        // No widget is touched here. The user is passed to UserManager, and the screen is drawn by
        // refresh when updateUserInfo runs.
        mUserInfo = userInfo;
        UserManager.getInstance().refresh(mUserInfo);
    }

    /**
     * Fills every widget from mUserInfo, which must be non-null. It closes the refresh header
     * first, so a pending pull ends as soon as the new data is drawn.
     */
    private void refresh() {
        mRefreshLayout.closeHeaderOrFooter();
        mTvUserName.setText(mUserInfo.getUserName());
        int role = mUserInfo.getRole();
        // Each role code maps to a fixed label; a code with no label, such as 5 or 7, shows empty
        // text.
        mTvRole.setText(role == 1 ? "用户" : role == 2 ? "医生" :
                role == 3 ? "销售" : role == 4 ? "代理商" :
                        role == 6 ? "护士" : role == 8 ?
                                "助理" : "");
        // A null account is shown as "0".
        mTvAccount.setText(mUserInfo.getAccount() == null ? "0" : mUserInfo.getAccount());
        mLlInteractive.setVisibility(mUserInfo.isCanCreateInteraction() ? View.VISIBLE : View.GONE);
        // gender 1 uses the male default head, anything else the female one
        int defaultIcon = mUserInfo.getGender() == 1 ?
                R.mipmap.ic_default_head_man : R.mipmap.ic_default_head_woman;
        // When there is an avatar URL, the default head is used as the placeholder, error and
        // fallback image; when there is none, the default head is loaded directly.
        if (!TextUtils.isEmpty(mUserInfo.getAvatar())) {
            Glide.with(this)
                    .load(mUserInfo.getAvatar())
                    .error(defaultIcon)
                    .placeholder(defaultIcon)
                    .fallback(defaultIcon)
                    .into(mCivUserIcon);
        } else {
            Glide.with(this)
                    .load(defaultIcon)
                    .into(mCivUserIcon);
        }

        // A null WeChat binding hides the bound marker and makes the row open the binding page.
        // Once the account is bound, the marker shows and the row's click listener is removed.
        if (mUserInfo.getWeixin() == null) {
            view.findViewById(R.id.tv_bind_status).setVisibility(View.GONE);
            mLlBindWechat.setOnClickListener(this);
        } else {
            view.findViewById(R.id.tv_bind_status).setVisibility(View.VISIBLE);
            mLlBindWechat.setOnClickListener(null);
        }
        // A user with role 1 gets the health entry and the sign-in strip, plus a fresh sign-in
        // list request on each redraw. Their coupon and coin counts are shown only when an asset
        // record exists.
        if (mUserInfo.getRole() == 1) {
            mLlHealthy.setVisibility(View.VISIBLE);
            mSignLayout.setVisibility(View.VISIBLE);
            getSignList();
            UserAsset userAsset = mUserInfo.getAsset();
            if (userAsset != null) {
                // The coupon count is shown with a unit suffix: for example, 3 becomes "3个".
                mTvCoupon.setText(String.format("%s个", userAsset.getCouponNum()));
                mTvCoin.setText(String.format("%s", userAsset.getCoinRemain()));
            }
        }
        // The coupon and coin rows are set again on every redraw: shown for role 1 and hidden for
        // any other role.
        mLlCouponItem.setVisibility(mUserInfo.getRole() == 1 ? View.VISIBLE : View.GONE);
        mLlCoinItem.setVisibility(mUserInfo.getRole() == 1 ? View.VISIBLE : View.GONE);
        // The doctor QR entry is shown for role 2.
        if (mUserInfo.getRole() == 2) {
            mLlDoctorQRCode.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getUserInfoError(String msg) {
        mRefreshLayout.closeHeaderOrFooter();
        RxToast.showToastShort(msg);
    }

    @Override
    public void showSignInList(SignInList signInList) {
        // A null list hides the whole sign-in layout. A non-null list replaces the adapter's days,
        // and an empty title gives an empty tip.
        if (signInList == null) {
            mSignLayout.setVisibility(View.GONE);
            return;
        }
        mTvSignTips.setText(TextUtils.isEmpty(signInList.getTitle()) ? "" : signInList.getTitle());
        mSignInAdapter.setNewInstance(signInList.getDays());
    }

    @Override
    public void signInSuccess(SignInList signInList) {
        // The user is fetched again after each sign-in. The dialog needs the list to carry a rule,
        // since requireNonNull throws when the rule is missing.
        refreshUserInfo();
        if (signInList != null) {
            new SigninResultDialog(Objects.requireNonNull(getActivity()), true,
                    Objects.requireNonNull(signInList.getRule())).show();
        }
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.ll_user_info:
                startActivity(new Intent(getContext(), UserInfoActivity.class));
                break;
            case R.id.ll_myhospital:
                Map<String, Object> params = new HashMap<>();
                // This route and the health and interaction routes read the id from UserManager
                // instead of from mUserInfo.
                params.put("userId", String.valueOf(UserManager.getInstance().getUserInfo().getId()));
                PageRouter.open(getContext(), "shop:meHospital", params, 0);
                break;
            case R.id.ll_healthy:
                // Health detail parameters are nested: the flags and the user id go into an inner
                // map placed under "param", and the flags are passed as the string "true".
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("fromNative","true");
                hashMap.put("userId", String.valueOf(UserManager.getInstance().getUserInfo().getId()));
                hashMap.put("isSelf", "true");
                Map<String, Object> hashMap2 = new HashMap<>();
                hashMap2.put("param", hashMap);
                PageRouter.open(getContext(), "shop:healthDetail", hashMap2, 0);
                break;
            case R.id.ll_bind_wechat:
                PageRouter.open(getContext(), "shop:wxbind", null, 0);
                break;
            case R.id.ll_doctor_qrcode:
                Intent intent = new Intent(getContext(), KtDoctorQRCodeActivity.class);
                // The QR screen receives the displayed user's id under "doctor_id".
                intent.putExtra("doctor_id", mUserInfo.getId());
                startActivity(intent);
                break;
            case R.id.ll_about:
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.ll_interactive_list:
                Map<String, Object> parammap = new HashMap<>();
                parammap.put("param",
                        String.valueOf(UserManager.getInstance().getUserInfo().getId()));
                PageRouter.open(getContext(), "shop:interactList", parammap, 0);
                break;
        }
    }


    @Override
    public void updateUserInfo() {
        // Reads the current user back from UserManager and redraws. This is the only caller of
        // refresh.
        mUserInfo = UserManager.getInstance().getUserInfo();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().unregisterObserver(this);
    }

    @Override
    public boolean showActionBar() {
        return true;
    }

    @Override
    public void onEvent(String name, Map arguments) {
        if ("ShopEvent".equals(name)) {
            // A "bind" event triggers a refresh whatever its Type. "recharge" and "pay" trigger
            // one only when Type is "wallet", and any other From value is ignored.
            if ("bind".equals(arguments.get("From").toString())) {
                refreshUserInfo();
            } else if ("recharge".equals(arguments.get("From").toString()) && "wallet".equals(arguments.get("Type"))) {
                refreshUserInfo();
            }else if("pay".equals(arguments.get("From").toString()) && "wallet".equals(arguments.get("Type"))) {
                refreshUserInfo();
            }

        }
    }

    /**
     * Only success is handled here. The new user goes through showUserInfo, so it reaches the
     * widgets by the same path as the user loaded in initData.
     */
    private void refreshUserInfo() {
        Api.Companion.getUserApi().getUserInfo().observe(this,
                new BaseObserver<>(new BaseObserverCallBack<ApiResponse<UserInfo>>() {
                    @Override
                    public void onSuccess(ApiResponse<UserInfo> userInfoApiResponse) {
                        showUserInfo(userInfoApiResponse.getData());
                    }
                }));
    }

    private void getSignList() {
        // Called from refresh for role 1 users, so each redraw of such a user fetches the sign-in
        // days again.
        Api.Companion.getUserApi().getSignInList().observe(this,
                new BaseObserver<>(new BaseObserverCallBack<ApiResponse<SignInList>>() {
                    @Override
                    public void onSuccess(ApiResponse<SignInList> signInListApiResponse) {
                        showSignInList(signInListApiResponse.getData());
                    }
                }));
    }
}
