/*
 * Maps each meter command to the bytes sent for it. Each constant builds its frame once, when the
 * enum is initialised, through one of five constructors, and the frame is kept in value. A frame
 * is one command byte, a raw payload, a header and command pair, or header, command and payload
 * joined in that order. getHeader and getCmd return the parts, and they read 0 for any part a
 * constant does not set.
 */
package com.belmerix.android.ble.cmd;

/**
 * Bgm prefix command
 */

public enum BgmCommand {

    /**
     * These two constants use the no-argument constructor, so value() returns null and getHeader()
     * and getCmd() both return 0.
     */
    WAIT_FEE5,
    WAIT_FEE2,
    SET_PCL_MODE_ON((byte)0x00),
    GET_BRAND_NAME((byte)0xB0,(byte)0x38),
    GET_MODEL_NAME((byte)0xB0,(byte)0x00),
    GET_METER_SETTING((byte)0xB0,(byte)0x06,new byte[]{0x00,0x00,0x00,0x00,0x00,0x00}),
    SET_METER_SETTING((byte)0xB0,(byte)0x06,new byte[]{0x00,0x00,0x00,0x00,0x00,0x00}),
    GET_FIRMWARE_VERSION((byte)0xB0,(byte)0x01),
    SET_TIME_ZONE((byte)0xB0,(byte)0x32,new byte[]{0x01,0x00}),
    GET_RUID_TOTAL_AND_LAST_TRANSMISSION((byte)0xB0,(byte)0x33),
    GET_TEN_ERROR_RECORD_FLAG((byte)0xB0,(byte)0x34),
    GET_TEN_ERROR_RECORD_AND_BATTERY_VOLTAGE((byte)0xB0,(byte)0x35),
    SET_PCL_MODE_OFF((byte)0x01),
    SET_BLE_STOP_BROADCAST((byte)0xB0,(byte)0x36,new byte[]{0x78}),
    SET_TARGET_RANGE((byte)0xB0,(byte)0x3A,new byte[]{0x00,0x00,0x00,0x00,0x00}),
    /**
     * Only the payload is given here, so getHeader() and getCmd() return 0 and value() returns the
     * six payload bytes.
     */
    SET_FULL_SECURITY_UID(new byte[]{0x00,0x00,0x00,0x00,0x00,0x00}),
    GET_FULL_SECURITY_ONE_RECORD((byte)0xB0,(byte)0x61,new byte[]{0x00,0x00}),
    GET_FULL_SECURITY_EIGHT_RECORD((byte)0xB0,(byte)0x62,new byte[]{0x00,0x00}),
    SAY_HELLO_TO_METER((byte)0xB0,(byte)0x30),
    SET_SOFT_SECURITY_UID((byte)0xB0,(byte)0x31,new byte[]{0x00,0x00,0x00,0x00,0x00,0x00}),
    GET_SOFT_SECURITY_ONE_RECORD((byte)0xB0,(byte)0x07,new byte[]{0x00,0x00}),
    GET_SOFT_SECURITY_EIGHT_RECORD((byte)0xB0,(byte)0x08,new byte[]{0x00,0x00}),
    GET_NONE_RUID_TOTAL_AND_LAST_TRANSMISSION((byte)0xB0,(byte)0x07,new byte[]{0x00,0x00}),
    GET_NONE_SECURITY_ONE_RECORD((byte)0xB0,(byte)0x07,new byte[]{0x00,0x00}),
    GET_NONE_SECURITY_EIGHT_RECORD((byte)0xB0,(byte)0x08,new byte[]{0x00,0x00});

    private byte[] value;
    private byte header;
    private byte cmd;
    private byte[] payload;

    BgmCommand(){}

    /**
     * A one-byte frame: value holds only cmd and header stays 0. For example, SET_PCL_MODE_OFF
     * gives value {0x01}.
     */
    BgmCommand(byte cmd) {
        this.cmd = cmd;
        this.value = new byte[]{cmd};
    }

    /**
     * value is the same array object as payload, not a copy.
     */
    BgmCommand(byte[] payload){
        this.payload = payload;
        this.value = payload;
    }

    BgmCommand(byte header,byte cmd){
        this.header = header;
        this.cmd = cmd;
        this.value = new byte[]{header,cmd};
    }

    /**
     * The frame is header, then cmd, then payload. For example, GET_METER_SETTING has a six-byte
     * payload, so value is 8 bytes: 0xB0, 0x06, then six 0x00.
     */
    BgmCommand(byte header,byte cmd,byte[] payload) {
        this.header = header;
        this.cmd = cmd;
        this.payload = payload;
        this.value = new byte[payload.length+2];
        this.value[0] = header;
        this.value[1] = cmd;
        System.arraycopy(payload,0,value, 2, payload.length);
    }

    /**
     * Returns the array held by the constant itself. Any write into it stays in that constant for
     * every later caller.
     */
    public byte[] value(){
        return value;
    }

    public byte getHeader(){
        return header;
    }

    public byte getCmd(){
        return cmd;
    }
}
