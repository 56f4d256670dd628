/*
 * Holds the fields shared by every meter reading record: serial, model name, marker, glucose
 * value, two flags and the measurement time string, all set by the constructor and the setters. It
 * also writes and reads these fields for Android Parcel transfer in one fixed order. Each subclass
 * calls super(in) first and then reads its own fields, and it calls super.writeToParcel first and
 * then writes its own. This puts the subclass fields after the base fields in both directions. The
 * class is abstract and has no CREATOR, so each subclass supplies its own.
 */
package com.belmerix.android.ble.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseSecurityRecord implements Parcelable {

    private boolean isHi;
    private boolean isCS;
    private int marker;
    private int glucose;
    private String measureDateTime;
    private String meterSN;
    private String modelName;

    public BaseSecurityRecord(String meterSN, String modelName, int marker, int glucose, boolean isHi, boolean isCS, String measureDateTime) {
        this.meterSN = meterSN;
        this.modelName = modelName;
        this.marker = marker;
        this.glucose = glucose;
        this.isHi = isHi;
        this.isCS = isCS;
        this.measureDateTime = measureDateTime;
    }

    /**
     * The read order must be the same as the write order in writeToParcel: meterSN, modelName,
     * marker, glucose, isHi, isCS, measureDateTime. Changing one order without the other shifts
     * every field after it.
     */
    protected BaseSecurityRecord(Parcel in) {
        this.meterSN = in.readString();
        this.modelName = in.readString();
        this.marker = in.readInt();
        this.glucose = in.readInt();
        // Each boolean is a single byte on the parcel. Any nonzero byte reads back as true.
        this.isHi = in.readByte() != 0;
        this.isCS = in.readByte() != 0;
        this.measureDateTime = in.readString();
    }

    public String getMeterSN() {
        return meterSN;
    }

    public void setMeterSN(String meterSN) {
        this.meterSN = meterSN;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getMarker() {
        return marker;
    }

    public void setMarker(int marker) {
        this.marker = marker;
    }

    public int getGlucose() {
        return glucose;
    }

    public void setGlucose(int glucose) {
        this.glucose = glucose;
    }

    public boolean isHi() {
        return isHi;
    }

    public void setHi(boolean hi) {
        isHi = hi;
    }

    public boolean isCS() {
        return isCS;
    }

    public void setCS(boolean CS) {
        isCS = CS;
    }

    public String getMeasureDateTime() {
        return measureDateTime;
    }

    public void setMeasureDateTime(String measureDateTime) {
        this.measureDateTime = measureDateTime;
    }

    /**
     * Subclasses append their own fields after this call, so base fields always come first.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.meterSN);
        dest.writeString(this.modelName);
        dest.writeInt(this.marker);
        dest.writeInt(this.glucose);
        dest.writeByte((byte) (this.isHi ? 1 : 0));
        dest.writeByte((byte) (this.isCS ? 1 : 0));
        dest.writeString(this.measureDateTime);
    }
}
