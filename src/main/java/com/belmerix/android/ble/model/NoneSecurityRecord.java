/*
 * Adds a sequence count and a temperature flag to the shared reading fields. The fields carry no
 * uid or timeZone. Parceling follows the base layout and then appends sequenceCount and the
 * temperature flag. The public Parcel constructor reads them back in that order after super(in).
 */
package com.belmerix.android.ble.model;

import android.os.Parcel;

import java.util.Locale;

public class NoneSecurityRecord extends BaseSecurityRecord {
    private int sequenceCount;
    private boolean isTemperature;

    public NoneSecurityRecord(String meterSN, String modelName, int sequenceCount, int marker, int glucose, boolean isHi, boolean isCS, boolean isTemperature, String measureDateTime) {
        super(meterSN, modelName, marker, glucose, isHi, isCS, measureDateTime);
        this.sequenceCount = sequenceCount;
        this.isTemperature = isTemperature;
    }

    /**
     * super(in) consumes the base fields first. Then sequenceCount and the flag byte are read,
     * matching writeToParcel.
     */
    public NoneSecurityRecord(Parcel in) {
        super(in);
        this.sequenceCount = in.readInt();
        // Any nonzero byte reads back as true.
        this.isTemperature = in.readByte() != 0;
    }

    public boolean isTemperature() {
        return isTemperature;
    }

    public int getSequenceCount() {
        return sequenceCount;
    }

    public void setSequenceCount(int sequenceCount) {
        this.sequenceCount = sequenceCount;
    }

    public void setTemperature(boolean temperature) {
        isTemperature = temperature;
    }

    /**
     * Like the other record types, it lists one field per line. The %s format prints "null" for a
     * missing time.
     */
    @Override
    public String toString() {
        return "MeterSN ==> " + getMeterSN() +
                "\nModel Name ==> " + getModelName() +
                "\nSequenceCount ==> " + getSequenceCount() +
                "\nMarker ==> " + getMarker() +
                "\nGlucose ==> " + getGlucose() +
                "\nisHi ==> " + isHi() +
                "\nisCS ==> " + isCS() +
                "\nTemperature ==> " + isTemperature() +
                "\nMeasure DateTime ==> " + String.format(Locale.getDefault(), "%s", getMeasureDateTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base fields first, then sequenceCount, then the temperature flag as a single byte of 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.sequenceCount);
        dest.writeByte((byte) (this.isTemperature ? 1 : 0));
    }

    /**
     * Needed for Parcelable; it rebuilds records through the public Parcel constructor.
     */
    public static final Creator<NoneSecurityRecord> CREATOR = new Creator<NoneSecurityRecord>() {
        @Override
        public NoneSecurityRecord createFromParcel(Parcel in) {
            return new NoneSecurityRecord(in);
        }

        @Override
        public NoneSecurityRecord[] newArray(int size) {
            return new NoneSecurityRecord[size];
        }
    };
}
