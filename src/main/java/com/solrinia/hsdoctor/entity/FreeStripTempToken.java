/*
 * Adds to TempToken the JSON counts "remain" and "total", set only through this constructor or
 * Gson, as no accessors are shown.
 */
package com.solrinia.hsdoctor.entity;

import com.google.gson.annotations.SerializedName;

public class FreeStripTempToken extends TempToken {

    @SerializedName(value = "remain")
    private int availableAmount;

    @SerializedName(value = "total")
    private long totalRecordAmount;

    public FreeStripTempToken(String token, int availableAmount, long totalRecordAmount) {
        super(token);
        this.availableAmount = availableAmount;
        this.totalRecordAmount = totalRecordAmount;
    }
}
