/*
 * Holds the settings used for a meter session: two identifiers, pairing and 12-hour flags,
 * sync-all, target range bounds, a stored ruid, a unit and a security level. Callers can set
 * values through the constructor and setters, or through the nested Builder. The Builder takes the
 * required values in its constructor, collects optional ones through chained setters, and build()
 * copies them into a new instance. The Builder does not set securityLevel, so it stays null until
 * setSecurityLevel is called.
 */
package com.belmerix.android.ble.model;

import com.belmerix.android.ble.utils.SecurityLevel;

public class BelmerixBleParameters {

    private long uid;
    private long meterUid;
    /**
     * The four range bounds are stored as given, with no check that the low bound is below the
     * high bound.
     */
    private int beforeLo;
    private int beforeHi;
    private int afterLo;
    private int afterHi;
    private int ruidFromDb;
    private boolean isPair;
    private boolean is12Hr;
    private boolean isSyncAll;
    private Unit unit;
    private SecurityLevel securityLevel;

    /**
     * The range bounds and ruidFromDb start at 0, isSyncAll at false and securityLevel at null.
     */
    public BelmerixBleParameters(long uid, long meterUid, boolean isPair, boolean is12Hr, Unit unit) {
        this.uid = uid;
        this.meterUid = meterUid;
        this.isPair = isPair;
        this.is12Hr = is12Hr;
        this.unit = unit;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getMeterUid() {
        return meterUid;
    }

    public void setMeterUid(long meterUid) {
        this.meterUid = meterUid;
    }

    public boolean isPair() {
        return isPair;
    }

    public void setPair(boolean pair) {
        isPair = pair;
    }

    public boolean is12Hr() {
        return is12Hr;
    }

    public void set12Hr(boolean is12Hr) {
        this.is12Hr = is12Hr;
    }

    public boolean isSyncAll() {
        return isSyncAll;
    }

    public void setSyncAll(boolean syncAll) {
        this.isSyncAll = syncAll;
    }

    public int getBeforeLo() {
        return beforeLo;
    }

    public void setBeforeLo(int beforeLo) {
        this.beforeLo = beforeLo;
    }

    public int getBeforeHi() {
        return beforeHi;
    }

    public void setBeforeHi(int beforeHi) {
        this.beforeHi = beforeHi;
    }

    public int getAfterLo() {
        return afterLo;
    }

    public void setAfterLo(int afterLo) {
        this.afterLo = afterLo;
    }

    public int getAfterHi() {
        return afterHi;
    }

    public void setAfterHi(int afterHi) {
        this.afterHi = afterHi;
    }

    public int getRuidFromDb() {
        return ruidFromDb;
    }

    public void setRuidFromDb(int ruidFromDb) {
        this.ruidFromDb = ruidFromDb;
    }

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public SecurityLevel getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(SecurityLevel securityLevel) {
        this.securityLevel = securityLevel;
    }

    /**
     * The constructor takes the five required values. The chained setters return this so calls can
     * be joined, and the optional fields default to 0 or false.
     */
    public static class Builder {
        private long uid;
        private long meterUid;
        private boolean isPair = false;
        private boolean is12Hr = false;
        private boolean isSyncAll = false;
        private int beforeLo = 0;
        private int beforeHi = 0;
        private int afterLo = 0;
        private int afterHi = 0;
        private int ruidFromDb = 0;
        private Unit unit;

        public Builder(long uid, long meterUid, boolean isPair, boolean is12Hr, Unit unit) {
            this.uid = uid;
            this.meterUid = meterUid;
            this.isPair = isPair;
            this.is12Hr = is12Hr;
            this.unit = unit;
        }

        public Builder isSyncAll(boolean isSyncAll) {
            this.isSyncAll = isSyncAll;
            return this;
        }

        public Builder setTargetRange(int beforeLo, int beforeHi, int afterLo, int afterHi) {
            this.beforeLo = beforeLo;
            this.beforeHi = beforeHi;
            this.afterLo = afterLo;
            this.afterHi = afterHi;
            return this;
        }

        public Builder setRuidFromDb(int ruidFromDb) {
            this.ruidFromDb = ruidFromDb;
            return this;
        }

        /**
         * Each optional value is copied only when it is nonzero or true. Because the new instance
         * already holds 0 or false, skipping a copy gives the same result. For example,
         * setTargetRange(0, 180, 70, 0) sets only beforeHi and afterLo, and the other two stay 0.
         */
        public BelmerixBleParameters build() {
            BelmerixBleParameters metterbleParameters = new BelmerixBleParameters(uid, meterUid, isPair, is12Hr, unit);
            if (beforeLo != 0) {
                metterbleParameters.setBeforeLo(beforeLo);
            }
            if (beforeHi != 0) {
                metterbleParameters.setBeforeHi(beforeHi);
            }
            if (afterLo != 0) {
                metterbleParameters.setAfterLo(afterLo);
            }
            if (afterHi != 0) {
                metterbleParameters.setAfterHi(afterHi);
            }
            if (ruidFromDb != 0) {
                metterbleParameters.setRuidFromDb(ruidFromDb);
            }
            if (isSyncAll) {
                metterbleParameters.setSyncAll(isSyncAll);
            }
            return metterbleParameters;
        }
    }

    /**
     * The unit is passed through the constructors unchanged. Nothing here converts between the two
     * values.
     */
    public enum Unit {
        MG_DL, MMOL_L;
    }
}
