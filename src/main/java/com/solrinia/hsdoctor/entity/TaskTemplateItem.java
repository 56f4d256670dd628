/*
 * Plain holder pairing a day number with an int of flags; TaskTemplateItems indexes flags by day.
 */
package com.solrinia.hsdoctor.entity;

/**
 * task template item.
 */
public class TaskTemplateItem {
    protected int day;

    protected int flags;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
