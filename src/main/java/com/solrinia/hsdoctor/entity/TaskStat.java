/*
 * Data record for one task's statistics as read with Gson, on top of the fields inherited from
 * SimpleTaskStat. It holds how many times the task counted as normal, low and high, a rate for
 * each of those, several averages and the task id. Every member is a plain field with a getter and
 * setter, and nothing here derives one value from another.
 */
package com.solrinia.hsdoctor.entity;

import com.google.gson.annotations.SerializedName;

public class TaskStat extends SimpleTaskStat {
    /**
     * Each count and its matching rate are separate fields filled straight from JSON. The class
     * never recomputes a rate from its count, so changing one leaves the other as it was.
     */
    @SerializedName("normal_times")
    private int normalTimes;

    @SerializedName("normal_rate")
    private float normalRate;

    @SerializedName("low_times")
    private int lowTimes;

    @SerializedName("low_rate")
    private float lowRate;

    @SerializedName("high_times")
    private int highTimes;

    @SerializedName("high_rate")
    private float highRate;

    private float avg;

    @SerializedName("before_avg")
    private float beforeAvg;

    @SerializedName("after_avg")
    private float afterAvg;

    @SerializedName("before_breakfast_avg")
    private float beforeBreakfastAvg;

    /**
     * A missing task_id key leaves this null, whereas a missing numeric key leaves its field at 0.
     */
    @SerializedName("task_id")
    private String taskId;

    public int getNormalTimes() {
        return normalTimes;
    }

    public void setNormalTimes(int normalTimes) {
        this.normalTimes = normalTimes;
    }

    public float getNormalRate() {
        return normalRate;
    }

    public void setNormalRate(float normalRate) {
        this.normalRate = normalRate;
    }

    public int getLowTimes() {
        return lowTimes;
    }

    public void setLowTimes(int lowTimes) {
        this.lowTimes = lowTimes;
    }

    public float getLowRate() {
        return lowRate;
    }

    public void setLowRate(float lowRate) {
        this.lowRate = lowRate;
    }

    public int getHighTimes() {
        return highTimes;
    }

    public void setHighTimes(int highTimes) {
        this.highTimes = highTimes;
    }

    public float getHighRate() {
        return highRate;
    }

    public void setHighRate(float highRate) {
        this.highRate = highRate;
    }

    public float getAvg() {
        return avg;
    }

    public void setAvg(float avg) {
        this.avg = avg;
    }

    public float getBeforeAvg() {
        return beforeAvg;
    }

    public void setBeforeAvg(float beforeAvg) {
        this.beforeAvg = beforeAvg;
    }

    public float getAfterAvg() {
        return afterAvg;
    }

    public void setAfterAvg(float afterAvg) {
        this.afterAvg = afterAvg;
    }

    public float getBeforeBreakfastAvg() {
        return beforeBreakfastAvg;
    }

    public void setBeforeBreakfastAvg(float beforeBreakfastAvg) {
        this.beforeBreakfastAvg = beforeBreakfastAvg;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
