/*
 * Doctor group screen: a ViewPager of message tabs (group chats, optionally private chats, and
 * expert lectures) under a custom tab layout, plus a join-group button shown unless the user's
 * role is 1. The join button passes the camera permission check before opening the join activity,
 * and a successful join result is handed to the group list tab. It also listens for "MyHospital"
 * events from Flutter to open a private chat, refresh the group list or open a group chat, and
 * stops listening in onDestroy.
 */
package com.solrinia.hsdoctor.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.jy.baselibrary.base.BaseFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.orhanobut.logger.Logger;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.SystemConfig;
import com.solrinia.hsdoctor.activity.message.KtGroupChatActivity;
import com.solrinia.hsdoctor.activity.message.KtSingleChatActivity;
import com.solrinia.hsdoctor.activity.qrcode.JoinGroupActivity;
import com.solrinia.hsdoctor.bean.SingleChatContact;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;
import com.solrinia.hsdoctor.common.provider.GroupProvider;
import com.solrinia.hsdoctor.fragment.message.ExpertLectureFragment;
import com.solrinia.hsdoctor.fragment.message.KtSingleChatListFragment;
import com.solrinia.hsdoctor.fragment.message.MessageListFragment;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.weiget.DoctorGroupTabLayout;
import com.solrinia.hsdoctor.weiget.dialog.ConfirmCancelDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DoctorGroupFragment extends BaseFragment implements FlutterBoostPlugin.EventListener{

    /**
     * Marks the join-group activity's result so onActivityResult can recognise and pass it on.
     */
    private static final int REQUEST_CODE_JOIN_GROUP = 257;

    /**
     * Titles and fragments are parallel lists: title i labels page i.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments;

    private DoctorGroupTabLayout mDoctorGroupTabLayout;
    private ViewPager mViewPager;
    private ImageView ivJoinGroup;

    private UserInfo userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_doctor_group;
    }

    @Override
    public void initView(View view) {
        setTitle("医生群");

        userInfo = UserManager.getInstance().getUserInfo();

        mViewPager = view.findViewById(R.id.viewpager);
        mDoctorGroupTabLayout = view.findViewById(R.id.doctor_group_tab_layout);
        ivJoinGroup = view.findViewById(R.id.iv_join_group);

        // The group list is always at index 0, which onActivityResult and the refreshGroupList
        // event rely on; the private chat tab exists only when the flag is set, so the lecture tab
        // sits at 1 or 2.
        if (SystemConfig.showSingleChatOfSystem){
            titles.clear();
            titles.add("我的群聊");
            titles.add("我的私聊");
            titles.add("专家讲糖");
            fragments = new ArrayList<>();
            fragments.add(new MessageListFragment());
            fragments.add(new KtSingleChatListFragment());
            fragments.add(new ExpertLectureFragment());
        }else{
            titles.clear();
            titles.add("我的群聊");
            titles.add("专家讲糖");
            fragments = new ArrayList<>();
            fragments.add(new MessageListFragment());
            fragments.add(new ExpertLectureFragment());
        }
        // A limit equal to the page count keeps every tab's fragment alive, so the lists keep
        // their state while switching tabs.
        mViewPager.setOffscreenPageLimit(fragments.size());
        // With this behavior only the visible page reaches the resumed state; the others stop at
        // started.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        mDoctorGroupTabLayout.init(titles, fragments, mViewPager);
        // Role 1 sees no join button and so never reaches the camera flow.
        if (userInfo.role != 1) {
            ivJoinGroup.setVisibility(View.VISIBLE);
        } else {
            ivJoinGroup.setVisibility(View.GONE);
        }

        // Registered on the shared plugin singleton, so it has to be removed in onDestroy or
        // events keep arriving at a destroyed fragment.
        FlutterBoostPlugin.singleton().addEventListener("MyHospital", this);
    }

    /**
     * Called by the dispatcher only once the camera permission is held; it opens the join screen
     * and waits for its result.
     */
    public void checkCamearPermission() {
        Intent intent = new Intent(getContext(), JoinGroupActivity.class);
        startActivityForResult(intent, REQUEST_CODE_JOIN_GROUP);
    }

    public void showDeniedForCamearPermission() {
        // Shown after a denial that still allows asking again; confirming runs the permission
        // check once more, cancelling does nothing.
        ConfirmCancelDialog dialog = new ConfirmCancelDialog(getContext(), "请允许 你的医生 使用您的相机权限", new ConfirmCancelDialog.OnConfirmCancelListener() {
            @Override
            public void onConfirm() {
                DoctorGroupFragmentPermissionsDispatcher.checkCamearPermissionWithPermissionCheck(DoctorGroupFragment.this);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    public void showNeverAskForCamearPermission() {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant result to the dispatcher, which picks the granted, denied or never-ask
        // path.
        DoctorGroupFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void setEventListener() {
        // The click goes through the dispatcher rather than straight to checkCamearPermission, so
        // the join screen opens only with the permission held.
        ivJoinGroup.setOnClickListener(v -> DoctorGroupFragmentPermissionsDispatcher.checkCamearPermissionWithPermissionCheck(this));
    }

    @Override
    public boolean showActionBar() {
        return false;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful join is forwarded, and only to the group list tab at index 0, with the
        // original codes and data.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_JOIN_GROUP) {
            Fragment fragment = fragments.get(0);
            if (fragment == null) {
                return;
            }
            if (fragment instanceof MessageListFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 显示tips
     */
    public void showTips(int tabIndex,boolean show){
        // tabIndex follows the titles order, so which tab an index points to depends on whether
        // the private chat tab is shown.
        mDoctorGroupTabLayout.showTips(tabIndex,show);
    }

    @Override
    public void onEvent(String key, Map event) {
        // Events without a "Type" entry are ignored, and unknown types do nothing.
        if("MyHospital".equals(key)){
            if (event.containsKey("Type")) {
                Logger.t("DoctorGroupFragment").d(event.toString());
                String type = event.get("Type").toString();
                //跳转单聊
                if("singleChat".equals(type)){
                    // Both keys are needed; the chat screen gets a P2P contact whose id is the
                    // yunxinAccid and whose name is userName.
                    if (event.containsKey("yunxinAccid") && event.containsKey("userName")){
                        String YunxinAccid = event.get("yunxinAccid").toString();
                        String UserName = event.get("userName").toString();
                        SingleChatContact contact = new SingleChatContact(1002);
                        contact.setContactName(UserName);
                        contact.setSessionType(SessionTypeEnum.P2P);
                        contact.setContactId(YunxinAccid);
                        Intent intent = new Intent(getContext(), KtSingleChatActivity.class);
                        intent.putExtra("from","DoctorDetail");
                        intent.putExtra("contact", contact);
                        startActivity(intent);

                    }
                }else if("refreshGroupList".equals(type)){
                    //刷新群列表
                    if (fragments.size() == 0) {
                        return;
                    }
                    // Refreshes only when page 0 is the group list, which both tab setups in
                    // initView ensure.
                    Fragment fragment = fragments.get(0);
                    if (fragment instanceof MessageListFragment) {
                        ((MessageListFragment)fragment).refreshList(1);
                    }

                }else if("groupChat".equals(type)){
                    //进入群聊
                    if (event.containsKey("groupId")){
                        String groupId = event.get("groupId").toString();
                        // The group must already be known to GroupProvider; an unknown groupId
                        // opens nothing.
                        GroupInfo groupInfo = GroupProvider.getInstance().getGroupInfoByGroupId(groupId);
                        if (groupInfo != null){
                            Intent intent = new Intent(getContext(), KtGroupChatActivity.class);
                            intent.putExtra("group_info", groupInfo);
                            intent.putExtra("session_id", groupInfo.getTid());
                            intent.putExtra("title", groupInfo.getName());
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView.
        FlutterBoostPlugin.singleton().removeEventListener(this);
    }
}
