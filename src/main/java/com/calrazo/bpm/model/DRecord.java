/*
 * Holds five int fields of one measurement record (mode, historyMeasureNumber, systole, dia, hr)
 * and passes it between Android components as a Parcelable. An instance is usually built empty and
 * filled through the setters. writeToParcel and the Parcel constructor must handle the five ints
 * in the same order. CREATOR is the entry point Android uses to rebuild instances from a Parcel.
 */
package com.calrazo.bpm.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DRecord implements Parcelable {

    private int mode;
    private int historyMeasureNumber;
    private int systole;
    private int dia;
    private int hr;

    public DRecord() {
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getHistoryMeasureNumber() {
        return historyMeasureNumber;
    }

    public void setHistoryMeasureNumber(int historyMeasureNumber) {
        this.historyMeasureNumber = historyMeasureNumber;
    }

    public int getSystole() {
        return systole;
    }

    public void setSystole(int systole) {
        this.systole = systole;
    }

    public int getDia() {
        return dia;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    @Override
    public String toString() {
        return "DRecord{" +
                "mode=" + mode +
                ", historyMeasureNumber=" + historyMeasureNumber +
                ", systole=" + systole +
                ", dia=" + dia +
                ", hr=" + hr +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mode);
        dest.writeInt(this.historyMeasureNumber);
        dest.writeInt(this.systole);
        dest.writeInt(this.dia);
        dest.writeInt(this.hr);
    }

    protected DRecord(Parcel in) {
        this.mode = in.readInt();
        this.historyMeasureNumber = in.readInt();
        this.systole = in.readInt();
        this.dia = in.readInt();
        this.hr = in.readInt();
    }

    /**
     * Android uses this to rebuild DRecord objects from a Parcel through the protected
     * constructor, and to allocate typed arrays of them.
     */
    public static final Parcelable.Creator<DRecord> CREATOR = new Parcelable.Creator<DRecord>() {
        @Override
        public DRecord createFromParcel(Parcel source) {
            return new DRecord(source);
        }

        @Override
        public DRecord[] newArray(int size) {
            return new DRecord[size];
        }
    };
}
