/*
 * Describes one group as mapped from JSON: member counts, leader and doctor details, interaction
 * state, unread and high blood sugar counters, and permission flags stored as integers that the
 * is* helpers turn into booleans. It also serves as a row in a multi-type list through
 * getItemType, which stays 1001 unless another type is passed to the constructor or setter. The
 * members list, filled from JSON or through setMembers, is searched by findMemberByYunxinid and
 * edited in place by replaceMemberByYunxinid, so both work on the same list.
 */
package com.solrinia.hsdoctor.common.bean.group;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.jy.baselibrary.http.BaseResponse;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * 群信息
 */

public class GroupInfo extends BaseResponse<GroupInfo> implements MultiItemEntity {

    /**
     * The member count and the leader marker arrive as strings, not numbers, and are passed on
     * unparsed.
     */
    @SerializedName("all_num")
    private String allNum;
    @SerializedName("is_leader")
    private String isLeader;
    //是否可分享
    @SerializedName("is_can_share")
    private int isCanShare;

    @SerializedName("group_id")
    public String groupId;
    @SerializedName("interaction_id")
    private String interactionId;
    @SerializedName("interaction_status")
    private int interactionStatus;
    @SerializedName("combination_title")
    private String combinationTitle;
    @SerializedName("begin_time")
    private String beginTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("doctor_id")
    private String doctorId;
    @SerializedName("doctor_name")
    private String doctorName;
    @SerializedName("auth_role")
    private int authRole;
    /**
     * Filled from the JSON key "is_read"; the next two fields likewise take "is_high_read" and
     * "is_share".
     */
    @SerializedName("is_read")
    private int notBloodNum;
    @SerializedName("is_high_read")
    private int notHBloodNum;
    @SerializedName("is_share")
    private int notShareBloodNum;
    /**
     * Default row type reported to multi-type list adapters; Gson building through the no-argument
     * constructor leaves it at 1001 unless the JSON sets it.
     */
    private int itemType = 1001;
    public String name;
    private String num;
    @SerializedName("user_id")
    private String userId;
    public String tid;

    @SerializedName("hyperglycemia_tips")
    private String hyperglycemiaTips;
    /**
     * Public NIM RecentContact with no key annotation, read and written through getRecent and
     * setRecent.
     */
    public RecentContact recent;

    @SerializedName("relatives_list")
    private List<GroupRelatives> relativesList;
    /**
     * Public and shared by reference: getMembers hands out this same list, so changes made by
     * replaceMemberByYunxinid are seen by every holder of it.
     */
    public List<GroupMember> members;
    //展示奖励按钮
    @SerializedName("show_reward")
    private int showReward;
    //奖励金币值
    @SerializedName("show_reward_value")
    private int showRewardValue;
    @SerializedName("interaction_user_id")
    private String interactionUserId;
    //是否可以发起互动
    @SerializedName("can_create_interaction")
    private int canCreateInteraction;
    //是否可以奖励
    @SerializedName("can_reward")
    private int canReward;
    //是否可以邀请医生
    @SerializedName("can_invitation_doctor")
    private int canInvitationDoctor;
    public GroupInfo() {
    }

    /**
     * Builds an empty row with a chosen itemType, so a list can mix this object with rows of other
     * layouts; all other fields stay at their defaults.
     */
    public GroupInfo(int itemType) {
        this.itemType = itemType;
    }

    public int getAuthRole() {
        return authRole;
    }

    public int getNotBloodNum() {
        return notBloodNum;
    }

    public int getNotHBloodNum() {
        return notHBloodNum;
    }

    public int getNotShareBloodNum() {
        return notShareBloodNum;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAllNum() {
        return allNum;
    }

    public void setAllNum(String allNum) {
        this.allNum = allNum;
    }

    public String getIsLeader() {
        return isLeader;
    }

    public void setIsLeader(String isLeader) {
        this.isLeader = isLeader;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getInteractionStatus() {
        return interactionStatus;
    }

    public void setInteractionStatus(int interactionStatus) {
        this.interactionStatus = interactionStatus;
    }

    public String getCombinationTitle() {
        return combinationTitle;
    }

    public void setCombinationTitle(String combinationTitle) {
        this.combinationTitle = combinationTitle;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getHyperglycemiaTips() {
        return hyperglycemiaTips;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<GroupMember> getMembers() {
        return members;
    }

    public void setMembers(List<GroupMember> members) {
        this.members = members;
    }

    public RecentContact getRecent() {
        return recent;
    }

    public void setRecent(RecentContact recent) {
        this.recent = recent;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setNotBloodNum(int notBloodNum) {
        this.notBloodNum = notBloodNum;
    }

    public void setNotHBloodNum(int notHBloodNum) {
        this.notHBloodNum = notHBloodNum;
    }

    public void setNotShareBloodNum(int notShareBloodNum) {
        this.notShareBloodNum = notShareBloodNum;
    }

    public void setAuthRole(int authRole) {
        this.authRole = authRole;
    }

    public void setHyperglycemiaTips(String hyperglycemiaTips) {
        this.hyperglycemiaTips = hyperglycemiaTips;
    }

    public List<GroupRelatives> getRelativesList() {
        return relativesList;
    }

    public void setRelativesList(List<GroupRelatives> relativesList) {
        this.relativesList = relativesList;
    }

    public int getShowReward() {
        return showReward;
    }

    public void setShowReward(int showReward) {
        this.showReward = showReward;
    }

    public int getShowRewardValue() {
        return showRewardValue;
    }

    public void setShowRewardValue(int showRewardValue) {
        this.showRewardValue = showRewardValue;
    }

    public String getInteractionUserId() {
        return interactionUserId;
    }

    public void setInteractionUserId(String interactionUserId) {
        this.interactionUserId = interactionUserId;
    }

    public int getCanCreateInteraction() {
        return canCreateInteraction;
    }

    public void setCanCreateInteraction(int canCreateInteraction) {
        this.canCreateInteraction = canCreateInteraction;
    }

    /**
     * Only the value 1 counts as allowed; 0, 2 or an absent key (read as 0) all give false.
     * isCanReward, isCanInvitationDoctor and isCanShare follow the same rule.
     */
    public boolean isCanCreateInteraction() {
        return canCreateInteraction == 1;
    }

    public int getCanReward() {
        return canReward;
    }

    public void setCanReward(int canReward) {
        this.canReward = canReward;
    }

    public boolean isCanReward() {
        return canReward == 1;
    }

    public int getCanInvitationDoctor() {
        return canInvitationDoctor;
    }

    public void setCanInvitationDoctor(int canInvitationDoctor) {
        this.canInvitationDoctor = canInvitationDoctor;
    }

    public boolean isCanInvitationDoctor() {
        return canInvitationDoctor == 1;
    }

    /**
     * 返回值，是否可以分享数据
     */
    public boolean isCanShare() {
        return isCanShare == 1;
    }

    /**
     * The field isCanShare and the method isCanShare() share a name; this getter returns the raw
     * number rather than the boolean.
     */
    public int getIsCanShare() {
        return isCanShare;
    }

    public void setIsCanShare(int isCanShare) {
        this.isCanShare = isCanShare;
    }

    /**
     * Linear scan that returns the first member whose yunxinAccid equals the argument, or null
     * when the list is null, empty or has no match. The argument is the receiver of equals, so a
     * member with a null account never matches, but the argument itself must be non-null once the
     * list has entries.
     */
    public GroupMember findMemberByYunxinid(String yunxinAccid){
        if (members==null || members.size()==0)
            return null;
        for (GroupMember member : members){
            if (yunxinAccid.equals(member.getYunxinAccid()))
                return member;
        }
        return null;
    }

    /**
     * Scans the whole list and records the index of the last member whose account matches, then
     * swaps the new member into that slot so order is kept. Example: for members [A, B, C] and B's
     * account, select_index becomes 1, B is removed and the new member inserted at 1, giving [A,
     * new, C]. With no match the list is left as it is.
     */
    public void replaceMemberByYunxinid(String yunxinAccid,GroupMember groupMember){
        try {
            int select_index = -1;
            int now_inder = 0;
            for (GroupMember member : members){
                // The member's own account is the receiver here, so a member with a null
                // yunxinAccid, like a null members list, throws; the catch below prints the trace
                // and no replacement is made.
                if (member.yunxinAccid.equals(yunxinAccid)){
                    select_index = now_inder;
                }
                now_inder++;
            }
            if (select_index!=-1){
                // Removing and then adding at the same index keeps the list size and the positions
                // of the other members unchanged.
                members.remove(select_index);
                members.add(select_index,groupMember);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
