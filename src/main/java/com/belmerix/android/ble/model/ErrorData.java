/*
 * Holds one error record: an error number, temperature, glucose, codes, current and the date parts
 * of the event. The constructor turns the date parts into a single dateTime string through
 * syncDateTime. dateTime is computed only in that constructor. Setters do not recompute it, and a
 * parcel round trip copies it as stored. All fields are written to a Parcel in one fixed order and
 * read back in the same order.
 */
package com.belmerix.android.ble.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ErrorData implements Parcelable {

    private float thermal;
    private int errorNumber;
    private int glucose;
    private int customerCode;
    private int formulaCode;
    private int current;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private String dateTime;

    public ErrorData(float thermal, int errorNumber, int glucose, int customerCode, int formulaCode,
                     int current, int year, int month, int day, int hour, int min) {
        this.thermal = thermal;
        this.errorNumber = errorNumber;
        this.glucose = glucose;
        this.customerCode = customerCode;
        this.formulaCode = formulaCode;
        this.current = current;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.min = min;
        // Computed once here. There are no setters for the date parts and none for dateTime, so it
        // stays fixed after construction.
        this.dateTime = syncDateTime(year,month,day,hour,min);

    }

    /**
     * Reads fields in the exact order writeToParcel writes them. dateTime is read as a stored
     * string rather than rebuilt from the parts.
     */
    protected ErrorData(Parcel parcel) {
        thermal = parcel.readFloat();
        errorNumber = parcel.readInt();
        glucose = parcel.readInt();
        customerCode = parcel.readInt();
        formulaCode = parcel.readInt();
        current = parcel.readInt();
        year = parcel.readInt();
        month = parcel.readInt();
        day = parcel.readInt();
        hour = parcel.readInt();
        min = parcel.readInt();
        dateTime = parcel.readString();
    }

    public float getThermal() {
        return thermal;
    }

    public void setThermal(float thermal) {
        this.thermal = thermal;
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    public void setErrorNumber(int errorNumber) {
        this.errorNumber = errorNumber;
    }

    public int getGlucose() {
        return glucose;
    }

    public void setGlucose(int glucose) {
        this.glucose = glucose;
    }

    public int getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(int customerCode) {
        this.customerCode = customerCode;
    }

    public int getFormulaCode() {
        return formulaCode;
    }

    public void setFormulaCode(int formulaCode) {
        this.formulaCode = formulaCode;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public String getDateTime() {
        return dateTime;
    }

    /**
     * Lets Android rebuild an ErrorData from a Parcel through the protected constructor.
     */
    public static final Creator<ErrorData> CREATOR = new Creator<ErrorData>() {
        @Override
        public ErrorData createFromParcel(Parcel in) {
            return new ErrorData(in);
        }

        @Override
        public ErrorData[] newArray(int size) {
            return new ErrorData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.thermal);
        dest.writeInt(this.errorNumber);
        dest.writeInt(this.glucose);
        dest.writeInt(this.customerCode);
        dest.writeInt(this.formulaCode);
        dest.writeInt(this.current);
        dest.writeInt(this.year);
        dest.writeInt(this.month);
        dest.writeInt(this.day);
        dest.writeInt(this.hour);
        dest.writeInt(this.min);
        dest.writeString(this.dateTime);
    }

    /**
     * Joins the parts without zero padding and parses them with the pattern "yy-MM-dd HH:mm". When
     * parsing, a one-digit part such as month 3 is accepted, and a two-digit year is placed within
     * the formatter's century window. Because setLenient(false) is set, impossible values such as
     * month 13 or minute 60 throw ParseException, and the method returns "INVALID". A valid date
     * is formatted as twelve digits: four-digit year, then two-digit month, day, hour and minute.
     * For example, month 3, day 5, hour 9, minute 7 end in "03050907".
     */
    private String syncDateTime(int year, int month, int day, int hour, int min) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.getDefault());
        formatter.setLenient(false);
        try {
            Date validDate=formatter.parse(String.valueOf(year)+"-"+String.valueOf(month)+"-"+String.valueOf(day)+" "+String.valueOf(hour)+":"+String.valueOf(min));
            c.setTime(validDate);
            System.out.println(String.format(Locale.getDefault(), "%1$tY%1$tm%1$td%1$tH%1$tM", c));
            return String.format(Locale.getDefault(), "%1$tY%1$tm%1$td%1$tH%1$tM", c);
        } catch (ParseException e) {
            return "INVALID";
        }
    }

    /**
     * Each field goes on its own line.
     */
    @Override
    public String toString() {
        return "ErrorNumber ==> " + errorNumber +
                "\nThermal ==> " + thermal +
                "\nGlucose ==> " + glucose +
                "\nCustomerCode ==> " + customerCode +
                "\nFormulaCode ==> " + formulaCode +
                "\nCurrent ==> " + current +
                "\nDateTime ==> " + dateTime;
    }
}
