/*
 * Static wrappers that pass audio recording start, stop and volume queries straight to native
 * methods and return their results unchanged.
 */
package com.bravadex.zimsdk.service;

public class ZIMAudioService {
    public static int startRecord() {
        return nativeStartRecord();
    }
    public static void endRecord() {
        nativeEndRecord();
    }
    public static double getVolume() {
        return nativeGetVolume();
    }

    private static native int nativeStartRecord();
    private static native void nativeEndRecord();
    private static native double nativeGetVolume();
}
