/*
 * Renders a blood-sugar comment card with the sender's avatar and name and the total and
 * unqualified counts. On tap, it opens the user detail page through PageRouter when the viewer's
 * group role allows it. bindContentView caches the attachment that onItemClick later reads. The
 * click handler gets the group from the P2P message's remote extension or from the team session
 * id. It then finds the checked member and the viewer's role, and decides access from that role
 * and the group's relatives list. Only P2P and Team sessions open anything.
 */
package com.solrinia.hsdoctor.weiget.message.viewholder;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.tamsiree.rxkit.view.RxToast;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;
import com.solrinia.hsdoctor.common.bean.group.GroupMember;
import com.solrinia.hsdoctor.common.bean.group.GroupRelatives;
import com.solrinia.hsdoctor.common.provider.GroupProvider;
import com.solrinia.hsdoctor.flutter.PageRouter;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.weiget.message.attachment.DoctorCommentMsgAttachment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorCommentViewHolder extends MsgViewHolderBase {
    private TextView mTvContent;
    private CircleImageView mivAvatar;
    private TextView mTvName;
    private TextView mTvCount;
    private TextView mTvUnqualifiedCount;
    private ConstraintLayout mClCardLayout;

    /**
     * Assigned in bindContentView and read in onItemClick, so a click relies on a prior bind.
     */
    private DoctorCommentMsgAttachment attachment;

    public DoctorCommentViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        mTvContent = findViewById(R.id.tv_content);
        mivAvatar = findViewById(R.id.iv_avatar);
        mTvName = findViewById(R.id.tv_name);
        mTvCount = findViewById(R.id.tv_count);
        mTvUnqualifiedCount = findViewById(R.id.tv_unqualified_count);
        mClCardLayout = findViewById(R.id.cl_card_layout);
    }

    @Override
    public void bindContentView() {
        mTvContent.setTextColor(context.getResources().getColor(android.R.color.white));
        mClCardLayout.setBackground(context.getDrawable(R.drawable.bg_white_radius_5dp));
        attachment = (DoctorCommentMsgAttachment) message.getAttachment();
        mTvContent.setText("血糖点评");
        // The group member record is looked up first, and the IM user profile is used as the
        // fallback. If both are missing, the name is empty and the avatar the default head.
        GroupMember groupMember = GroupProvider.getInstance().findMemberByYunxinAccidInGroup(message.getSessionId(), attachment.getYunxinAccid());
        if (groupMember != null) {
            // One default head serves as error, placeholder and fallback image, so a failed load,
            // a load in progress and a null URL all show it.
            Glide.with(context).load(groupMember.getAvatar())
                    .error(R.mipmap.ic_default_head_man)
                    .placeholder(R.mipmap.ic_default_head_man)
                    .fallback(R.mipmap.ic_default_head_man)
                    .into(mivAvatar);
            mTvName.setText(groupMember.getName());
        } else {
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(attachment.getYunxinAccid());
            // Passing null when no profile exists makes Glide show the fallback image without
            // attempting a load.
            Glide.with(context).load(userInfo != null ? userInfo.getAvatar() : null)
                    .error(R.mipmap.ic_default_head_man)
                    .placeholder(R.mipmap.ic_default_head_man)
                    .fallback(R.mipmap.ic_default_head_man)
                    .into(mivAvatar);
            mTvName.setText(userInfo != null ? userInfo.getName() : "");
        }
        // %s formats the int; a count of 12 shows as "12条".
        mTvCount.setText(String.format("%s条", attachment.getCount()));
        mTvUnqualifiedCount.setText(String.format("%s条", attachment.getUnqualifiedCount()));
    }

    @Override
    public void onItemClick() {
        // An empty or null sender account cannot be matched to a member, so the click stops with
        // an error toast.
        if (TextUtils.isEmpty(attachment.getYunxinAccid())) {
            RxToast.showToastShort("数据异常");
            return;
        }
        final String checkedUserId = attachment.getYunxinAccid();
        com.solrinia.hsdoctor.bean.UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final String myUserId = userInfo.getIdStr();
        final String myYunxinAccid = userInfo.getYunxinAccid();
        // Session types other than P2P and Team skip the whole block, and the click does nothing.
        SessionTypeEnum sessionTypeEnum = message.getSessionType();

        if (sessionTypeEnum == SessionTypeEnum.P2P || sessionTypeEnum == SessionTypeEnum.Team) {
            String groupTid;
            String currentUserRole;
            GroupInfo groupInfo;
            GroupMember groupMember = null;
            if (SessionTypeEnum.P2P == sessionTypeEnum) {
                // 单聊时群 Tid 取自消息扩展字段，当前用户角色取自本地群成员信息
                Map<String, Object> map = message.getRemoteExtension();
                // Concatenation with "" turns the extension value into a string; a missing
                // "group_id" key yields the string "null".
                groupTid = map.get("group_id") + "";
                groupInfo = GroupProvider.getInstance().getGroupInfoByTid(groupTid);
                if (groupInfo == null) {
                    RxToast.showToastShort("数据异常");
                    return;
                }
                // The checked user must still belong to the resolved group; otherwise the click
                // ends with a toast.
                groupMember = groupInfo.findMemberByYunxinid(checkedUserId);
                if (groupMember == null) {
                    RxToast.showToastShort("用户已不在群内");
                    return;
                }
                GroupMember myMember = groupInfo.findMemberByYunxinid(myYunxinAccid);
                // If the viewer is not in the group, the role becomes "". That matches neither
                // role check below, so the click ends with the "only your own" toast.
                currentUserRole = myMember != null ? myMember.getAuthRole() + "" : "";
            } else {
                // In a team session, the session id itself is the group Tid.
                groupTid = message.getSessionId();
                groupInfo = GroupProvider.getInstance().getGroupInfoByTid(groupTid);
                groupMember = groupInfo.findMemberByYunxinid(checkedUserId);
                if (groupMember == null) {
                    RxToast.showToastShort("用户已不在群内");
                    return;
                }
                currentUserRole = groupMember.getAuthRole();
                // currentUserRole ends as the viewer's own role in the group, not the checked
                // member's.
                currentUserRole = groupInfo.findMemberByYunxinid(myYunxinAccid).getAuthRole();
            }
            List<GroupRelatives> list = groupInfo.getRelativesList();
            // 医生角色只能查看自己或自己患者相关的血糖信息
            boolean isMyPatient = false;
            // Roles "5" and "8" pass only for their own message or for a sender listed in the
            // relatives list. Example: role "5", sender not the viewer, sender present in
            // relatives gives isMyPatient true.
            if ("5".equals(currentUserRole) || "8".equals(currentUserRole)) {
                if (myYunxinAccid.equals(attachment.getYunxinAccid())) {
                    isMyPatient = true;
                } else if (list != null && list.size() > 0) {
                    for (GroupRelatives userBloodBean : list) {
                        if (userBloodBean.getYunxinAccid().equals(attachment.getYunxinAccid())) {
                            isMyPatient = true;
                        }
                    }
                }
            }

            // Roles 1, 2, 3, 4, 6 and 7 pass whatever the sender. Example: role "3" opens the page
            // for any member, while role "5" with a sender outside relatives gets the toast.
            boolean isVipDocNot = Arrays.asList(new String[]{"1", "2", "3", "4", "6", "7"}).contains(currentUserRole);
            if (!isMyPatient && !isVipDocNot) {
                RxToast.showToastShort("只能查看自己相关的血糖信息");
            } else {
                // Every parameter is passed as a string inside the "param" entry of the map sent
                // to the routed page.
                Map<String, Object> map = new HashMap<>();
                Map<String, String> mapParam = new HashMap<>();
                mapParam.put("userId", "" + groupMember.userId);
                mapParam.put("userName", "" + groupMember.name);
                mapParam.put("yunxinAccid", "" + groupMember.yunxinAccid);
                mapParam.put("doctorId", "" + groupInfo.getDoctorId());
                mapParam.put("currentUserRole", "" + currentUserRole);
                mapParam.put("commentId", "" + attachment.getCommentId());
                mapParam.put("groupTid", message.getSessionId());
                // Becomes "true" or "false" by comparing the checked member's user id with the
                // viewer's id string.
                mapParam.put("isSelf", "" + groupMember.userId.equals(myUserId));
                mapParam.put("commentFlag", 2 + "");
                mapParam.put("groupId", groupInfo.getGroupId());
                mapParam.put("fromPage", "doctorGroup");
                // The checked member's mute state is forwarded as its string form.
                mapParam.put("muteFlag", groupMember.getMute() + "");
                map.put("param", mapParam);

                PageRouter.open(context, "shop:userDetailPage", map, 0);
            }
        }
    }

    @Override
    public int getContentResId() {
        return R.layout.view_message_doctor_comment;
    }

    @Override
    protected int leftBackground() {
        // Received comment cards use the red selector, and sent ones use the green selector below.
        return R.drawable.bg_message_item_left_selector_red;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.bg_message_item_right_selector_green;
    }
}
