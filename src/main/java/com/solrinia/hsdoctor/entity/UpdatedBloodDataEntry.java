/*
 * Per-patient summary with updated and danger counts and an update time. It adds a data type for
 * TypedData and a way to build a SessionMember from the inherited patient fields.
 */
package com.solrinia.hsdoctor.entity;

import com.google.gson.annotations.SerializedName;
import com.solrinia.hsdoctor.data.TypedData;

public class UpdatedBloodDataEntry extends BaseGroupPatientData implements TypedData {
    @SerializedName("updated_count")
    private int updatedCount;

    @SerializedName("danger_count")
    private int dangerCount;

    @SerializedName("updated_at")
    private long updatedAt;

    /**
     * getDataType reports 3 unless setDataType has replaced it.
     */
    private int _data_type = 3;

    public int getUpdatedCount() {
        return updatedCount;
    }

    public void setUpdatedCount(int updatedCount) {
        this.updatedCount = updatedCount;
    }

    public int getDangerCount() {
        return dangerCount;
    }

    public void setDangerCount(int dangerCount) {
        this.dangerCount = dangerCount;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Copies avatar and userId, and copies fullName into both name and nick. Role, vip and level
     * stay unset, unlike UserInfo.copy2Member.
     */
    public SessionMember copy2Member() {
        SessionMember member = new SessionMember();

        member.setAvatar(avatar);
        member.setName(fullName);
        member.setNick(fullName);
        member.setUserId(userId);

        return member;
    }

    public void setDataType(int type) {
        _data_type = type;
    }

    @Override
    public int getDataType() {
        return _data_type;
    }
}
