/*
 * Holds sync and share permissions read from "allow_sync" and "allow_share", plus hospital and
 * doctor strings, on top of BaseBean.
 */
package com.solrinia.hsdoctor.entity;

import com.google.gson.annotations.SerializedName;
import com.jy.baselibrary.base.BaseBean;

public class SyncSetting extends BaseBean {

    @SerializedName("allow_sync")
    private boolean allowSync;

    @SerializedName("allow_share")
    private boolean allowShare;

    private String hospital;

    private String doctor;

    /**
     * This is the only constructor and it sets only allowSync; allowShare starts false, and
     * hospital and doctor start null until their setters run.
     */
    public SyncSetting(boolean allowSync) {
        super();
        this.allowSync = allowSync;
    }

    public boolean isAllowSync() {
        return allowSync;
    }

    public void setAllowSync(boolean allowSync) {
        this.allowSync = allowSync;
    }

    public boolean isAllowShare() {
        return allowShare;
    }

    public void setAllowShare(boolean allowShare) {
        this.allowShare = allowShare;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }
}
