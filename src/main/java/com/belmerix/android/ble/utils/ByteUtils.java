/*
 * Converts between byte arrays and long values in big-endian order.
 */
package com.belmerix.android.ble.utils;

public class ByteUtils {

    /**
     * Reads only the first six bytes, most significant first, into a 48-bit value: 00 00 00 01 02
     * 03 gives 66051. Applied to longToBytes output it reads the top six of eight bytes, so it is
     * not that method's inverse.
     */
    public static long bytesToLong( byte[] bytes ) {
        long high = 0;
        high += ((long) (bytes[0] & 0xFF)) << (8 * 5);
        high += ((long) (bytes[1] & 0xFF)) << (8 * 4);
        high += ((long) (bytes[2] & 0xFF)) << (8 * 3);
        high += (bytes[3] & 0xFF) << (8 * 2);
        high += (bytes[4] & 0xFF) << 8;
        high += (bytes[5] & 0xFF);
        return high;
    }

    /**
     * Always returns 8 bytes, most significant first; SoftSecurity reverses them to get the low
     * bytes first.
     */
    public static byte[] longToBytes( long num ) {
        byte[] bytes = new byte[8];
        bytes[0] = (byte) ((num >> 56) & 0xff);
        bytes[1] = (byte) ((num >> 48) & 0xff);
        bytes[2] = (byte) ((num >> 40) & 0xff);
        bytes[3] = (byte) ((num >> 32) & 0xff);
        bytes[4] = (byte) ((num >> 24) & 0xff);
        bytes[5] = (byte) ((num >> 16) & 0xff);
        bytes[6] = (byte) ((num >> 8) & 0xff);
        bytes[7] = (byte) ((num >> 0) & 0xff);
        return bytes;
    }
}
