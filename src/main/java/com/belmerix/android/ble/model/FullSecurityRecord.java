/*
 * Adds a long uid, an int ruid and a timeZone to the shared reading fields. Parceling extends the
 * base layout: the base writes its fields first, then this class appends uid, ruid and timeZone.
 * The protected constructor reads them back in that same order after super(in). The CREATOR gives
 * Android the way to rebuild instances, since the base class has none.
 */
package com.belmerix.android.ble.model;

import android.os.Parcel;

import java.util.Locale;

public class FullSecurityRecord extends BaseSecurityRecord{
    private int ruid;
    private long uid;
    private int timeZone;


    public FullSecurityRecord(String meterSN, String modelName, long uid, int ruid, int marker, int glucose, boolean isHi, boolean isCS, int timeZone, String measureDateTime) {
        super(meterSN, modelName, marker, glucose, isHi, isCS, measureDateTime);
        this.uid = uid;
        this.ruid = ruid;
        this.timeZone = timeZone;
    }

    /**
     * super(in) must run first to consume the base fields. Then uid, ruid and timeZone are read in
     * the order writeToParcel writes them.
     */
    protected FullSecurityRecord(Parcel in) {
        super(in);
        this.uid = in.readLong();
        this.ruid = in.readInt();
        this.timeZone = in.readInt();
    }

    /**
     * Required for Parcelable; the abstract base class provides no CREATOR.
     */
    public static final Creator<FullSecurityRecord> CREATOR = new Creator<FullSecurityRecord>() {
        @Override
        public FullSecurityRecord createFromParcel(Parcel in) {
            return new FullSecurityRecord(in);
        }

        @Override
        public FullSecurityRecord[] newArray(int size) {
            return new FullSecurityRecord[size];
        }
    };

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getRuid() {
        return ruid;
    }

    public void setRuid(int ruid) {
        this.ruid = ruid;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * The %s format prints "null" when no measurement time is set.
     */
    @Override
    public String toString() {
        return "MeterSN ==> "+getMeterSN()+
                "\nModel Name ==> "+getModelName()+
                "\nUid ==> "+getUid()+
                "\nRuid ==> "+getRuid()+
                "\nMarker ==> "+getMarker()+
                "\nGlucose ==> "+getGlucose()+
                "\nisHi ==> "+isHi()+
                "\nisCS ==> "+isCS()+
                "\nTimeZone ==> "+getTimeZone()+
                "\nMeasure DateTime ==> "+String.format(Locale.getDefault(), "%s", getMeasureDateTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor: base fields, then uid as a long, ruid,
     * then timeZone.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        dest.writeLong(this.uid);
        dest.writeInt(this.ruid);
        dest.writeInt(this.timeZone);
    }
}
