/*
 * Builds the dropdown menu for a team chat session. The constructor loads the cached group record
 * for groupId and inflates the layout, and initView wires the rows to onClick and shows or hides
 * them based on the role string and the group's flags. Most rows open another screen, either an
 * Activity or a page routed through PageRouter, and then dismiss the popup; the cancel-care row
 * first asks for confirmation, then calls the group API and the refresh listener. The mute switch
 * calls the IM TeamService directly, while the share switch goes through onCheckedChanged to the
 * group API. The Context passed in is cast to Activity and to LifecycleOwner, so it has to be
 * both.
 */
package com.solrinia.hsdoctor.weiget.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.tamsiree.rxkit.view.RxToast;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.activity.group.member.MembersListActivity;
import com.solrinia.hsdoctor.activity.group.member_v2.DongBaoMembersActivity;
import com.solrinia.hsdoctor.activity.message.SearchMessageActivity;
import com.solrinia.hsdoctor.activity.qrcode.KtDoctorQRCodeActivity;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;
import com.solrinia.hsdoctor.common.provider.GroupProvider;
import com.solrinia.hsdoctor.common.provider.UserProvider;
import com.solrinia.hsdoctor.flutter.PageRouter;
import com.solrinia.hsdoctor.http.Api;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.network.levedata.BaseObserver;
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack;
import com.solrinia.hsdoctor.weiget.dialog.ConfirmCancelDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天菜单
 */

public class ChatMenuPopup extends PopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Context mContext;
    private View rootView;
    private LinearLayout mLlGroupMembers;
    private TextView mTvGroupMemberCount;
    private LinearLayout mLlSearchMessage;
    private LinearLayout qrcodeLayout;
    private LinearLayout mLlInviteDoctor;
    private LinearLayout mLlCancelCare;
    private LinearLayout mLlInteractiveAp;
    private String role;
    private String groupId;
    private String  sessionId;
    private LinearLayout mLlRightest;
    private Switch mSwitchSharePermissionType;
    private Switch mSwitchMessageNotifyType;
    private View.OnClickListener mQuitGroupClickListener;
    private View.OnClickListener mRefreshGroupClickListener;
    private GroupInfo groupInfo;
    private LinearLayout sharePermissionLayout;

    /**
     * All fields are assigned before initView runs because initView reads them. groupInfo is
     * fetched once here and shared by every handler, and initView dereferences it with no null
     * check, so groupId must name a group that GroupProvider already holds.
     */
    public ChatMenuPopup(Context context, String sessionId, String role, String groupId) {
        mContext = context;
        this.sessionId = sessionId;
        this.groupId = groupId;
        this.role = role;
        groupInfo  = GroupProvider.getInstance().getGroupInfoByGroupId(groupId);
        rootView = LayoutInflater.from(mContext).inflate(R.layout.popup_chat_menu, null);
        this.setContentView(rootView);
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        initView();
    }

    private void initView() {
        // The team comes from the UIKit's local cache and may be null; in that case the mute
        // switch is left unbound.
        Team team = NimUIKit.getTeamProvider().getTeamById(sessionId);
        mLlGroupMembers = (LinearLayout) rootView.findViewById(R.id.ll_group_members);
        mLlSearchMessage = (LinearLayout) rootView.findViewById(R.id.ll_search_message);
        mLlRightest = rootView.findViewById(R.id.ll_rightest);
        qrcodeLayout = rootView.findViewById(R.id.qrcodeLayout);
        mLlInviteDoctor = rootView.findViewById(R.id.ll_invite_doctor);
        mLlCancelCare = rootView.findViewById(R.id.ll_cancel_care);
        sharePermissionLayout = rootView.findViewById(R.id.ll_share_permission);
        mSwitchSharePermissionType = (Switch) rootView.findViewById(R.id.switch_share_permission_type);
        mTvGroupMemberCount = (TextView) rootView.findViewById(R.id.tv_group_member_count);
        mLlGroupMembers.setVisibility(View.VISIBLE);
        mLlGroupMembers.setOnClickListener(this);
        mLlSearchMessage.setOnClickListener(this);
        qrcodeLayout.setOnClickListener(this);
        mLlInviteDoctor.setOnClickListener(this);
        mLlCancelCare.setOnClickListener(this);
        mLlInteractiveAp = rootView.findViewById(R.id.ll_interactive_a);
        mLlInteractiveAp.setOnClickListener(this);
        mLlRightest.setOnClickListener(this);
        // Hides the cancel-care row when role is "5" or "8", or when the group's doctorId string
        // equals the current user's id. Appending "" turns the numeric id into a string, so an id
        // of 42 is compared with "42".
        if("5".equals(role) || "8".equals(role) ||
                groupInfo.getDoctorId().equals(UserManager.getInstance().getUserInfo().id + "")){
            mLlCancelCare.setVisibility(View.GONE);
        }else{
            mLlCancelCare.setVisibility(View.VISIBLE);
        }
        if(groupInfo.isCanInvitationDoctor()){
            mLlInviteDoctor.setVisibility(View.VISIBLE);
        }else{
            mLlInviteDoctor.setVisibility(View.GONE);
        }
        if(groupInfo.isCanCreateInteraction()){
            mLlInteractiveAp.setVisibility(View.VISIBLE);
        }else{
            mLlInteractiveAp.setVisibility(View.GONE);
        }
        if("1".equals(role)){
            sharePermissionLayout.setVisibility(View.VISIBLE);
        }else{
            sharePermissionLayout.setVisibility(View.GONE);
        }

        // %s renders whatever getAllNum returns, so a count of 12 shows as the label followed by
        // 12 in full-width brackets.
        mTvGroupMemberCount.setText(String.format("群成员（%s）",groupInfo.getAllNum()));
        if (team != null) {
            mSwitchMessageNotifyType = (Switch) rootView.findViewById(R.id.switch_message_notify_type);
            // A checked switch means Mute. The state is set before the listener is attached, so
            // this initial setChecked does not send a mute request.
            mSwitchMessageNotifyType.setChecked(TeamMessageNotifyTypeEnum.Mute == team.getMessageNotifyType());
            // Checked sends Mute and unchecked sends All for this team's session id.
            mSwitchMessageNotifyType.setOnCheckedChangeListener((compoundButton, b) -> NIMClient.getService(TeamService.class).muteTeam(sessionId, b ? TeamMessageNotifyTypeEnum.Mute : TeamMessageNotifyTypeEnum.All).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {

                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            }));
        }
        // As with the mute switch, the saved value is applied before the listener is attached, so
        // opening the menu does not trigger an API call.
        mSwitchSharePermissionType.setChecked(groupInfo.isCanShare());
        mSwitchSharePermissionType.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the share switch reaches this method, because the mute switch has its own lambda.
        // The request sends 1 when checked and 2 when unchecked. Only a response code of 0 copies
        // that same 1 or 2 into the cached groupInfo and shows a toast.
        if (buttonView.getId() == R.id.switch_share_permission_type) {
            Api.Companion.getGroupApi().updateSharePermissionType("isCanShare",
                    !isChecked ? 2 : 1,0,UserManager.getInstance().getUserInfo().id)
                    .observe((LifecycleOwner) mContext,new BaseObserver<>(new BaseObserverCallBack<ApiResponse<Object>>() {
                        @Override
                        public void onSuccess(ApiResponse<Object> response) {
                            if(response.getCode() == 0){
                                groupInfo.setIsCanShare(isChecked ? 1 : 2);
                                RxToast.showToastShort(isChecked ? "开启共享数据成功" : "关闭共享数据成功");
                            }
                        }
                    }));
        }
    }

    public void setQuitGroupListener(View.OnClickListener clickListener) {
        mQuitGroupClickListener = clickListener;
    }

    /**
     * The refresh listener is called with the clicked view after cancel-care succeeds, and it is
     * not null-checked there. It must therefore be set before the user can confirm that action.
     */
    public void setRefreshGroupListener(View.OnClickListener clickListener) {
        mRefreshGroupClickListener = clickListener;
    }

    public void initData() {

    }


    @Override
    public void onClick(View v) {
        // Every branch except cancel-care dismisses the popup right away. Cancel-care keeps the
        // popup open until its API call succeeds.
        switch (v.getId()) {
            case R.id.ll_group_members:
                // Roles "5" and "8" open the member activity for a result and pass groupInfo;
                // every other role goes to the routed member-list page.
                if("5".equals(role) || "8".equals(role)){
                    Intent intent = new Intent(mContext, MembersListActivity.class);
                    intent.putExtra("group_info",groupInfo);
                    ((Activity) mContext).startActivityForResult(intent, 8193);
                }else{
                    jumpMemberList();
                }
                dismiss();
                break;
            case R.id.ll_search_message:
                Intent intent = new Intent(mContext, SearchMessageActivity.class);
                intent.putExtra("session_id", sessionId);
                intent.putExtra("session_type", SessionTypeEnum.Team);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.anim_search_enter,R.anim.anim_login_enter);
                dismiss();
                break;
            case R.id.qrcodeLayout:
                Intent intent2 = new Intent(mContext, KtDoctorQRCodeActivity.class);
                // doctorId is stored as a string and parsed here; a non-numeric value would throw
                // NumberFormatException.
                intent2.putExtra("doctor_id",Integer.parseInt(groupInfo.getDoctorId()));
                mContext.startActivity(intent2);
                dismiss();
                break;
            case R.id.ll_invite_doctor:
                // The routed page expects its arguments nested: the outer map's "param" key holds
                // an inner map with userId, groupId and entrance.
                HashMap<String, Object> map1 = new HashMap<>();
                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("userId",String.valueOf(UserManager.getInstance().getUserInfo().getId()));
                paramMap.put("groupId",groupInfo.groupId);
                paramMap.put("entrance","inviteDoctorNurse");
                map1.put("param", paramMap);
                PageRouter.open(mContext, "shop:inviteDoctorPage",map1,0);
                dismiss();
                break;
            case R.id.ll_cancel_care:
                new ConfirmCancelDialog(mContext, "确认取消关注？\n取消关注后，此将不在群列表展示", new ConfirmCancelDialog.OnConfirmCancelListener() {
                    @Override
                    public void onConfirm() {
                        // The popup is dismissed and the refresh listener is called only in
                        // onSuccess, after the user confirms. Cancelling the dialog leaves
                        // everything unchanged.
                        Api.Companion.getGroupApi().updateGroupCare(groupInfo.groupId,
                                UserManager.getInstance().getUserInfo().getId(),2)
                                .observe((LifecycleOwner) mContext,new BaseObserver<>(new BaseObserverCallBack<ApiResponse<Object>>() {
                                    @Override
                                    public void onSuccess(ApiResponse<Object> response) {
                                        ChatMenuPopup.this.dismiss();
                                        mRefreshGroupClickListener.onClick(v);
                                    }
                                }));
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
                break;
            case R.id.ll_interactive_a:
                HashMap<String, Object> map = new HashMap<>();
                // Unlike the invite branch, "param" here is the user id string itself, and groupId
                // and groupName sit at the top level of the map.
                map.put("param", "" + UserManager.getInstance().getUserInfo().getId());
                map.put("groupId", groupInfo.groupId);
                map.put("groupName",groupInfo.name);
                PageRouter.open(mContext, "shop:applyInteract", map,0);
                dismiss();
                break;
            case R.id.ll_rightest:
                // Opens the activity for a result with group_info, using the same request code as
                // the role "5"/"8" member branch.
                Intent intent1 = new Intent(mContext, DongBaoMembersActivity.class);
                intent1.putExtra("group_info",groupInfo);
                ((Activity) mContext).startActivityForResult(intent1, 8193);
                dismiss();
                break;
        }
    }
    /**
     * Builds the nested route arguments for the member list. currentUserId and doctorId both
     * receive the current user's id from UserProvider, and every value except groupTid is turned
     * into a string by appending it to "". The three-argument PageRouter.open is used here, while
     * the other routes pass a trailing 0.
     */
    private void jumpMemberList() {
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> param = new HashMap<>();
        param.put("groupId", "" + groupInfo.getGroupId());
        param.put("currentUserId", "" + UserProvider.Companion.getInstance().getUserId());
        param.put("doctorId", "" + UserProvider.Companion.getInstance().getUserId());
        param.put("groupTid", groupInfo.getTid());
        map.put("param", param);
        PageRouter.open(mContext, "shop:groupMemberList", map);
    }

}
