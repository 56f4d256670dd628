/*
 * Carries counts read from JSON: days and times, test days and test times, a float rate and the
 * "unnormal_times" count, along with whatever ErrorResponse holds.
 */
package com.solrinia.hsdoctor.entity;

import com.google.gson.annotations.SerializedName;

public class SimpleTaskStat extends ErrorResponse {
    /**
     * Fields without SerializedName, such as days, times and rate, take their JSON keys from the
     * field name under Gson's default naming. Protected access lets subclasses read them directly.
     */
    protected int days;

    protected int times;

    @SerializedName("test_days")
    protected int testDays;

    @SerializedName("test_times")
    protected int testTimes;

    protected float rate;

    @SerializedName("unnormal_times")
    protected int unnormalTimes;

    public SimpleTaskStat() {
        super();
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getTestDays() {
        return testDays;
    }

    public void setTestDays(int testDays) {
        this.testDays = testDays;
    }

    public int getTestTimes() {
        return testTimes;
    }

    public void setTestTimes(int testTimes) {
        this.testTimes = testTimes;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getUnnormalTimes() {
        return unnormalTimes;
    }

    public void setUnnormalTimes(int unnormalTimes) {
        this.unnormalTimes = unnormalTimes;
    }
}
