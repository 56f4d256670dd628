package com.belmerix.android.ble.utils;

/**
 * Bytes as hex text for the logs and the commands written as hex.
 */
public class HexDump {

    /** "4F FF 01", each byte as two upper-case digits, spaced. */
    public static String dumpHexString(byte[] bytes) {
        return dumpHex(bytes, " ");
    }

    /** "4FFF01", each byte as two upper-case digits. */
    public static String dumpHex(byte[] bytes) {
        return dumpHex(bytes, "");
    }

    private static String dumpHex(byte[] bytes, String separator) {
        // Null gives an empty string rather than an exception.
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // The separator goes only between bytes, never before the first one.
            if (builder.length() > 0) {
                builder.append(separator);
            }
            // A Byte is formatted as unsigned, so -1 gives "FF".
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    /** "4fff01" to its bytes, two digits a byte. */
    public static byte[] hexString2Bytes(String hex) {
        // An odd last character is ignored. A pair that is not hex throws NumberFormatException.
        // Both cases of letters are accepted.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
