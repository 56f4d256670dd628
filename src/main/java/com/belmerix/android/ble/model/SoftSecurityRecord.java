/*
 * Adds a ruid, a temperature flag and a timeZone to the shared reading fields. It combines the
 * ruid and timeZone of the full record with the temperature flag of the record without security.
 * Parceling writes the base fields first, then ruid, the flag as one byte, then timeZone. The
 * Parcel constructor reads them back in exactly that order.
 */
package com.belmerix.android.ble.model;

import android.os.Parcel;

import java.util.Locale;

public class SoftSecurityRecord extends BaseSecurityRecord {
    private int ruid;
    private boolean isTemperature;
    private int timeZone;

    public SoftSecurityRecord(String meterSN, String modelName, int ruid, int marker, int glucose, boolean isHi, boolean isCS, boolean isTemperature, int timeZone, String measureDateTime) {
        super(meterSN, modelName, marker, glucose, isHi, isCS, measureDateTime);
        this.ruid = ruid;
        this.isTemperature = isTemperature;
        this.timeZone = timeZone;
    }

    /**
     * super(in) must run first. Then ruid, the flag byte and timeZone are read in the order
     * writeToParcel uses. Reordering either side misreads every field after the change.
     */
    public SoftSecurityRecord(Parcel in) {
        super(in);
        this.ruid = in.readInt();
        // Any nonzero byte reads back as true.
        this.isTemperature = in.readByte() != 0;
        this.timeZone = in.readInt();
    }

    public int getRuid() {
        return ruid;
    }

    public void setRuid(int ruid) {
        this.ruid = ruid;
    }

    public boolean isTemperature() {
        return isTemperature;
    }

    public void setTemperature(boolean temperature) {
        isTemperature = temperature;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Like the other record types, it lists one field per line. A missing time prints as "null".
     */
    @Override
    public String toString() {
        return "MeterSN ==> " + getMeterSN() +
                "\nModel Name ==> " + getModelName() +
                "\nRuid ==> " + getRuid() +
                "\nMarker ==> " + getMarker() +
                "\nGlucose ==> " + getGlucose() +
                "\nisHi ==> " + isHi() +
                "\nisCS ==> " + isCS() +
                "\nTemperature ==> " + isTemperature() +
                "\nTimeZone ==> " + getTimeZone() +
                "\nMeasure DateTime ==> " + String.format(Locale.getDefault(), "%s", getMeasureDateTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flag is written as 1 or 0 between ruid and timeZone, which keeps the layout the Parcel
     * constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.ruid);
        dest.writeByte((byte) (this.isTemperature ? 1 : 0));
        dest.writeInt(this.timeZone);
    }

    /**
     * Required for Parcelable; it rebuilds records through the public Parcel constructor.
     */
    public static final Creator<SoftSecurityRecord> CREATOR = new Creator<SoftSecurityRecord>() {
        @Override
        public SoftSecurityRecord createFromParcel(Parcel in) {
            return new SoftSecurityRecord(in);
        }

        @Override
        public SoftSecurityRecord[] newArray(int size) {
            return new SoftSecurityRecord[size];
        }
    };
}
