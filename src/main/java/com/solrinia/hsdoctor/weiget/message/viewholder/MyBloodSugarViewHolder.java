/*
 * Renders a chat card for a shared blood glucose record and, on tap, checks the viewer's group
 * role before opening a user detail page through PageRouter. bindContentView takes the sharer's
 * name and avatar from their membership in the session's group, or from NIM user info if they are
 * not a member, then fills in the record counts from the attachment. onItemClick uses the
 * attachment field that bindContentView stores, so a bind must come first. On tap, P2P and Team
 * sessions find the group and member in different ways, but both end in the same role check that
 * either builds a parameter map or shows a toast.
 */
package com.solrinia.hsdoctor.weiget.message.viewholder;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.tamsiree.rxkit.view.RxToast;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;
import com.solrinia.hsdoctor.common.bean.group.GroupMember;
import com.solrinia.hsdoctor.common.bean.group.GroupRelatives;
import com.solrinia.hsdoctor.common.provider.GroupProvider;
import com.solrinia.hsdoctor.flutter.PageRouter;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.weiget.message.attachment.MyBloodSugarMsgAttachment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBloodSugarViewHolder extends MsgViewHolderBase {

    private ImageView mIvIcon;
    private TextView mTvContent;
    private CircleImageView mivAvatar;
    private TextView mTvName;
    private TextView mTvRead;
    private TextView mTvCount;
    private TextView mTvUnqualifiedCount;
    private MyBloodSugarMsgAttachment attachment;
    private ConstraintLayout mClCardLayout;
    /**
     * Captured when the holder is constructed; onItemClick treats its id and Yunxin accid as the
     * viewing user's identity.
     */
    UserInfo userInfo = UserManager.getInstance().getUserInfo();


    public MyBloodSugarViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.view_message_my_blood_sugar;
    }

    @Override
    public void inflateContentView() {
        mIvIcon = (ImageView) findViewById(R.id.iv_icon);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvUnqualifiedCount = (TextView) findViewById(R.id.tv_unqualified_count);
        mClCardLayout = (ConstraintLayout) findViewById(R.id.cl_card_layout);
        mTvRead = (TextView) findViewById(R.id.tv_read);

    }

    @Override
    public void bindContentView() {
        mTvContent.setTextColor(context.getResources().getColor(android.R.color.white));
        mClCardLayout.setBackground(context.getDrawable(R.drawable.bg_white_radius_5dp));
        DrawableCompat.setTintList(mIvIcon.getDrawable(), context.getResources().getColorStateList(android.R.color.white));
        // invalidateSelf asks the drawable to redraw so the white tint set just above becomes
        // visible.
        mIvIcon.getDrawable().invalidateSelf();
        // Kept in a field because onItemClick reads the same attachment later.
        attachment = (MyBloodSugarMsgAttachment) message.getAttachment();
        String name = "";
        // The group member is looked up first; only when the sharer is not in this group does it
        // fall back to the NIM user info, which may be null.
        GroupMember groupMember = GroupProvider.getInstance().findMemberByYunxinAccidInGroup(message.getSessionId(), attachment.getYunxinAccid());
        if(groupMember != null){
            try {
                Glide.with(context).load(groupMember.getAvatar())
                        .error(R.mipmap.ic_default_head_man)
                        .placeholder(R.mipmap.ic_default_head_man)
                        .fallback(R.mipmap.ic_default_head_man)
                        .into(mivAvatar);
                name = groupMember.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            try {
                com.netease.nimlib.sdk.uinfo.model.UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(attachment.getYunxinAccid());

                // A null avatar model makes Glide show the fallback image, so a sharer with no
                // user info still gets the default head.
                Glide.with(context).load(userInfo != null ? userInfo.getAvatar() : null)
                        .error(R.mipmap.ic_default_head_man)
                        .placeholder(R.mipmap.ic_default_head_man)
                        .fallback(R.mipmap.ic_default_head_man)
                        .into(mivAvatar);
                // With no user info the name stays empty, and a message sent by someone else then
                // reads "分享了的血糖数据".
                name = userInfo != null ? userInfo.getName() : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mTvName.setText(name);
        // When the sender is also the sharer the text says they shared their own data; otherwise
        // the resolved name is used, so a sharer named X gives "分享了X的血糖数据".
        if(message.getFromAccount().equals(attachment.getYunxinAccid())){
            mTvContent.setText("分享了自己的血糖数据");
        }else {
            mTvContent.setText(String.format("分享了%s的血糖数据",name));
        }
        // %s formats any count type; for example, a count of 12 is shown as "12条".
        mTvCount.setText(String.format("%s条",attachment.getCount()));
        mTvUnqualifiedCount.setText(String.format("%s条",attachment.getUnqualifiedCount()));
    }

    @Override
    protected int leftBackground() {
        return R.drawable.bg_message_item_left_selector_red;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.bg_message_item_right_selector_green;
    }

    @Override
    public void onItemClick() {
        // Without the sharer's accid no member can be looked up, so the tap stops with a toast.
        if(TextUtils.isEmpty(attachment.getYunxinAccid())){
            RxToast.showToastShort("数据异常");
            return;
        }
        SessionTypeEnum sessionType = message.getSessionType();
        // Taps in any other session type do nothing.
        if(sessionType == SessionTypeEnum.P2P || sessionType == SessionTypeEnum.Team){
            String paramYunxinId = attachment.getYunxinAccid();
            String id = userInfo.getIdStr();
            String yunxinAccid = userInfo.getYunxinAccid();
            GroupMember groupMember = null;
            String role = "";
            String paramRole = null;
            GroupInfo currentGroupInfo = null;
            if(sessionType == SessionTypeEnum.P2P){
                // In a P2P chat the session is not the group, so the group tid comes from the
                // message's remote extension; a missing "group_id" key becomes the string "null"
                // through the + "" concatenation.
                Map<String, Object> map = message.getRemoteExtension();
                String sessionId = map.get("group_id") + "";
                currentGroupInfo = GroupProvider.getInstance().getGroupInfoByTid(sessionId);;
                if(currentGroupInfo == null){
                    RxToast.showToastShort("数据异常，无法查看");
                    return;
                }
                paramRole = map.get(paramYunxinId) + "";
                GroupMember selfMember = currentGroupInfo.findMemberByYunxinid(yunxinAccid);
                // A viewer who is not in the group gets an empty role, which matches no allowed
                // role below and so ends at the final toast.
                role = selfMember != null ? selfMember.getAuthRole() : "";
                groupMember = currentGroupInfo.findMemberByYunxinid(paramYunxinId);
                if(groupMember == null){
                    RxToast.showToastShort("数据异常，无法查看");
                    return;
                }
            }else if(sessionType == SessionTypeEnum.Team){
                // In a Team session the session id is itself the group tid.
                String sessionId = message.getSessionId();
                currentGroupInfo = GroupProvider.getInstance().getGroupInfoByTid(sessionId);
                groupMember = currentGroupInfo.findMemberByYunxinid(paramYunxinId);
                if(groupMember == null){
                    RxToast.showToastShort("用户已不在群内");
                    return;
                }else {
                    // Here both roles come from the group's member records, not from the message
                    // extension.
                    paramRole = groupMember.getAuthRole();
                    role = currentGroupInfo.findMemberByYunxinid(yunxinAccid).getAuthRole();
                }
            }
            List<GroupRelatives> relativeList = currentGroupInfo.getRelativesList();
            boolean isRelative = false;
            if ("5".equals(role) || "8".equals(role)) {
                //角色5、8只能查看自己或群内亲友分享的血糖数据
                if (yunxinAccid.equals(attachment.getYunxinAccid())) {
                    isRelative = true;
                } else if (relativeList != null && relativeList.size() > 0) {
                    // The loop has no break; any matching relative sets the flag, and a later
                    // non-match never clears it.
                    for (GroupRelatives part : relativeList) {
                        if (part.getYunxinAccid().equals(attachment.getYunxinAccid())) {
                            isRelative = true;
                        }
                    }
                }
            }

            // Roles 1, 2, 3, 4, 6 and 7 always pass, while 5 and 8 pass only through isRelative.
            // For example, role "5" tapping a non-relative's share gets the toast.
            if ((Arrays.asList(new String[]{"1", "2", "3", "4", "6", "7"}).contains(role) || isRelative)) {

                // The page receives one map nested under "param", and every value is turned into a
                // string, so null fields arrive as "null".
                Map<String, Object> result = new HashMap<>();
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("userId",groupMember.userId + "");
                item.put("userName",groupMember.name + "");
                item.put("yunxinAccid",groupMember.yunxinAccid + "");
                item.put("doctorId",currentGroupInfo.getDoctorId() + "");
                item.put("currentUserRole", role + "");
                item.put("shareId", attachment.getShareId() + "");
                item.put("groupTid",message.getSessionId());
                // Sent as the string "true" or "false", from comparing the member's userId with
                // the viewer's id.
                item.put("isSelf", groupMember.userId.equals(id) + "");
                // Only role "1" gets commentFlag "1"; every other allowed role gets "2".
                item.put("commentFlag", "1".equals(role) ? "1" : "2");
                item.put("groupId", currentGroupInfo.getGroupId());
                item.put("fromPage", "doctorGroup");
                item.put("muteFlag",groupMember.getMute() + "");
                result.put("param", item);
                PageRouter.open(context,"shop:userDetailPage", result, 0);
            } else {
                RxToast.showToastShort("只能查看自己相关的血糖信息");
            }
        }

    }
}
