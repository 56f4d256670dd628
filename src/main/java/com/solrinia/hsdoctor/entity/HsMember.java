/*
 * Patient member record that adds a report status to the fields of BasePatientMember. Gson fills
 * it from JSON, and it moves between Android components as a Parcelable. The parcel constructor
 * and writeToParcel handle the parent's fields first and the status int last, so both must keep
 * that order.
 */
package com.solrinia.hsdoctor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HsMember extends BasePatientMember {

    @SerializedName("report_status")
    private int reportStatus;

    public int getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    /**
     * True only when the status equals 1; any other value, including the default 0, means no
     * report.
     */
    public boolean hasReportGenerated() {
        return 1 == reportStatus;
    }

    public static final Parcelable.Creator<HsMember> CREATOR = new Parcelable.Creator<HsMember>() {

        @Override
        public HsMember createFromParcel(Parcel source) {
            return new HsMember(source);
        }

        @Override
        public HsMember[] newArray(int size) {
            return new HsMember[size];
        }
    };

    public HsMember() {

    }

    public HsMember(Parcel in) {
        super(in);
        setReportStatus(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(reportStatus);
    }
}
