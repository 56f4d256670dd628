/*
 * Holds one recorded int value, its time from "recorded_at", and a status string. isNormal, isHigh
 * and isLow each compare the status to one fixed word.
 */
package com.solrinia.hsdoctor.entity;

import com.google.gson.annotations.SerializedName;

public class SimpleTaskEntry {

    private final static String STATUS_NORMAL = "normal";
    private final static String STATUS_HIGH = "high";
    private final static String STATUS_LOW = "low";

    private int value;
    private String status;

    @SerializedName("recorded_at")
    private long recordedAt;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getRecordedAt() {
        return recordedAt;
    }

    public void setRecordedAt(long recordedAt) {
        this.recordedAt = recordedAt;
    }

    /**
     * Calling equals on the constant keeps a null status from throwing. A null or unknown status
     * makes all three checks false.
     */
    public boolean isNormal() {
        return STATUS_NORMAL.equals(status);
    }

    public boolean isHigh() {
        return STATUS_HIGH.equals(status);
    }

    public boolean isLow() {
        return STATUS_LOW.equals(status);
    }
}
