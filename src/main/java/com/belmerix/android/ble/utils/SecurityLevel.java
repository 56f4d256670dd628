/*
 * Security tiers that MeterSecurityLevel picks from a meter's Bluetooth name.
 */
package com.belmerix.android.ble.utils;

public enum SecurityLevel {
    FULL_SECURITY,
    SOFT_SECURITY,
    NONE_SECURITY
}
