/*
 * Represents one group member mapped from JSON, holding identity, role, mute state and blood sugar
 * summary fields. It also acts as the NIM SDK user record: it answers the account from yunxinAccid
 * along with name and avatar, and passes role and mute on through a map built fresh on each call.
 * As a list row it reports a fixed item type of 1001, while the separate type field is read and
 * written through BasePinned's getType and setType.
 */
package com.solrinia.hsdoctor.common.bean.group;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.jy.baselibrary.http.BaseResponse;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.solrinia.hsdoctor.common.weiget.message.members.adapter.BasePinned;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员信息
 */

public class GroupMember extends BaseResponse<GroupMember> implements NimUserInfo,BasePinned,MultiItemEntity,Cloneable {

    public String avatar;

    /**
     * Kept as a String and placed in getExtensionMap under "role" unchanged.
     */
    @SerializedName("auth_role")
    public String authRole;

    public String name;

    @SerializedName("auth_role_name")
    public String authRoleName;

    @SerializedName("user_id")
    public String userId;

    /**
     * The account used on the IM side: getAccount returns it, and GroupInfo looks members up and
     * replaces them by this value.
     */
    @SerializedName("yunxin_accid")
    public String yunxinAccid;

    /**
     * 2 marks the member as muted, 1 as not muted. The value is passed on through getExtensionMap
     * under the key "mute".
     */
    @SerializedName("is_mute")
    public int mute;

    /**
     * Private int, read through getMeterInfo and tested against 1 by isMeter.
     */
    @SerializedName("meter_info")
    private int meterInfo;

    /**
     * Has no JSON key of its own; it starts false and changes only through setChecked or direct
     * assignment.
     */
    public boolean isChecked = false;


    @SerializedName("is_chat")
    public int isChat;

    //高血糖次数
    @SerializedName("is_high_read")
    public int dangerBloodCount;

    /**
     * Key "is_read" fills uploadBloodCount and "is_high_read" fills dangerBloodCount, the same
     * keys GroupInfo maps to its own counters.
     */
    @SerializedName("is_read")
    public int uploadBloodCount;

    @SerializedName("relatives_list")
    public List<GroupRelatives> relatives;

    //糖尿病类型(描述)
    @SerializedName("diabetes_type_str")
    public String diabetesTypeStr;

    //糖尿病类型(值)
    @SerializedName("diabetes_type")
    public int diabetesType;

    //血糖值
    @SerializedName("measureValue")
    public float measureValue;

    //血糖范围颜色值
    @SerializedName("color_rel")
    public String measureColor;

    //是否3小时前没上传血糖
    @SerializedName("is_three")
    public int notUploadThree;

    //是否有用药方案
    @SerializedName("is_health_plan")
    public int isHavePlan;

    //是否有两周不运动
    @SerializedName("is_week")
    public int laseWeekEx;

    @SerializedName("blood_name")
    public String meal;

    @SerializedName("measureDate")
    public String measureDate;

    @SerializedName("is_new_high")
    public int isLastBloodHigh;

    //显示类别 0为血糖值，1为blood_name,2为measureDate
    private int showType = 0;

    //成员类型
    public int type;


    /**
     * The IM library identifies this user by the yunxin account, not by userId.
     */
    @Override
    public String getAccount() {
        return yunxinAccid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getSignature() {
        return "null";
    }

    /**
     * This bean does not hold the remaining NimUserInfo profile fields, so this getter and the
     * next three return null.
     */
    @Override
    public GenderEnum getGenderEnum() {
        return null;
    }

    @Override
    public String getEmail() {
        return null;
    }

    @Override
    public String getBirthday() {
        return null;
    }

    @Override
    public String getMobile() {
        return null;
    }

    /**
     * Constant 1001 for every member, whatever the type field holds, so a multi-type adapter sees
     * the same item type for every member row.
     */
    @Override
    public int getItemType() {
        return 1001;
    }

    /**
     * Backs BasePinned's type, which is separate from the list item type above.
     */
    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public Map<String, Object> getExtensionMap() {
        // A new map is built on each call, so callers may alter the result without affecting this
        // member. mute is stored boxed as an Integer, while role stays a String and may be null.
        Map<String,Object> map = new HashMap<>();
        map.put("role",authRole);
        map.put("mute",mute);
        return map;
    }

    @Override
    public String getExtension() {
        return null;
    }

    public String getAuthRole() {
        return authRole;
    }

    public void setAuthRole(String authRole) {
        this.authRole = authRole;
    }

    public String getAuthRoleName() {
        return authRoleName;
    }

    public void setAuthRoleName(String authRoleName) {
        this.authRoleName = authRoleName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getYunxinAccid() {
        return yunxinAccid;
    }

    public void setYunxinAccid(String yunxinAccid) {
        this.yunxinAccid = yunxinAccid;
    }

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public int getMeterInfo() {
        return meterInfo;
    }

    public void setMeterInfo(int meterInfo) {
        this.meterInfo = meterInfo;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Assigns the public isChecked field, which callers may also set directly.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getIsChat() {
        return isChat;
    }

    public void setIsChat(int isChat) {
        this.isChat = isChat;
    }

    public void setDangerBloodCount(int dangerBloodCount) {
        this.dangerBloodCount = dangerBloodCount;
    }

    public void setUploadBloodCount(int uploadBloodCount) {
        this.uploadBloodCount = uploadBloodCount;
    }

    public int getDangerBloodCount() {
        return dangerBloodCount;
    }

    public int getUploadBloodCount() {
        return uploadBloodCount;
    }

    public List<GroupRelatives> getRelatives() {
        return relatives;
    }

    public void setRelatives(List<GroupRelatives> relatives) {
        this.relatives = relatives;
    }

    public String getDiabetesTypeStr() {
        return diabetesTypeStr;
    }

    public void setDiabetesTypeStr(String diabetesTypeStr) {
        this.diabetesTypeStr = diabetesTypeStr;
    }

    public int getDiabetesType() {
        return diabetesType;
    }

    public void setDiabetesType(int diabetesType) {
        this.diabetesType = diabetesType;
    }

    public float getMeasureValue() {
        return measureValue;
    }

    public void setMeasureValue(float measureValue) {
        this.measureValue = measureValue;
    }

    public String getMeasureColor() {
        return measureColor;
    }

    public void setMeasureColor(String measureColor) {
        this.measureColor = measureColor;
    }

    public int getNotUploadThree() {
        return notUploadThree;
    }

    public void setNotUploadThree(int notUploadThree) {
        this.notUploadThree = notUploadThree;
    }

    public int getIsHavePlan() {
        return isHavePlan;
    }

    public void setIsHavePlan(int isHavePlan) {
        this.isHavePlan = isHavePlan;
    }

    public int getLaseWeekEx() {
        return laseWeekEx;
    }

    public void setLaseWeekEx(int laseWeekEx) {
        this.laseWeekEx = laseWeekEx;
    }

    public String getMeal() {
        return meal;
    }

    public void setMeal(String meal) {
        this.meal = meal;
    }

    public String getMeasureDate() {
        return measureDate;
    }

    public void setMeasureDate(String measureDate) {
        this.measureDate = measureDate;
    }

    public int getIsLastBloodHigh() {
        return isLastBloodHigh;
    }

    public void setIsLastBloodHigh(int isLastBloodHigh) {
        this.isLastBloodHigh = isLastBloodHigh;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * The same member as a row of its own, so that a list can set its type without touching the
     * group's members.
     */
    public GroupMember copy() {
        // The checked CloneNotSupportedException is rethrown as an AssertionError because the
        // class declares Cloneable, so callers need no throws clause.
        try {
            return (GroupMember) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * True only when meterInfo is exactly 1; 0, the value for an absent key, gives false.
     */
    public boolean isMeter(){
        return 1==meterInfo;
    }

}
