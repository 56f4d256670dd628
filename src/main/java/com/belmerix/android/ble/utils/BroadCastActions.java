/*
 * Defines the Intent action strings for the BLE broadcasts, each made of the prefix in TAG
 * followed by a lowercase event name. Receivers must register for these exact strings;
 * SoftSecurity sends BLE_BONDING, BLE_PAIR_FINISH and GET_GLUCOSE from this set.
 */
package com.belmerix.android.ble.utils;

public class BroadCastActions {

    /**
     * Here TAG serves only as the shared prefix of every action, not as a log tag.
     */
    private static final String TAG = "com.belmerix.android.ble.";

    public static final String DISCONNECTED = TAG + "disconnected";
    public static final String CONNECTING = TAG + "connecting";
    public static final String BLE_BONDING = TAG + "ble_bonding";
    public static final String BLE_PAIR_FINISH = TAG + "ble_pair_finish";
    public static final String GET_ERROR_CODE = TAG + "get_error_code";
    public static final String GET_MODEL_NAME = TAG + "get_model_name";
    public static final String GET_BRAND_NAME = TAG + "get_brand_name";
    public static final String CHECK_RECORD_COUNT = TAG + "check_record_count";
    public static final String GET_GLUCOSE = TAG + "get_glucose";
    public static final String RETRY_PARSE_RECORD = TAG + "retry_parse_record";
    public static final String DISCONNECT = TAG + "disconnect";
    public static final String METER_SYNC_FINISH = TAG + "meter_sync_finish";
    public static final String GET_RUID_AND_TOTAL_FROM_METER = TAG + "get_ruid_and_total_from_meter";
    public static final String GET_FIRMWARE_VERSION = TAG + "get_firmware_version";
    public static final String SYNCING = TAG + "syncing";
    public static final String GET_TEN_ERROR_CODE_AND_BATTERY_VOLTAGE = TAG + "get_ten_error_code_and_battery_voltage";
    public static final String STOP_BLE_BROADCAST = TAG + "stop_ble_broadcast";

}
