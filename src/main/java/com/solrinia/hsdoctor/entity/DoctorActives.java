/*
 * Stores a doctor's activity, filled from JSON by Gson and persisted by ORMLite under the groupID
 * primary key. The status is kept as a raw int, and getActivesStatus maps it to an ActivesStatus
 * constant; hasRead is kept in the table alongside the server fields.
 */
package com.solrinia.hsdoctor.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

/**
 * 医生活动信息
 *
 */
public class DoctorActives {

    /**
     * Each constant carries the integer code held in the status field: 3, 4, -1 and 2.
     */
    public static enum ActivesStatus {
        /** 进行中 */
        ON_GOING(3),
        /** 完成 */
        FINISHED(4),
        /** 取消 */
        CANCLED(-1),
        /** 通过 */
        PASS(2);

        private int status;

        private ActivesStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /** 活动标题 */
    @SerializedName(value = "topic")
    @DatabaseField
    private String topic;

    /** 活动时间 */
    @SerializedName(value = "interact_at")
    @DatabaseField
    private long time;

    /** 活动状态 */
    @DatabaseField
    private int status;

    @DatabaseField(id = true)
    private String groupID;

    @DatabaseField
    private boolean hasRead;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public boolean hasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    /**
     * Linear scan over the codes; for example status 2 returns PASS, while 0, 1 or any unlisted
     * code returns null.
     */
    public ActivesStatus getActivesStatus() {
        ActivesStatus[] iter = ActivesStatus.values();

        for (ActivesStatus status : iter) {
            if (this.status == status.getStatus())
                return status;
        }

        return null;
    }
}
