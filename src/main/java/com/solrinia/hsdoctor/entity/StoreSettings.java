/*
 * Holds shop shipping settings read from JSON, plus a time value set through setTime.
 * getCurrentTime moves that time forward by the device's elapsed time since the object was
 * created. isFreeShip compares a price against the threshold.
 */
package com.solrinia.hsdoctor.entity;

import android.os.SystemClock;

import com.google.gson.annotations.SerializedName;

public class StoreSettings extends ErrorResponse {

    @SerializedName("ship_fee")
    private float shipFee;

    @SerializedName("free_ship_threshold")
    private float freeShipThreshold;

    @SerializedName("invoice_ship_fee")
    private float invoiceShipFee;

    private long time;

    /**
     * Captured when the object is constructed, either by the no-arg constructor or by the
     * three-value one that chains to it.
     */
    private long startElapsedRealtime = SystemClock.elapsedRealtime();

    public StoreSettings() {
        super();
    }

    public StoreSettings(float shipFee, float freeShipThreshold, float invoiceShipFee) {
        this();
        this.shipFee = shipFee;
        this.freeShipThreshold = freeShipThreshold;
        this.invoiceShipFee = invoiceShipFee;
    }

    public float getShipFee() {
        return shipFee;
    }

    public void setShipFee(float shipFee) {
        this.shipFee = shipFee;
    }

    public float getFreeShipThreshold() {
        return freeShipThreshold;
    }

    public void setFreeShipThreshold(float freeShipThreshold) {
        this.freeShipThreshold = freeShipThreshold;
    }

    public float getInvoiceShipFee() {
        return invoiceShipFee;
    }

    public void setInvoiceShipFee(float invoiceShipFee) {
        this.invoiceShipFee = invoiceShipFee;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getStartEllipseTime() {
        return startElapsedRealtime;
    }

    public long getCurrentTime() {
        long startElapsedTime = getStartEllipseTime();
        // The elapsed milliseconds are multiplied by 1000. For example, time 5000 with 3 ms
        // elapsed gives 5000 + 3000 = 8000.
        long offset = (SystemClock.elapsedRealtime() - startElapsedTime) * 1000;

        return time + offset;
    }

    public boolean isFreeShip(final float price) {
        // A threshold of 0 means shipping is never free. With a threshold of 99, a price of 99 is
        // free and 98.5 is not.
        return freeShipThreshold != 0 && (price >= freeShipThreshold);
    }
}
