/*
 * Shows the home list of team chats by joining the server's group list with the NIM recent
 * contacts, so groups with recent activity are moved to the top. Loading runs in two steps:
 * getGroupList fetches groups and getGroupSuccess stores them in GroupProvider, then
 * queryRecentContacts reorders that list and hands it to the adapter. NIM observers for messages,
 * online status, custom notifications, recent contacts and team updates are registered in initView
 * and removed in onDestroy. They change the GroupInfo objects cached in GroupProvider and then
 * query the recent contacts again. Certain roles also see a badge with pending group invites, and
 * a scanned join-group result or a Flutter family event can trigger a full reload.
 */
package com.solrinia.hsdoctor.fragment.message;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.jy.baselibrary.ActivityManager;
import com.jy.baselibrary.base.BaseFragment;
import com.jy.baselibrary.http.CRMBaseResponseList;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.LeaveTeamAttachment;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tamsiree.rxkit.view.RxToast;
import com.tamsiree.rxui.view.dialog.RxDialogLoading;
import com.solrinia.hsdoctor.Constants;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.activity.group.member_v2.DongBaoMembersActivity;
import com.solrinia.hsdoctor.activity.message.KtChatSearchActivity;
import com.solrinia.hsdoctor.activity.message.KtGroupChatActivity;
import com.solrinia.hsdoctor.activity.qrcode.JoinGroupActivity;
import com.solrinia.hsdoctor.activity.qrcode.KtDoctorQRCodeActivity;
import com.solrinia.hsdoctor.adapter.MessageListAdapter;
import com.solrinia.hsdoctor.bean.GroupInviteBean;
import com.solrinia.hsdoctor.bean.GroupInviteListBean;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;
import com.solrinia.hsdoctor.common.bean.group.GroupMember;
import com.solrinia.hsdoctor.common.provider.GroupProvider;
import com.solrinia.hsdoctor.common.provider.UserProvider;
import com.solrinia.hsdoctor.fragment.main.DoctorGroupFragment;
import com.solrinia.hsdoctor.http.Api;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.network.levedata.BaseObserver;
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack;
import com.solrinia.hsdoctor.observer.MessageObservable;
import com.solrinia.hsdoctor.observer.MessageObserver;
import com.solrinia.hsdoctor.weiget.dialog.ConfirmCancelDialog;
import com.solrinia.hsdoctor.weiget.dialog.ConfirmDialog;
import com.solrinia.hsdoctor.weiget.dialog.GroupInviteAddDialog;
import com.solrinia.hsdoctor.weiget.message.attachment.DoctorCommentMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.MyBloodSugarMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.NotificationArticleMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.interaction.InteractionStatusMsgAttachment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 首页 - 消息列表
 */
public class MessageListFragment extends BaseFragment<MessageListPresenter> implements MessageListAdapter.OnMessageListItemClickListener, MessageListContract.View, MessageObserver, IMessageFragment, FlutterBoostPlugin.EventListener {

    /**
     * Matched in onActivityResult to know that the result comes from JoinGroupActivity and carries
     * the doctor id and join type.
     */
    private static final int REQUEST_CODE_JOIN_GROUP = 10001;

    /**
     * Being static, this is set once when the class is initialised and is shared by every
     * instance, not reset each time a fragment is created. Interaction notifications stamped at or
     * before it are dropped in customNotificationObserver.
     */
    private static final Long pageInitTime = System.currentTimeMillis();

    private RecyclerView mRvGroupList;

    private LinearLayoutManager mGroupListLayoutManager;

    private MessageListAdapter mMessageListAdapter;

    private TextView mTvStatusTips;

    private SmartRefreshLayout mRefreshLayout;

    private View layoutLoading;

    private FrameLayout mContentLayout;

    private View mGroupInvite;

    private TextView mUnreadCount;

    private TextView mInviteText;

    /**
     * Pending invites from the last non-empty invite response. The last element is the one the
     * badge labels and the one a click consumes. It stays null until such a response arrives.
     */
    private List<GroupInviteBean> list;

    /**
     * Read once when the fragment is constructed. Every request below uses its id, and its role
     * decides which dialogs and requests apply.
     */
    private UserInfo userInfo = UserManager.getInstance().getUserInfo();

    /**
     * Reused each time the invite badge is attached, and its gravity is set to top-right before
     * each add.
     */
    private FrameLayout.LayoutParams groupInviteParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

    @Override
    public int getLayoutId() {
        // The fragment registers with MessageObservable as a side effect of supplying its layout
        // id. onDestroy removes that registration again.
        MessageObservable.Companion.get().registerObserver(this);
        return R.layout.fragment_message_list;
    }

    @Override
    public void initView(View v) {
        // Setting layout manager
        mRvGroupList = v.findViewById(R.id.rv_group_list);
        // Vertical and not reversed, so position 0 is the top of the list and is what scrollToTop
        // scrolls to.
        mGroupListLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRvGroupList.setLayoutManager(mGroupListLayoutManager);
        mMessageListAdapter = new MessageListAdapter(getContext());
        mMessageListAdapter.setOnMessageListItemClickListener(this);
        mRvGroupList.setAdapter(mMessageListAdapter);
        mTvStatusTips = v.findViewById(R.id.tv_status_tips);
        mRefreshLayout = v.findViewById(R.id.refresh_layout);
        layoutLoading = v.findViewById(R.id.layout_loading);
        mContentLayout = v.findViewById(R.id.content_layout);
        // Inflated without a parent, so the badge stays off screen until getGroupInviteList adds
        // it to mContentLayout.
        mGroupInvite = LayoutInflater.from(getContext()).inflate(R.layout.layout_group_invite_bg, null);
        mUnreadCount = mGroupInvite.findViewById(R.id.tv_unread_count);
        mInviteText = mGroupInvite.findViewById(R.id.tv_invite_type);
        // A click opens the newest pending invite and removes it from list.
        mGroupInvite.setOnClickListener(onClickListener);
        // The invite badge loads here, while the group list itself is first requested in initData.
        // The Flutter listener is bound to the "FamilyChangeEvent" name that onEvent checks.
        getGroupInviteList();
        registerObservers(true);
        FlutterBoostPlugin.singleton().addEventListener("FamilyChangeEvent", this);
    }

    @Override
    public void setEventListener() {
        // Pull-to-refresh reloads both groups and invites. The refresh header is closed later by
        // getGroupSuccess or getGroupError.
        mRefreshLayout.setOnRefreshListener(refreshLayout ->
        {
            getGroupList();
            getGroupInviteList();
            });
    }

    /**
     * A single flag both adds and removes all five observers. The fields keep the same instances,
     * so the call with false in onDestroy undoes the call with true in initView.
     */
    private void registerObservers(boolean register) {
        // 监听接收消息
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
        // 监听在线状态
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
        // 监听自定义系统通知
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
        //监听最近联系人变化
        NIMClient.getService(MsgServiceObserve.class)
                .observeRecentContact(recentContactObserver, register);
        NIMClient.getService(TeamServiceObserver.class)
                .observeTeamUpdate(teamUpdateObserver, register);
    }

    @Override
    public void initData() {
        // The adapter is not filled here. That happens only after the group list arrives and the
        // recent contacts have been queried.
        getGroupList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.t("获取群信息").e("消息列表页销毁");
        // Every registration made in getLayoutId and initView is undone here: the NIM observers,
        // the MessageObservable entry and the Flutter listener.
        registerObservers(false);
        MessageObservable.Companion.get().removeObserver(this);
        FlutterBoostPlugin.singleton().removeEventListener(this);
    }

    /**
     * For each updated team that has a cached GroupInfo, the new name is copied and a type-0
     * refresh is asked for. Through refreshList this only re-sorts from recent contacts and does
     * not reload from the server. Several matching teams cause several refreshes.
     */
    private final Observer<List<Team>> teamUpdateObserver = list ->
    {
        for (Team team : list) {
            GroupInfo groupInfoByTid = GroupProvider.getInstance().getGroupInfoByTid(team.getId());
            if (groupInfoByTid != null) {
                groupInfoByTid.setName(team.getName());
                MessageObservable.Companion.get().refreshList(0);
            }
        }
    };


    @Override
    public void onMessageItemClick(GroupInfo info) {

        // A group without a team id has no chat session to open, so the click is ignored.
        if(info==null|| TextUtils.isEmpty(info.getTid())){
            return;
        }

        // The same three extras are passed when the interaction dialog opens the chat, so
        // KtGroupChatActivity gets the same input from both paths.
        Intent intent = new Intent(getContext(), KtGroupChatActivity.class);
        intent.putExtra("group_info", info);//群对象
        intent.putExtra("session_id", info.getTid());//群ID
        intent.putExtra("title", info.getName());//群名称
        startActivity(intent);
    }

    @Override
    public void onSearchClick() {
        Intent intent = new Intent(getActivity(), KtChatSearchActivity.class);
        intent.putExtra("session_type", "Team");
        startActivity(intent);
        // The transition is set right after startActivity so that it applies to this launch.
        getActivity().overridePendingTransition(R.anim.anim_search_enter, R.anim.anim_login_enter);
    }


    @Override
    public void onJoinGroupClick() {
        // Without camera permission a request is sent with code 1 and this call returns without
        // starting JoinGroupActivity.
        if (!checkPermission()) {
            return;
        }
        // The scan result returns to onActivityResult under REQUEST_CODE_JOIN_GROUP.
        startActivityForResult(new Intent(getContext(), JoinGroupActivity.class), REQUEST_CODE_JOIN_GROUP);
    }

    @Override
    public void onGoRuiTeListClick(GroupInfo info) {
        Intent tewam = new Intent(getContext(), DongBaoMembersActivity.class);

        tewam.putExtra("group_info", info);
        tewam.putExtra("from_main",true);
        // onActivityResult in this class has no case for 8193, so its switch does not handle this
        // result.
        startActivityForResult(tewam, 8193);
    }

    @Override
    public void onOpenDoctorQRCodePage(GroupInfo groupInfo) {

        Intent intent1 = new Intent(getContext(), KtDoctorQRCodeActivity.class);
        // The doctor id is stored as a string but passed as an int. A value that is not numeric
        // throws NumberFormatException here.
        intent1.putExtra("doctor_id", Integer.parseInt(groupInfo.getDoctorId()));
        startActivity(intent1);

    }

    private boolean checkPermission() {
        // On API 21 and lower the check is skipped and true is returned. Otherwise the camera
        // permission is checked at runtime.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP &&
                ActivityCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Objects.requireNonNull(getActivity()), new String[]{Manifest.permission.CAMERA}, 1);
            return false;
        }
        return true;
    }


    @Override
    public void getGroupSuccess(List<GroupInfo> list) {
        // The header is closed before processing, and the list is put into GroupProvider first
        // because queryRecentContacts reads it from there rather than from this parameter.
        mRefreshLayout.closeHeaderOrFooter();
        GroupProvider.getInstance().setGroupList(list);
        queryRecentContacts();
    }

    @Override
    public void getGroupInfoByGroupIdSuccess(GroupInfo info) {

        // The fresh server copy is matched to the cached group by groupId, and only its four
        // counters and tips are copied over. The adapter is redrawn even when no cached group
        // matches.
        GroupInfo groupInfoByGroupId = GroupProvider.getInstance().getGroupInfoByGroupId(info.getGroupId());
        if(groupInfoByGroupId!=null){
            groupInfoByGroupId.setNotBloodNum(info.getNotBloodNum());
            groupInfoByGroupId.setNotHBloodNum(info.getNotHBloodNum());
            groupInfoByGroupId.setNotShareBloodNum(info.getNotShareBloodNum());
            groupInfoByGroupId.setHyperglycemiaTips(info.getHyperglycemiaTips());
        }
        mMessageListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getGroupError() {
        // On failure only the refresh header closes, and the adapter keeps whatever it last
        // showed.
        mRefreshLayout.closeHeaderOrFooter();
    }

    /**
     * Biz codes treated as interaction notifications. They go through the pageInitTime filter, but
     * only the status code is acted on.
     */
    private final Integer[] bizTypes = new Integer[]{
            Constants.BizCode.BIZ_CODE_INTERACTION_STATUS.getCode(),
            Constants.BizCode.BIZ_CODE_INTERACTION_MEMBER_JOIN.getCode(),
            Constants.BizCode.BIZ_CODE_INTERACTION_REWARD.getCode(),
            Constants.BizCode.BIZ_CODE_INTERACTION_STAR.getCode()
    };

    /**
     * 自定义通知
     */
    private final Observer<CustomNotification> customNotificationObserver = notification -> {
        // Only team-session notifications are handled. Their content is parsed as JSON and needs a
        // "biz_type" key to go any further.
        if (notification.getSessionType() == SessionTypeEnum.Team) {
            JSONObject jsonObject = JSON.parseObject(notification.getContent());
            Logger.t("自定义消息").d(jsonObject.toJSONString());
            if (!jsonObject.containsKey("biz_type")) {
                return;
            }

            if (Arrays.asList(bizTypes).contains(jsonObject.getInteger("biz_type"))) {//如果是互动相关的消息
                Logger.t("pageInitTime").d("customNotification==>" + notification.getTime() + ",pageInitTime==>" + MessageListFragment.pageInitTime);
                //如果颂消息是 页面初始化时间之前, 则做下过滤
                if (notification.getTime() <= pageInitTime) {
                    return;
                }

                // Member-join, reward and star codes pass the time filter but reach no branch, so
                // they are dropped.
                if (jsonObject.getInteger("biz_type") == Constants.BizCode.BIZ_CODE_INTERACTION_STATUS.getCode()) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The biz type is copied into the data object as "type" before the attachment
                    // is built from it.
                    data.put("type", jsonObject.getInteger("biz_type"));
                    InteractionStatusMsgAttachment interactionStatus = new InteractionStatusMsgAttachment(data);

                    // Only statuses 1 and 2 are handled, and any other value is ignored. The
                    // message is saved locally as read with the notification's own time, so it
                    // sorts where the event happened.
                    if (interactionStatus.getInteractionStatus() == 1 || interactionStatus.getInteractionStatus() == 2) {

                        IMMessage message = MessageBuilder.createCustomMessage(notification.getSessionId(), notification.getSessionType(), interactionStatus);
                        message.setStatus(MsgStatusEnum.read);
                        NIMClient.getService(MsgService.class).saveMessageToLocalEx(message, true, notification.getTime());

                        // If any KtGroupChatActivity is in the activity stack, processing stops
                        // after saving the message, so the cached group is not updated and no
                        // dialog is shown.
                        if (ActivityManager.getInstance().findActivityByName("KtGroupChatActivity") != null) {
                            return;
                        }

                        // The group is found by the attachment's groupId, not by the session id.
                        // An unknown group ends the handling here.
                        GroupInfo groupInfo = GroupProvider.getInstance().getGroupInfoByGroupId(interactionStatus.getGroupId());

                        if (groupInfo == null) {
                            return;
                        }

                        String content = "";
                        if (interactionStatus.getInteractionStatus() == 1) {
                            // Server status 1 is stored locally as interaction status 3 with the
                            // interaction's id, title and times, while status 2 is kept as 2 and
                            // its interaction id and title are cleared.
                            groupInfo.setInteractionStatus(3);
                            groupInfo.setInteractionId(interactionStatus.getInteractionId());
                            groupInfo.setCombinationTitle(interactionStatus.getInteractionTitle());
                            groupInfo.setBeginTime(interactionStatus.getStartTime());
                            groupInfo.setEndTime(interactionStatus.getEndTime());
                            content = String.format("%s 的互动开始了", groupInfo.getName());

                            // Role 1 gets a two-button dialog that can open the chat, and every
                            // other role only gets an acknowledgement dialog.
                            if (userInfo.role != 1) {
                                new ConfirmDialog(getContext(), content, "我知道了", null).show();
                            } else {
                                // Confirm opens the chat with the same extras as
                                // onMessageItemClick, and cancel only closes the dialog.
                                ConfirmCancelDialog dialog1 = new ConfirmCancelDialog(getContext(), content, new ConfirmCancelDialog.OnConfirmCancelListener() {
                                    @Override
                                    public void onConfirm() {

                                        Intent intent = new Intent(getContext(), KtGroupChatActivity.class);
                                        intent.putExtra("group_info", groupInfo);//群对象
                                        intent.putExtra("session_id", groupInfo.getTid());//群ID
                                        intent.putExtra("title", groupInfo.getName());//群名称
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                dialog1.setCancelText("我知道了");
                                dialog1.setConfirmText("加入互动");
                                dialog1.show();
                            }
                        } else if (interactionStatus.getInteractionStatus() == 2) {
                            groupInfo.setInteractionStatus(2);
                            groupInfo.setInteractionId("");
                            groupInfo.setCombinationTitle("");
                        }
                        // Re-sorting from recent contacts makes the adapter show the changed
                        // interaction state.
                        queryRecentContacts();
                    }

                }
            } else if (jsonObject.getInteger("biz_type") == Constants.BizCode.BIZ_CODE_BLOOD.getCode()) {
                JSONObject data = jsonObject.getJSONObject("data");
                NotificationArticleMsgAttachment attachment = new NotificationArticleMsgAttachment(data);
                IMMessage message = MessageBuilder.createCustomMessage(notification.getSessionId(), notification.getSessionType(), attachment);
                message.setStatus(MsgStatusEnum.success);
                NIMClient.getService(MsgService.class).saveMessageToLocalEx(message, true, notification.getTime());
            }
        }
    };



    /**
     * Each team message is checked against the group cached under its session id. Doctor-comment
     * and blood-sugar attachments refresh that group's counters before the member check, so they
     * are handled even when its members are not loaded.
     */
    private final Observer<List<IMMessage>> incomingMessageObserver = list -> {
        for (IMMessage message : list) {
            if (message.getSessionType() == SessionTypeEnum.Team) {
                String sessionId = message.getSessionId();
                GroupInfo groupInfo = GroupProvider.getInstance().getGroupInfoByTid(sessionId);
                if (message.getAttachment() instanceof DoctorCommentMsgAttachment||
              message.getAttachment() instanceof MyBloodSugarMsgAttachment) {
                    Logger.t("MessageListFragment").e("-------"+message.getAttachment().toJson(false));
                    if(groupInfo!=null&&groupInfo.groupId!=null){
                        getGroupInfoByGroupId(groupInfo.groupId);
                    }
                }

                // continue skips only the current message. Later messages in the same list are
                // still processed.
                if (groupInfo == null || groupInfo.getMembers() == null) {
                    continue;
                }
                if (message.getAttachment() instanceof MuteMemberAttachment) {
                    //禁言通知
                    MuteMemberAttachment notificationAttachment = (MuteMemberAttachment) message.getAttachment();

                    // Only the first target is looked up, so an empty target list throws here. A
                    // muted member gets 2 and an unmuted one gets 1.
                    GroupMember groupMember = GroupProvider.getInstance().findMemberByYunxinAccidInGroup(message.getSessionId(), notificationAttachment.getTargets().get(0));
                    if (groupMember != null) {
                        groupMember.setMute(notificationAttachment.isMute() ? 2 : 1);
                    }
                } else if (message.getAttachment() instanceof MemberChangeAttachment) {
                    MemberChangeAttachment memberChangeAttachment = (MemberChangeAttachment) message.getAttachment();
                    // Only a kick that names the current user does anything, and other kicks are
                    // ignored. The dialog can't be cancelled, so the group is always removed when
                    // the user confirms.
                    if (memberChangeAttachment.getType() == NotificationType.KickMember) {
                        if (memberChangeAttachment.getTargets().contains(UserManager.getInstance().getUserInfo().getYunxinAccid())) {
                            //当被踢出群聊后弹出对话框
                            new AlertDialog.Builder(ActivityManager.getInstance().getLastActivity())
                                    .setTitle("提示").setCancelable(false)
                                    .setMessage("你已经被移除群聊")
                                    .setPositiveButton("确定", (dialog1, which) -> {
                                        // The chat screen is finished only if it is the topmost
                                        // activity when the user confirms.
                                        if (ActivityManager.getInstance().getLastActivity() instanceof KtGroupChatActivity) {
                                            ActivityManager.getInstance().getLastActivity().finish();
                                        }
                                        dialog1.dismiss();

                                        removeGroupforGroupList(groupInfo.getGroupId());

                                    }).create().show();
                        }
                    } else if (memberChangeAttachment.getType() == NotificationType.InviteMember) {
                        // An invite reloads this group's member list from the server.
                        getGroupMembersById(groupInfo.getGroupId());
                    }
                } else if (message.getAttachment() instanceof LeaveTeamAttachment) {

                    // When the current user is the one who left, the group leaves the list. When
                    // someone else left, only the members are reloaded.
                    if (message.getFromAccount().equals(UserManager.getInstance().getUserInfo().getYunxinAccid())) {
                        //自己退出群聊后从列表移除该群
                        removeGroupforGroupList(groupInfo.getGroupId());
                    } else {
                        getGroupMembersById(groupInfo.getGroupId());
                    }
                }
            }
        }
    };

    @Override
    public void joinSuccessful() {
        // A successful join reloads the full group list, so the new group comes from the server.
        getGroupList();
    }

    @Override
    public void joinFail(String msg) {

        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), msg, null);
        confirmDialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. After RESULT_OK the data intent is read without
        // a null check.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_JOIN_GROUP:
                String id = data.getStringExtra("id");
                String type = data.getStringExtra("type");
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
                    RxToast.showToastShort("数据异常");
                    return;
                }
                // The scanned id is sent as doctor_id together with the current user's id and the
                // returned join type.
                Map<String, Object> map = new HashMap<>();
                map.put("type", type);
                map.put("user_id", UserManager.getInstance().getUserInfo().getId());
                map.put("doctor_id", id);
                joinGroup(map);
                break;
        }
    }

    @Override
    public void refreshList(int type) {
        // Type 0 only re-sorts the cached groups against recent contacts, while any other type
        // fetches the group list from the server again.
        if (type == 0) {
            queryRecentContacts();
        } else {
            getGroupList();
        }
    }

    @Override
    public void scrollToTop() {
        // This can be called before initView has bound the RecyclerView, and then it does nothing.
        if (mRvGroupList == null) {
            return;
        }
        mRvGroupList.smoothScrollToPosition(0);
    }

    @Override
    public void refreshInfo(String groupId) {
        getGroupInfoByGroupId(groupId);
    }

    private final Observer<List<RecentContact>> recentContactObserver = list -> {
        // Recent-contact changes are ignored until the first group list is cached, because the
        // re-sort needs the provider's list.
        if (GroupProvider.getInstance().getGroupList() == null) {
            return;
        }
        queryRecentContacts();
    };

    private Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // Statuses for which wontAutoLogin is true are skipped entirely, leaving the tip as it
            // was.
            if (!code.wontAutoLogin()) {
                switch (code) {
                    case NET_BROKEN:
                        mTvStatusTips.setVisibility(View.VISIBLE);
                        mTvStatusTips.setText("当前网络不可用");
                        break;
                    case UNLOGIN:
                        // 未登录状态
                        mTvStatusTips.setVisibility(View.VISIBLE);
                        mTvStatusTips.setText("未登录");
                        break;
                    case CONNECTING:
                        // 连接中
                        mTvStatusTips.setVisibility(View.VISIBLE);
                        mTvStatusTips.setText("连接中...");
                        break;
                    case LOGINING:
                        // 登录中
                        mTvStatusTips.setVisibility(View.VISIBLE);
                        mTvStatusTips.setText("登录中...");
                        break;
                    // Every status not listed, including a successful login, hides the tip and
                    // sets the NimUIKit account to the current user's account.
                    default:
                        // 缺省状态
                        mTvStatusTips.setVisibility(View.GONE);
                        Logger.d("云信连接成功");
                        NimUIKit.setAccount(UserManager.getInstance().getUserInfo().getYunxinAccid());
                        break;
                }
            }
        }
    };


    private void getGroupList() {

        // The fragment is the lifecycle owner, so the callbacks are tied to its lifecycle. The
        // second argument is the literal 2, also used by getGroupInfoByGroupId.
        Api.Companion.getGroupApi().getGroupList(userInfo.id, 2).observe(MessageListFragment.this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<CRMBaseResponseList<GroupInfo>>>() {
            @Override
            public void onSuccess(ApiResponse<CRMBaseResponseList<GroupInfo>> apiResponse) {
                getGroupSuccess(apiResponse.getData().getData());
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                //获取群列表出错
                getGroupError();
            }
        }));
    }

    private void getGroupInviteList() {
        // Only roles 2 and 6 load invites, so other roles never see the badge.
        if (userInfo.role != 2 && userInfo.role != 6) {
            return;
        }
        Api.Companion.getGroupApi().getGroupInviteList(userInfo.id).observe(MessageListFragment.this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<GroupInviteListBean>>() {
            @Override
            public void onSuccess(ApiResponse<GroupInviteListBean> apiResponse) {
                // An empty response leaves the badge and list as they were, including a badge
                // shown by an earlier load.
                if (apiResponse.getData().getList().size() <= 0) {
                    return;
                }
                // Clearing the container first keeps the badge from being added twice. Adding a
                // view that already has a parent would throw.
                mContentLayout.removeAllViews();
                list = apiResponse.getData().getList();
                groupInviteParams.gravity = Gravity.TOP | Gravity.RIGHT;
                mContentLayout.addView(mGroupInvite, groupInviteParams);
                // The badge shows the number of invites and labels the last one: type 1 as an
                // invite and anything else as an application.
                mUnreadCount.setText(list.size() + "");
                mInviteText.setText(list.get(list.size() - 1).type == 1 ? "群邀请" : "群申请");
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                //获取群邀请列表出错
                getGroupError();
            }
        }));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The newest invite, the last element, is shown. It is then removed from the local
            // list, and the badge either disappears at zero or moves to the next last element.
            GroupInviteAddDialog groupInviteAddDialog = new GroupInviteAddDialog(getContext(), list.get(list.size() - 1));
            // The window's soft input mode is set to adjust nothing before the dialog opens.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            groupInviteAddDialog.show();
            list.remove(list.size() - 1);
            if (list.size() <= 0) {
                mContentLayout.removeView(mGroupInvite);
            } else {
                mUnreadCount.setText(list.size() + "");
                mInviteText.setText(list.get(list.size() - 1).type == 1 ? "群邀请" : "群申请");
            }
        }
    };

    /**
     * 查询最近联系人列表数据
     */
    private void queryRecentContacts() {
        // The loop walks recents from last to first and moves each matching group to the front, so
        // matched groups end up in recents order. Example: groups [X,A,B,C] and recents [A,B,C]
        // give [C,X,A,B], then [B,C,X,A], then [A,B,C,X]. Own groups are collected in myGroups the
        // same way and placed before all others.
        NIMClient.getService(MsgService.class).queryRecentContacts().
                setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {

                        // On a non-success code or null recents nothing is updated, and the
                        // loading view stays as it was.
                        if (code == ResponseCode.RES_SUCCESS && recents != null) {
                            List<GroupInfo> myGroups = new ArrayList<>();
                            // Set when any recent contact that matches a cached group has unread
                            // messages, and passed to the parent's tips.
                            boolean unread = false;
                            List<GroupInfo> groupList = GroupProvider.getInstance().getGroupList();
                            for (int i = recents.size() - 1; i >= 0; i--) {
                                RecentContact recentContact = recents.get(i);
                                GroupInfo groupInfoByTid = GroupProvider.getInstance()
                                        .getGroupInfoByTid(recentContact.getContactId());
                                if (groupInfoByTid != null) {
                                    if (recentContact.getUnreadCount() > 0) {
                                        unread = true;
                                    }

                                    // Each group is removed before it is re-inserted so it appears
                                    // only once. setRecent attaches the contact the adapter can
                                    // show.
                                    groupList.remove(groupInfoByTid);
                                    groupInfoByTid.setRecent(recentContact);
                                    // The doctor's own groups are held back and inserted after
                                    // the loop, so they always sit above every other group that
                                    // has a recent contact.
                                    if (("" + UserProvider.Companion.getInstance().getUserId()).equals(groupInfoByTid.getDoctorId())) {
                                        myGroups.add(0, groupInfoByTid);
                                    } else {
                                        groupList.add(0, groupInfoByTid);
                                    }
                                }



                            }

                            // An own group is only held back when it has a recent contact.
                            // Otherwise it keeps whatever position it already had.
                            groupList.addAll(0, myGroups);

                            // The adapter receives the reordered list that
                            // GroupProvider.getGroupList returned.
                            mMessageListAdapter.setGroupInfos(groupList);
                            if (MessageListFragment.this.getParentFragment() instanceof DoctorGroupFragment) {
                                ((DoctorGroupFragment) MessageListFragment.this.getParentFragment()).showTips(0, unread);
                            }
                            // The loading view is hidden only by a successful query. The failure
                            // callbacks below leave it unchanged.
                            if (layoutLoading.getVisibility() == View.VISIBLE) {
                                layoutLoading.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void onFailed(int code) {
                        super.onFailed(code);
                        //获取云信消息出错
                        mMessageListAdapter.setGroupInfos(GroupProvider.getInstance().getGroupList());
                    }

                    @Override
                    public void onException(Throwable e) {
                        super.onException(e);
                        //获取云信消息出错
                        mMessageListAdapter.setGroupInfos(GroupProvider.getInstance().getGroupList());
                    }
                });
    }

    /**
     * The group is dropped from GroupProvider, then the remaining list goes through
     * getGroupSuccess. That closes the refresh header and re-sorts from recent contacts.
     */
    private void removeGroupforGroupList(String groupId) {
        GroupProvider.getInstance().removeGroupByGroupId(groupId);
        getGroupSuccess(GroupProvider.getInstance().getGroupList());
    }

    private void getGroupMembersById(String groupId) {

        // The topmost activity is used as lifecycle owner and cast to LifecycleOwner. Members are
        // stored only if the group is still cached when the response arrives.
        Api.Companion.getGroupApi().getGroupMembersById(groupId).observe((LifecycleOwner) ActivityManager.getInstance().getLastActivity(), new BaseObserver<>(new BaseObserverCallBack<ApiResponse<CRMBaseResponseList<GroupMember>>>() {
            @Override
            public void onSuccess(ApiResponse<CRMBaseResponseList<GroupMember>> apiResponse) {
                GroupInfo groupInfoByGroupId = GroupProvider.getInstance().getGroupInfoByGroupId(groupId);
                if (groupInfoByGroupId != null) {
                    groupInfoByGroupId.setMembers(apiResponse.getData().getData());
                }
            }
        }));
    }

    /**
     * Refreshes one cached group's counters from the server and then re-sorts the list. Only the
     * first returned element is used, and an empty response or unknown group changes nothing.
     */
    public void getGroupInfoByGroupId(String groupId) {
        Api.Companion.getGroupApi().getGroupInfoByGroupId(userInfo.id, groupId, 2).observe(this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<CRMBaseResponseList<GroupInfo>>>() {
            @Override
            public void onSuccess(ApiResponse<CRMBaseResponseList<GroupInfo>> apiResponse) {
                if (apiResponse.getData().getData() == null || apiResponse.getData().getData().size() <= 0) {
                    return;
                }
                GroupInfo groupInfo1 = apiResponse.getData().getData().get(0);
                GroupInfo groupInfo = GroupProvider.getInstance().getGroupInfoByGroupId(groupId);
                if (groupInfo1 == null || groupInfo == null) {
                    return;
                }
                groupInfo.setNotBloodNum(groupInfo1.getNotBloodNum());
                groupInfo.setNotHBloodNum(groupInfo1.getNotHBloodNum());
                groupInfo.setNotShareBloodNum(groupInfo1.getNotShareBloodNum());
                groupInfo.setHyperglycemiaTips(groupInfo1.getHyperglycemiaTips());
                queryRecentContacts();
            }
        }));
    }

    private void joinGroup(Map<String, Object> map) {
        // The loading dialog is closed in both the success and failure callbacks. joinFail is not
        // called from this path.
        RxDialogLoading rxDialogLoading = new RxDialogLoading(getContext());
        rxDialogLoading.setLoadingText("请稍等...");
        rxDialogLoading.show();
        Api.Companion.getGroupApi().joinGroup(map).observe(this, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<Object>>() {
            @Override
            public void onSuccess(ApiResponse<Object> apiResponse) {
                rxDialogLoading.dismiss();
                joinSuccessful();
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                rxDialogLoading.dismiss();
            }
        }));
    }

    @Override
    public void onEvent(String eventName, Map arguments) {
        // Only the bind and unbind family types under the "Type" key reload groups. Other event
        // names or types are ignored.
        if ("FamilyChangeEvent".equals(eventName) && arguments.containsKey("Type")) {
            String type = arguments.get("Type").toString();
            if ("bindingFamily".equals(type) || "unBindingFamily".equals(type)) {
                getGroupList();
            }
        }

    }

    @Override
    public boolean showActionBar() {
        // false tells the base fragment not to show its action bar for this page.
        return false;
    }
}
