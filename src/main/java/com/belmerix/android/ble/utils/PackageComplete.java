/*
 * Validates response frames from the meter. check tests the header, the response code, the payload
 * length and the checksum against a static table keyed by response code. checkMeterSN and checkUid
 * run reduced checks, and checkComplete compares a packet index with a packet count. The table is
 * filled on first use by check or checkUid and then shared by every caller. Each failed test
 * prints its reason and returns false at once.
 */
package com.belmerix.android.ble.utils;

import com.belmerix.android.ble.cmd.BgmCommand;
import com.belmerix.android.ble.security.BaseSecurity;
import com.belmerix.android.ble.security.FullSecurity;
import com.belmerix.android.ble.security.SoftSecurity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PackageComplete {

    private static final String TAG = "PackageComplete";

    private static final int MODEL_NAME_LENGTH = 5;
    private static final int METER_SETTING_LENGTH = 6;
    private static final int FIRMWARE_VERSION_LENGTH = 4;
    private static final int WRITE_TARGET_RANGE_LENGTH = 5;
    private static final int GET_FULL_SECURITY_ONE_RECORD_LENGTH = 18;
    private static final int GET_SOFT_SECURITY_ONE_RECORD_LENGTH = 8;
    private static final int BRAND_NAME_LENGTH = 1;
    private static final int SAY_HELLO_TO_METER_LENGTH = 15;
    private static final int METER_SN_LENGTH = 11;
    private static final int UID_FULL_SECURITY_LENGTH = 5;
    private static final int UID_SOFT_SECURITY_LENGTH = 1;
    private static final int WRITE_TIME_ZONE_LENGTH = 2;
    private static final int GET_SOFT_SECURITY_EIGHT_RECORD_LENGTH = 50;
    private static final int GET_FULL_SECURITY_EIGHT_RECORD_LENGTH = 130;
    private static final int GET_RUID_TOTAL_AND_LAST_TRANSMISSION_LENGTH = 8;
    private static final int GET_TEN_ERROR_RECORD_FLAG = 1;
    private static final int GET_TEN_ERROR_RECORD_AND_BATTERY_VOLTAGE = 161;
    private static final int BLE_STOP_BROADCAST = 1;

    /**
     * Maps a response code, written as two uppercase hex characters, to the expected payload
     * length, which counts the bytes after the first two and before the checksum.
     */
    private static Map<String, Integer> mCommandMap = new HashMap<>();

    private static void generateCommandMap() {
        mCommandMap.put( "", METER_SN_LENGTH );
        mCommandMap.put( "CF", SAY_HELLO_TO_METER_LENGTH );
        mCommandMap.put( "C7", BRAND_NAME_LENGTH );
        mCommandMap.put( "FF", MODEL_NAME_LENGTH );
        mCommandMap.put( "F9", METER_SETTING_LENGTH );
        mCommandMap.put( "FE", FIRMWARE_VERSION_LENGTH );
        mCommandMap.put( "C5", WRITE_TARGET_RANGE_LENGTH );
        mCommandMap.put( "CD", WRITE_TIME_ZONE_LENGTH );
        mCommandMap.put( "CC", GET_RUID_TOTAL_AND_LAST_TRANSMISSION_LENGTH );
        mCommandMap.put( "9E", GET_FULL_SECURITY_ONE_RECORD_LENGTH );
        mCommandMap.put( "9D", GET_FULL_SECURITY_EIGHT_RECORD_LENGTH );
        mCommandMap.put( "F8", GET_RUID_TOTAL_AND_LAST_TRANSMISSION_LENGTH );
        mCommandMap.put( "F7", GET_SOFT_SECURITY_EIGHT_RECORD_LENGTH );
        mCommandMap.put( "CB", GET_TEN_ERROR_RECORD_FLAG );
        mCommandMap.put( "CA", GET_TEN_ERROR_RECORD_AND_BATTERY_VOLTAGE );
        mCommandMap.put( "C9", BLE_STOP_BROADCAST );
    }

    /*
    *  Start Check bytes to hex,
    *  1. header,
    *  2. length,
    *  3. checkSum
    * */
    public static boolean check( BgmCommand bgmCommand,
                                 byte[] bytes ) {
        if( mCommandMap.size() == 0 ) {
            generateCommandMap();
        }

        boolean data = false;
        String hex = "";
        String cmd = "";

        // The expected response code is the bitwise complement of the command byte: command 0x30
        // gives 0xCF, formatted "CF".
        byte by = (byte) ~bgmCommand.getCmd();
        cmd = String.format( "%2X",
                             by );

        // The first byte must be 0x4F.
        if( bytes[0] == (byte) 0x4F ) {
            data = true;
        }
        else {
            System.out.println( "Header Not Correct." );
            return false;
        }

        // %X on a byte prints its unsigned value in uppercase; values below 0x10 come out padded
        // with a space, such as " 7".
        hex = String.format( "%2X",
                             bytes[1] );

        byte[] checkSumBytes = Arrays.copyOfRange( bytes,
                                                   2,
                                                   bytes.length - 1 );

        // The code must be a known key and also the complement of the command sent, so a valid
        // reply to a different command is rejected.
        if( mCommandMap.containsKey( hex ) &&
                cmd.equals( hex ) ) {
            data = true;
        }
        else {
            System.out.println( "Wrong Response." );
            return false;
        }

        // "CF" expects 15 payload bytes, so the whole frame is 18 bytes: header, code, 15 payload
        // bytes and the checksum.
        int responseLength = mCommandMap.get( hex );
        if( checkSumBytes.length == responseLength ) {
            data = true;
        }
        else {
            System.out.println( "Length Not Correct." );
            return false;
        }

        if( checkSum( bytes ) ) {
            data = true;
        }
        else {
            System.out.println( "CheckSum Not Correct." );
            return false;
        }

        System.out.println( "Correct Response." );
        return data;
    }

    public static boolean checkComplete( byte[] bytes ) {
        // Both bytes are read unsigned, 0 to 255. The packet is complete when the index equals the
        // count, as in 3 of 3; any other pair, such as 2 of 3, is not.
        int index = (int) bytes[0] & 0xFF;
        int count = (int) bytes[1] & 0xFF;

        System.out.println( "Index == > " + index + ", Count == > " + count );
        if( index == count ) {
            System.out.println( "Package Complete." );
            return true;
        }
        else {
            System.out.println( "Package Not Complete." );
            return false;
        }
    }

    /**
     * Only the checksum is tested; the serial number frame gets no header, code or length check.
     */
    public static boolean checkMeterSN( byte[] bytes ) {
        boolean data = false;

        if( checkSum( bytes ) ) {
            data = true;
        }
        else {
            System.out.println( "CheckSum Not Correct." );
            return false;
        }

        System.out.println( "Correct Response." );
        return data;
    }

    /**
     * Sums every byte except the last into a byte, so the sum wraps modulo 256, then compares it
     * with the last byte: 4F CF sums to 0x11E, so the trailing byte must be 1E. The array needs at
     * least one byte.
     */
    private static boolean checkSum( byte[] bytes ) {

        int lastIndex = bytes.length - 1;
        byte[] temp = new byte[lastIndex];
        System.arraycopy( bytes,
                          0,
                          temp,
                          0,
                          (bytes.length - 1) );
        byte checkSum = 0x00;
        for( int i = 0; i < temp.length; i++ ) {
            checkSum += temp[i];
        }

        if( ((byte) (checkSum & 0xFF)) == bytes[bytes.length - 1] ) {
            return true;
        }

        return false;
    }

    public static boolean checkUid( BaseSecurity baseSecurity,
                                    byte[] bytes ) {

        if( mCommandMap.size() == 0 ) {
            generateCommandMap();
        }

        Boolean data = false;

        // The frame layout depends on the subclass. Full security expects 5 bytes between the
        // first byte and the checksum, 7 bytes in all. Soft security expects 1 byte between the
        // first two bytes and the checksum, 4 bytes in all.
        if( baseSecurity instanceof FullSecurity ) {
            byte[] uid = Arrays.copyOfRange( bytes,
                                             1,
                                             bytes.length - 1 );
            if( uid.length == UID_FULL_SECURITY_LENGTH ) {
                data = true;
            }
            else {
                System.out.println( "Length Not Correct." );
                return data;
            }

            if( checkSum( bytes ) ) {
                data = true;
            }
            else {
                System.out.println( "Check Sum Not Correct." );
                return data;
            }

        }
        else if( baseSecurity instanceof SoftSecurity ) {
            byte[] uid = Arrays.copyOfRange( bytes,
                                             2,
                                             bytes.length - 1 );

            if( uid.length == UID_SOFT_SECURITY_LENGTH ) {
                data = true;
            }
            else {
                System.out.println( "Length Not Correct." );
                return data;
            }
            if( checkSum( bytes ) ) {
                data = true;
            }
            else {
                System.out.println( "Check Sum Not Correct." );
                return data;
            }

        }

        // Any other BaseSecurity subclass skips both tests and is accepted.
        System.out.println( "Correct Response." );
        return true;
    }
}
