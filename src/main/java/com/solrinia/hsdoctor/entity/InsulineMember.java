/*
 * Patient member record that adds an entry time, a diagnosis time string and a number of diagnosis
 * years. Gson fills it from JSON, and it travels as a Parcelable. After the parent's fields the
 * parcel holds the years, then the diagnosis time, then the entry time. The constructor and
 * writeToParcel must keep this exact order, because a Parcel stores no field names and a mismatch
 * misreads every later value.
 */
package com.solrinia.hsdoctor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InsulineMember extends BasePatientMember {

    @SerializedName("entered_at")
    private long enteredAt;

    @SerializedName("diagnosis_time")
    private String diagnosisTime;

    @SerializedName("diagnosis_years")
    private int diagnosisYears;

    public long getEnteredAt() {
        return enteredAt;
    }

    public void setEnteredAt(long enteredAt) {
        this.enteredAt = enteredAt;
    }

    public String getDiagnosisTime() {
        return diagnosisTime;
    }

    public void setDiagnosisTime(String diagnosisTime) {
        this.diagnosisTime = diagnosisTime;
    }

    public int getDiagnosisYears() {
        return diagnosisYears;
    }

    public void setDiagnosisYears(int diagnosisYears) {
        this.diagnosisYears = diagnosisYears;
    }

    public static final Parcelable.Creator<InsulineMember> CREATOR = new Parcelable.Creator<InsulineMember>() {

        @Override
        public InsulineMember createFromParcel(Parcel source) {
            return new InsulineMember(source);
        }

        @Override
        public InsulineMember[] newArray(int size) {
            return new InsulineMember[size];
        }
    };

    public InsulineMember() {

    }

    /**
     * Reads the parent's fields through super first, because writeToParcel writes them first.
     */
    public InsulineMember(Parcel in) {
        super(in);
        setDiagnosisYears(in.readInt());
        setDiagnosisTime(in.readString());
        setEnteredAt(in.readLong());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(diagnosisYears);
        dest.writeString(diagnosisTime);
        dest.writeLong(enteredAt);
    }
}
