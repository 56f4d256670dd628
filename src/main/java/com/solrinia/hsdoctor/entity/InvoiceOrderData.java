/*
 * Order record for invoicing that adds a real total from JSON and an in-memory checked flag. Only
 * realTotal follows the parent's fields in a parcel.
 */
package com.solrinia.hsdoctor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InvoiceOrderData extends OrderData {

    public static final Parcelable.Creator<InvoiceOrderData> CREATOR = new Parcelable.Creator<InvoiceOrderData>() {

        @Override
        public InvoiceOrderData[] newArray(int size) {
            return new InvoiceOrderData[size];
        }

        @Override
        public InvoiceOrderData createFromParcel(Parcel source) {
            return new InvoiceOrderData(source);
        }
    };

    /**
     * Left out of writeToParcel, so a copy rebuilt from a parcel always starts unchecked.
     */
    private boolean isChecked;

    @SerializedName("real_total")
    private float realTotal;

    public float getRealTotal() {
        return realTotal;
    }

    public void setRealTotal(float realTotal) {
        this.realTotal = realTotal;
    }

    public InvoiceOrderData(Parcel source) {
        super(source);
        // Read after super(source), because writeToParcel writes it after the parent's fields.
        realTotal = source.readFloat();
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(realTotal);
    }

}
