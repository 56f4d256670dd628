/*
 * Adds a join timestamp, read from "entered_at", and an in-memory selection flag to a group. It
 * keeps the parent's parcel code and CREATOR, so neither field is written to a Parcel.
 */
package com.solrinia.hsdoctor.entity;

import com.google.gson.annotations.SerializedName;

public class SessionGroup2 extends SessionGroup{

    @SerializedName("entered_at")
    private long enteredAt; //时间戳, 进入群的时间
    private boolean isChecked;

    public long getEnteredAt() {
        return enteredAt;
    }

    public void setEnteredAt(long enteredAt) {
        this.enteredAt = enteredAt;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
