/*
 * Describes a charge rule with a value range and a present that is either scaled by an amount or
 * fixed.
 */
package com.solrinia.hsdoctor.entity;

public class ChargeRule {

    private static final String KIND_SCALE = "scale";

    private static final String KIND_FIXED = "fixed";

    private String id;

    private float min;

    private float max;

    private String kind;

    private float present;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public float getPresent() {
        return present;
    }

    public void setPresent(float present) {
        this.present = present;
    }

    
    /**
     * Zero is never in range; otherwise this is true when min <= value <= max. With min 10 and max
     * 50, a value of 30 gives 30 on both sides, so true. A value of 60 gives 60 against 50, so
     * false.
     */
    public boolean inRange(float value) {
        if (value == 0) {
            return false;
        }

        return Math.max(min, value) == Math.min(max, value);
    }

    /**
     * A scale rule multiplies, so present 0.1 and amount 200 give 20; any other kind returns
     * present unchanged. kind must be non-null.
     */
    public float getRealPresent(float amount) {
        if (kind.equals(KIND_SCALE)) {
            return getPresent() * amount;
        }

        return getPresent();
    }
}
