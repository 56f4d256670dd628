/*
 * Holds one appointment record, filled from JSON by the SerializedName keys and carried between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, from id to price, and the CREATOR calls that constructor to rebuild an
 * object. The boolean satisfaction travels as an int with an inverted convention.
 */
package com.solrinia.hsdoctor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jy.baselibrary.base.BaseBean;

public class Appointment extends BaseBean implements Parcelable {
    @SerializedName("user_id")
    private String userId;

    private String id;

    @SerializedName("doctor_id")
    private String doctorId;

    @SerializedName("appoint_at")
    private long appointAt;

    /**
     * Holds the server's appointment_screenshot_id value as one string.
     */
    @SerializedName("appointment_screenshot_id")
    private String appointmentScreenshotIds;

    private boolean satisfaction;

    private String assessment;

    private String memo;
    
    private double price;

    /**
     * Reads in exactly the order writeToParcel writes: id, userId, doctorId, appointAt, the
     * screenshot ids, satisfaction, assessment, memo, price. Adding or moving a field means
     * changing both methods together.
     */
    public Appointment(Parcel source) {
        id = source.readString();
        userId = source.readString();
        doctorId = source.readString();
        appointAt = source.readLong();
        appointmentScreenshotIds = source.readString();
        // Matches writeToParcel, where true is written as 0 and false as 1, so a written 1 reads
        // back as false.
        satisfaction = source.readInt() == 0;
        assessment = source.readString();
        memo = source.readString();
        price = source.readDouble();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public long getAppointAt() {
        return appointAt;
    }

    public void setAppointAt(long appointAt) {
        this.appointAt = appointAt;
    }

    public String getAppointmentScreenshotIds() {
        return appointmentScreenshotIds;
    }

    public void setAppointmentScreenshotIds(String appointmentScreenshotIds) {
        this.appointmentScreenshotIds = appointmentScreenshotIds;
    }

    public boolean isSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(boolean satisfaction) {
        this.satisfaction = satisfaction;
    }

    public String getAssessment() {
        return assessment;
    }

    public void setAssessment(String assessment) {
        this.assessment = assessment;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(doctorId);
        dest.writeLong(appointAt);
        dest.writeString(appointmentScreenshotIds);
        // Must stay paired with the constructor's readInt() == 0 test: true becomes 0 and false
        // becomes 1.
        dest.writeInt(satisfaction ? 0 : 1);
        dest.writeString(assessment);
        dest.writeString(memo);
        dest.writeDouble(price);
    }

    public static final Parcelable.Creator<Appointment> CREATOR = new Creator<Appointment>() {

        @Override
        public Appointment[] newArray(int size) {
            return new Appointment[size];
        }

        @Override
        public Appointment createFromParcel(Parcel source) {
            return new Appointment(source);
        }
    };

}
