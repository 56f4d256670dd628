/*
 * Shows the signed-in user's profile screen: name, role label, avatar, WeChat binding, wallet
 * figures, a sign-in strip, two badges and a set of entries whose visibility depends on the role
 * code. Data arrives three ways: the user cached in UserManager at start; getUserInfo requests on
 * pull-to-refresh, after a sign-in, or on a matching Flutter "ShopEvent" message; and a
 * system-config request on each resume and pull-to-refresh for the badges. Fetched users go
 * through showUserInfo to UserManager, and the screen is redrawn only in refresh, which is reached
 * from the observer callback updateUserInfo. Taps open native activities or Flutter pages through
 * PageRouter route strings.
 */
package com.solrinia.hsdoctor.fragment.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.jy.baselibrary.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tamsiree.rxkit.RxBarTool;
import com.tamsiree.rxkit.view.RxToast;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.activity.about.AboutActivity;
import com.solrinia.hsdoctor.activity.collect.KtCollectListActivity;
import com.solrinia.hsdoctor.activity.qrcode.KtDoctorQRCodeActivity;
import com.solrinia.hsdoctor.activity.settings.SettingsActivity;
import com.solrinia.hsdoctor.activity.userinfo.UserInfoActivity;
import com.solrinia.hsdoctor.adapter.SignInAdapter;
import com.solrinia.hsdoctor.bean.SystemConfigBean;
import com.solrinia.hsdoctor.bean.UserAsset;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.common.module.signin.SignInList;
import com.solrinia.hsdoctor.common.module.signin.SignInDay;
import com.solrinia.hsdoctor.common.provider.UserProvider;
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

/**
 * Acts as its own click listener, UserManager observer and FlutterBoost event listener; the two
 * registrations made during setup are both undone in onDestroy.
 */
public class MineFragmentV2 extends BaseFragment<MinePresenter> implements MineContract.View, View.OnClickListener, UserManager.UserInfoObserver, FlutterBoostPlugin.EventListener {

    private LinearLayout mLlCollect;
    private CircleImageView mCivUserIcon;
    private SmartRefreshLayout mRefreshLayout;
    private TextView mTvUserName;
    private TextView mTvRole;
    private TextView mTvAccount;
    private LinearLayout mLlUserInfo;
    private LinearLayout mLlHealthy;
    private LinearLayout mLlAbout;
    private LinearLayout mLlBuyList;
    private RecyclerView mRvSignIn;
    private SignInAdapter mSignInAdapter;
    private LinearLayoutManager mSignInLayoutManager;
    private View mSignLayout;
    private View mShopLayout;
    private TextView mTvSignTips;
    private LinearLayout mLlAccountItem;
    private LinearLayout mLlCouponItem;
    private LinearLayout mLlIntegraItem;
    private LinearLayout mLlCoinItem;
    private TextView mTvCoupon;
    private TextView mTvCoin;
    /**
     * Last user given to showUserInfo or read back in updateUserInfo; refresh, onClick and the
     * family listener read it and expect it to be non-null.
     */
    private UserInfo mUserInfo;
    private RelativeLayout mRelMessage;
    private TextView tvCountMessage;
    private ImageView mIvSetting;
    private LinearLayout mLlUserInfo2;
    private LinearLayout mLlInteractive;
    private LinearLayout linShopCar;
    private LinearLayout linShopToBeDelivered;
    private LinearLayout linShopObligations;
    private LinearLayout linShopToBeReceived;
    private LinearLayout linShopAllOrder;
    private TextView tvCountShopCar;
    private TextView tvWechatStatus;
    private LinearLayout mLlBindWechat;
    private LinearLayout mLlQaList;
    private LinearLayout mLlFamily;
    private TextView tvFamilyCount;
    /**
     * Request code passed to PageRouter when the layout_data area opens the account page; every
     * other route here passes 0.
     */
    private static final int REQUEST_CODE_ACCOUNT = 0b0001_0000_0001;
    private LinearLayout mLlMyHospital;
    private TextView tvHealthProcess;
    private ImageView ivQRCode;
    private TextView tvHealthRedCir;
    private LinearLayout mLlPharmacy;

    /**
     * Factory with no arguments, since the fragment keeps no constructor state.
     */
    public static Fragment newInstance() {
        return new MineFragmentV2();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_v2;
    }

    /**
     * Binds every view field, sets up the sign-in list and registers as a UserManager observer;
     * setEventListener and refresh use these fields, so this must run first.
     */
    @Override
    public void initView(View view) {
        UserManager.getInstance().registerObserver(this);
        RxBarTool.transparencyBar(getActivity());
        mCivUserIcon = view.findViewById(R.id.civ_user_icon);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mTvUserName = view.findViewById(R.id.tv_user_name);
        mTvRole = view.findViewById(R.id.tv_role);
        mTvAccount = view.findViewById(R.id.tv_account);
        mLlUserInfo = view.findViewById(R.id.ll_user_info);
        mLlUserInfo2 = view.findViewById(R.id.ll_user_info2);
        mLlHealthy = view.findViewById(R.id.ll_healthy);
        mLlBindWechat = view.findViewById(R.id.ll_bind_wechat);
        mLlAbout = view.findViewById(R.id.ll_about);
        mLlQaList = view.findViewById(R.id.ll_qa_list);
        mLlFamily = view.findViewById(R.id.ll_family);
        mLlInteractive = view.findViewById(R.id.ll_interactive_list);
        mLlBuyList = view.findViewById(R.id.ll_buy_list);
        mLlCollect = view.findViewById(R.id.ll_collect);
        mLlMyHospital = view.findViewById(R.id.ll_myhospital);

        mRvSignIn = view.findViewById(R.id.rv_sign_in);
        // Horizontal and not reversed, so the sign-in days scroll sideways in a single row.
        mSignInLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvSignIn.setLayoutManager(mSignInLayoutManager);
        mSignInAdapter = new SignInAdapter();
        mRvSignIn.setAdapter(mSignInAdapter);

        mTvSignTips = view.findViewById(R.id.tv_sign_tips);

        mSignLayout = view.findViewById(R.id.ll_signin_layout);
        mShopLayout = view.findViewById(R.id.ll_shop_layout);

        mLlAccountItem = view.findViewById(R.id.ll_account_item);
        mLlCouponItem = view.findViewById(R.id.ll_coupon_item);
        mLlIntegraItem = view.findViewById(R.id.ll_integral_item);
        mLlCoinItem = view.findViewById(R.id.ll_coin_item);

        mTvCoupon = view.findViewById(R.id.tv_coupon);
        mTvCoin = view.findViewById(R.id.tv_coin);

        mRelMessage = view.findViewById(R.id.rel_msg);
        tvCountMessage = view.findViewById(R.id.tv_unread_msg);

        mIvSetting = view.findViewById(R.id.iv_setting);

        linShopCar = view.findViewById(R.id.lin_shop_car);
        tvCountShopCar = view.findViewById(R.id.tv_count_shopcar);
        linShopToBeDelivered = view.findViewById(R.id.lin_shop_tobedelivered);
        linShopObligations = view.findViewById(R.id.lin_shop_obligations);
        linShopToBeReceived = view.findViewById(R.id.lin_shop_tobereceived);
        linShopAllOrder = view.findViewById(R.id.lin_shop_allorder);

        tvWechatStatus = view.findViewById(R.id.tv_bind_status);
        tvFamilyCount = view.findViewById(R.id.tv_family_count);
        tvHealthProcess = view.findViewById(R.id.tv_health_process);
        tvHealthRedCir = view.findViewById(R.id.tv_health_red_cir);
        mLlPharmacy = view.findViewById(R.id.ll_pharmacy);

        ivQRCode = view.findViewById(R.id.iv_qrcode);

        // The data area opens the Flutter account page with REQUEST_CODE_ACCOUNT and no params,
        // through a lambda instead of the onClick switch.
        view.findViewById(R.id.layout_data).setOnClickListener((v) -> PageRouter.open(getContext(), "shop:account", null, REQUEST_CODE_ACCOUNT));
        // These views share the onClick switch, which dispatches on view id; a view added here
        // needs a matching case there, or its tap falls to default and does nothing.
        mRelMessage.setOnClickListener(this);
        mIvSetting.setOnClickListener(this);
        linShopCar.setOnClickListener(this);
        linShopToBeDelivered.setOnClickListener(this);
        linShopObligations.setOnClickListener(this);
        linShopToBeReceived.setOnClickListener(this);
        linShopAllOrder.setOnClickListener(this);
        ivQRCode.setOnClickListener(this);
    }

    /**
     * Wires the refresh, click and Flutter listeners; the WeChat row is left out because refresh
     * attaches or clears its listener depending on the binding state.
     */
    @Override
    public void setEventListener() {
        // Pull-to-refresh fires both requests; the spinner is closed later, in refresh when a user
        // is drawn or in getUserInfoError, not here.
        mRefreshLayout.setOnRefreshListener((layout) -> {
            refreshUserInfo();

            getSystemConfig();

        });
        mLlUserInfo.setOnClickListener(this);
        mLlUserInfo2.setOnClickListener(this);
        mLlHealthy.setOnClickListener(this);
        mLlAbout.setOnClickListener(this);
        mLlInteractive.setOnClickListener(this);
        mLlBuyList.setOnClickListener(this);
        mLlMyHospital.setOnClickListener(this);

        // Subscribes to the "ShopEvent" channel; onEvent checks the name again before acting, and
        // onDestroy removes this listener.
        FlutterBoostPlugin.singleton().addEventListener("ShopEvent", this);

        mCivUserIcon.setOnClickListener((v) -> {
            // The preview opens only when a user with a non-empty avatar URL is known; otherwise
            // the tap is ignored.
            if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getAvatar())) {
                ImagePreviewDialog dialog1 = new ImagePreviewDialog(Objects.requireNonNull(getActivity()), mUserInfo.getAvatar());
                dialog1.show();
            }
        });

        mSignInAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The day is looked up by position, and a null item ends the handler.
            SignInDay d = (SignInDay) adapter.getItem(position);
            if (d == null) {
                return;
            }
            // Only a day with status 3 triggers the sign-in request
            if (d.getStatus() != 3) {
                return;
            }
            // Observed with this fragment as lifecycle owner, so the result is dropped once it is
            // destroyed; unlike the other requests this uses a plain Observer, passing every
            // emitted response's data straight to signInSuccess, whose null check covers an empty
            // result.
            Api.Companion.getUserApi().signIn().observe(MineFragmentV2.this, new Observer<ApiResponse<SignInList>>() {
                @Override
                public void onChanged(ApiResponse<SignInList> signInListApiResponse) {
                    signInSuccess(signInListApiResponse.getData());
                }
            });

        });

        mLlQaList.setOnClickListener((v) -> {
            PageRouter.open(getContext(), "shop:questionList", null, 0);
        });
        // Sends the user id as a string under "param"; refresh makes this row visible only for
        // role 1.
        mLlFamily.setOnClickListener((v) -> {
            HashMap<String, Object> params = new HashMap<>();
            params.put("param", String.valueOf(mUserInfo.getId()));
            PageRouter.open(getContext(), "shop:userFamily", params, 0);
        });
        mLlCollect.setOnClickListener((v) -> {
            startActivity(new Intent(getContext(), KtCollectListActivity.class));
        });
        // The shop page receives a nested map {"param": {"showBack": "true"}}, with the flag sent
        // as a string.
        mLlPharmacy.setOnClickListener((v) -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("showBack", "true");
            HashMap<String, Object> params1 = new HashMap<>();
            params1.put("param", params);
            PageRouter.open(getContext(), "shop:main", params1, 0);
        });
    }

    /**
     * Draws first from the user cached in UserManager, with no network request; fresh data comes
     * only through refreshUserInfo.
     */
    @Override
    public void initData() {
        showUserInfo(UserManager.getInstance().getUserInfo());
    }


    /**
     * Stores the user and passes it to UserManager.refresh; the views are not touched here and are
     * redrawn when updateUserInfo runs.
     */
    @Override
    public void showUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        UserManager.getInstance().refresh(userInfo);
    }

    /**
     * Redraws the whole screen from mUserInfo, ending any pull-to-refresh animation first and, for
     * role 1, starting the sign-in list request on every redraw.
     */
    private void refresh() {

        mRefreshLayout.closeHeaderOrFooter();
        mTvUserName.setText(mUserInfo.getUserName());

        int role = mUserInfo.getRole();
        // Role codes map to labels: 1 user, 2 doctor, 3 sales, 4 agent, 6 nurse, 8 assistant; any
        // other code, for example 5, gives empty text.
        mTvRole.setText(role == 1 ? "用户" : (role == 2 ? "医生" : (role == 3 ? "销售" : (role == 4 ? "代理商" : (role == 6 ? "护士" : (role == 8 ? "助理" : ""))))));

        // Buy list is shown only for role 3, family only for role 1, and the QR icon for roles 1
        // or 2; the interaction list follows the user's own flag, not the role.
        mLlInteractive.setVisibility(mUserInfo.isCanCreateInteraction() ? View.VISIBLE : View.GONE);
        mLlBuyList.setVisibility(role == 3 ? View.VISIBLE : View.GONE);
        mLlFamily.setVisibility(role == 1 ? View.VISIBLE : View.GONE);
        ivQRCode.setVisibility(role == 1 || role == 2 ? View.VISIBLE : View.GONE);


        // With no avatar URL the default head is chosen by gender: 1 gives the male image and any
        // other value the female one.
        if (TextUtils.isEmpty(mUserInfo.getAvatar())) {
            Glide.with(this).load(mUserInfo.getGender() == 1 ? R.mipmap.ic_default_head_man : R.mipmap.ic_default_head_woman).into(mCivUserIcon);
        } else {
            // With a URL, the same gender default serves as placeholder while loading, as the
            // image on a load error and as the fallback for a null model.
            int resId = mUserInfo.getGender() == 1 ? R.mipmap.ic_default_head_man : R.mipmap.ic_default_head_woman;
            Glide.with(this).load(mUserInfo.getAvatar()).error(resId).placeholder(resId).fallback(resId).into(mCivUserIcon);
        }

        // A null weixin means unbound, so the row becomes clickable to bind. Once bound, the click
        // listener is removed. The status text reads bound in the bound case.
        if (mUserInfo.getWeixin() == null) {
            tvWechatStatus.setText("未绑定");
            tvWechatStatus.setTextColor(getResources().getColor(R.color.color_ff575f));
            mLlBindWechat.setOnClickListener(MineFragmentV2.this);
        } else {
            tvWechatStatus.setText("已绑定");
            tvWechatStatus.setTextColor(getResources().getColor(R.color.color_3c414d));
            mLlBindWechat.setOnClickListener(null);
        }
        // Only role 1 has its health, sign-in and shop sections made visible here; for other roles
        // this block leaves them as the layout defines them.
        if (mUserInfo.getRole() == 1) {
            mLlHealthy.setVisibility(View.VISIBLE);
            mSignLayout.setVisibility(View.VISIBLE);
            mShopLayout.setVisibility(View.VISIBLE);
            getSignList();
            UserAsset asset = mUserInfo.getAsset();
            if (asset != null) {
                // A zero count shows "--" instead of a number: couponNum 0 gives "--", 4 gives
                // "4"; with a null asset both labels keep their previous text.
                mTvCoupon.setText(String.format("%s", asset.getCouponNum() == 0 ? "--" : asset.getCouponNum()));
                mTvCoin.setText(String.format("%s", asset.getCoinRemain() == 0 ? "--" : asset.getCoinRemain()));
            }
        }
        // The account row appears for roles 1 and 3, and a null or "0" account string is shown as
        // "--".
        mLlAccountItem.setVisibility((mUserInfo.getRole() == 1 || mUserInfo.getRole() == 3) ? View.VISIBLE : View.GONE);
        mTvAccount.setText(
                mUserInfo.getAccount() == null || "0".equals(mUserInfo.getAccount()) ? "--" : mUserInfo.getAccount());

        // Coin shows for roles 1 and 2, coupon only for 1, integral for 2 and 6, and pharmacy for
        // every role except 1.
        mLlCoinItem.setVisibility((mUserInfo.getRole() == 1 || mUserInfo.getRole() == 2) ? View.VISIBLE : View.GONE);
        mLlCouponItem.setVisibility(mUserInfo.getRole() == 1 ? View.VISIBLE : View.GONE);

        mLlIntegraItem.setVisibility((mUserInfo.getRole() == 2 || mUserInfo.getRole() == 6) ? View.VISIBLE : View.GONE);
        mLlPharmacy.setVisibility( (mUserInfo.getRole() != 1) ? View.VISIBLE : View.GONE);

    }

    /**
     * Config is requested again on every resume, so the message and cart badges catch up after the
     * user returns from another page.
     */
    @Override
    public void onResume() {
        super.onResume();
        getSystemConfig();
    }

    /**
     * Ends the pull-to-refresh animation and shows the given message as a short toast.
     */
    @Override
    public void getUserInfoError(String msg) {
        mRefreshLayout.closeHeaderOrFooter();
        RxToast.showToastShort(msg);
    }

    /**
     * A null list hides the whole sign-in block; otherwise the title (empty when missing) is shown
     * and the days replace the adapter's content.
     */
    @Override
    public void showSignInList(SignInList list) {
        if (list == null) {
            mSignLayout.setVisibility(View.GONE);
            return;
        }
        mTvSignTips.setText(TextUtils.isEmpty(list.getTitle()) ? "" : list.getTitle());
        mSignInAdapter.setNewInstance(list.getDays());

    }

    /**
     * Fetches the user again so the screen reflects the sign-in, then shows a result dialog only
     * when a list came back; that list's rule must be non-null, or requireNonNull throws.
     */
    @Override
    public void signInSuccess(SignInList signIn) {
        refreshUserInfo();

        if (signIn != null) {
            SigninResultDialog dialog = new SigninResultDialog(Objects.requireNonNull(getActivity()), true, Objects.requireNonNull(signIn.getRule()));
            dialog.show();
        }

    }

    /**
     * One dispatcher for every view registered with this listener, keyed on view id; most branches
     * read the user id from UserManager instead of mUserInfo.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_user_info:
            case R.id.ll_user_info2:
                // Role 2 goes to the Flutter doctor detail page and role 1 to the patient detail
                // page, both with params nested under "param"; any other role opens the native
                // UserInfoActivity.
                if (mUserInfo.role == 2) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("fromNative", "true");
                    params.put("userId", String.valueOf(UserManager.getInstance().getUserInfo().getId()));
                    params.put("isSelf", "true");
                    HashMap<String, Object> params1 = new HashMap<>();
                    params1.put("param", params);
                    PageRouter.open(getContext(), "shop:doctorPersonalDetail", params1, 0);
                } else if (mUserInfo.role == 1) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("userId", String.valueOf(UserManager.getInstance().getUserInfo().getId()));
                    HashMap<String, Object> params1 = new HashMap<>();
                    params1.put("param", params);
                    PageRouter.open(getContext(), "shop:patientDetailInfo", params1, 0);
                } else {
                    startActivity(new Intent(getContext(), UserInfoActivity.class));
                }
                break;
            // Sends the same parameter set as the doctor detail branch, but to the health detail
            // route.
            case R.id.ll_healthy:
                HashMap<String, Object> params = new HashMap<>();
                params.put("fromNative", "true");
                params.put("userId", String.valueOf(UserManager.getInstance().getUserInfo().getId()));
                params.put("isSelf", "true");
                HashMap<String, Object> params1 = new HashMap<>();
                params1.put("param", params);
                PageRouter.open(getContext(), "shop:healthDetail", params1, 0);
                break;
            case R.id.ll_about:
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.ll_interactive_list:
                HashMap<String, Object> params2 = new HashMap<>();
                params2.put("userId", "" + String.valueOf(UserManager.getInstance().getUserInfo().getId()));
                HashMap<String, Object> params3 = new HashMap<>();
                params3.put("param", params2);
                PageRouter.open(getContext(), "shop:interactList", params3, 0);
                break;
            case R.id.ll_buy_list:
                HashMap<String, Object> params4 = new HashMap<>();
                params4.put("userId", "" + String.valueOf(UserManager.getInstance().getUserInfo().getId()));
                HashMap<String, Object> params5 = new HashMap<>();
                params5.put("param", params4);
                PageRouter.open(getContext(), "shop:patientBuyList", params5, 0);
                break;
            // Unlike the other Flutter routes here, the user id map is passed directly instead of
            // being nested under "param".
            case R.id.ll_myhospital:
                HashMap<String, String> params7 = new HashMap<>();
                params7.put("userId", String.valueOf(UserManager.getInstance().getUserInfo().getId()));
                PageRouter.open(getContext(), "shop:meHospital", params7, 0);
                break;
            case R.id.rel_msg:
                PageRouter.open(getContext(), "shop:message", null, 0);
                break;

            case R.id.iv_setting:
                startActivity(new Intent(getContext(), SettingsActivity.class));
                break;
            case R.id.lin_shop_car:
                PageRouter.open(getContext(), "shop:cart", null, 0);
                break;
            // The order tab is picked by an integer under "param": obligations 1, to be delivered
            // 2, to be received 3, all orders 0.
            case R.id.lin_shop_tobedelivered:
                HashMap<String, Object> params6 = new HashMap<>();
                params6.put("param", 2);
                PageRouter.open(getContext(), "shop:orderList", params6, 0);
                break;
            case R.id.lin_shop_obligations:
                params6 = new HashMap<>();
                params6.put("param", 1);
                PageRouter.open(getContext(), "shop:orderList", params6, 0);
                break;
            case R.id.lin_shop_tobereceived:
                params6 = new HashMap<>();
                params6.put("param", 3);
                PageRouter.open(getContext(), "shop:orderList", params6, 0);
                break;
            case R.id.lin_shop_allorder:
                params6 = new HashMap<>();
                params6.put("param", 0);
                PageRouter.open(getContext(), "shop:orderList", params6, 0);
                break;
            // Reached only while unbound, because refresh removes this listener once weixin is
            // set.
            case R.id.ll_bind_wechat:
                PageRouter.open(getContext(), "shop:wxbind", null, 0);
                break;
            // Role 1 opens the Flutter QR page with the provider's user id and the fixed role
            // string "3", and role 2 opens the native doctor QR page with its id; other roles do
            // nothing here, and refresh hides the icon for them.
            case R.id.iv_qrcode:
                if (mUserInfo.role == 1) {
                    HashMap<String, String> params8 = new HashMap<>();
                    params8.put("userId", "" + UserProvider.Companion.getInstance().getUserId());
                    params8.put("role", "3");
                    HashMap<String, Object> params9 = new HashMap<>();
                    params9.put("param", params8);
                    PageRouter.open(getContext(), "shop:userQRCodePage", params9, 0);
                } else if (mUserInfo.role == 2) {
                    Intent intent = new Intent(getContext(), KtDoctorQRCodeActivity.class);
                    intent.putExtra("doctor_id", mUserInfo.getId());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean showActionBar() {
        return false;
    }

    /**
     * UserInfoObserver callback: it reads the user back from UserManager instead of taking a
     * value, then redraws through refresh.
     */
    @Override
    public void updateUserInfo() {
        mUserInfo = UserManager.getInstance().getUserInfo();
        refresh();
    }

    /**
     * Undoes the registrations from initView and setEventListener, so neither singleton keeps
     * calling into a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().unregisterObserver(this);
        FlutterBoostPlugin.singleton().removeEventListener(this);
    }

    /**
     * Acts only on "ShopEvent", and each recognised case fetches the user again: From "bind" on
     * its own, "recharge" or "pay" with Type "wallet", or "updateDoctorInfo" with Type "refresh";
     * other pairs, such as From "pay" with Type "card", are ignored.
     */
    @Override
    public void onEvent(String s, Map map) {
        if ("ShopEvent".equals(s)) {
            // The map must hold a "From" entry, because toString is called on it directly.
            if ("bind".equals(map.get("From").toString())) {
                refreshUserInfo();
            } else if ("recharge".equals(map.get("From").toString()) && "wallet".equals(map.get("Type"))) {
                refreshUserInfo();
            } else if ("pay".equals(map.get("From").toString()) && "wallet".equals(map.get("Type"))) {
                refreshUserInfo();
            } else if ("updateDoctorInfo".equals(map.get("From").toString()) && "refresh".equals(map.get("Type"))) {
                refreshUserInfo();
            }

        }
    }

    /**
     * Fetches the current user and passes a successful result to showUserInfo; only onSuccess is
     * overridden, so errors on this path stay with BaseObserver and never reach getUserInfoError.
     */
    private void refreshUserInfo() {
        Api.Companion.getUserApi().getUserInfo().observe(this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<UserInfo>>() {
            @Override
            public void onSuccess(ApiResponse<UserInfo> userInfoApiResponse) {
                showUserInfo(userInfoApiResponse.getData());
            }
        }));
    }


    /**
     * Called from refresh for role 1; a successful response's data, which may be null, goes to
     * showSignInList.
     */
    private void getSignList() {
        Api.Companion.getUserApi().getSignInList().observe(this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<SignInList>>() {
            @Override
            public void onSuccess(ApiResponse<SignInList> signInListApiResponse) {
                showSignInList(signInListApiResponse.getData());
            }
        }));
    }

    /**
     * Updates the unread-message and cart badges; a response without data leaves both badges as
     * they were.
     */
    private void getSystemConfig() {
        Api.Companion.getAppConfigApi().getSystemConfig().observe(this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<SystemConfigBean>>() {
            @Override
            public void onSuccess(ApiResponse<SystemConfigBean> objectApiResponse) {

                SystemConfigBean bean = objectApiResponse.getData();
                if (bean == null) {
                    return;
                }
                // A badge shows only for a positive count: messageNum 3 shows "3", while 0 or a
                // negative count hides it.
                if (bean.getMessageNum() > 0) {
                    tvCountMessage.setText(bean.getMessageNum() + "");
                    tvCountMessage.setVisibility(View.VISIBLE);
                } else {
                    tvCountMessage.setVisibility(View.GONE);
                }
                if (bean.getCartItemNum() > 0) {
                    tvCountShopCar.setText(bean.getCartItemNum() + "");
                    tvCountShopCar.setVisibility(View.VISIBLE);
                } else {
                    tvCountShopCar.setVisibility(View.GONE);
                }


            }
        }));
    }
}
