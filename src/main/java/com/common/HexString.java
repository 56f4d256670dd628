package com.common;

/**
 * Hex text read from the front: each call takes the next characters off it.
 */
public class HexString {

    private String hex;

    public HexString(String hex) {
        this.hex = hex;
    }

    /** Drops the next nChars characters (two a byte). */
    public void remove(int nChars) {
        // Dropping more than is left empties the text instead of throwing.
        hex = hex.substring(Math.min(nChars, hex.length()));
    }

    /** The value of the next nChars characters, which are then dropped. */
    public int toInt(int nChars) {
        // Throws when fewer than nChars characters remain. Eight digits above 7FFFFFFF also throw,
        // since they overflow an int.
        int value = Integer.parseInt(hex.substring(0, nChars), 16);
        remove(nChars);
        return value;
    }

    @Override
    public String toString() {
        return hex;
    }
}
