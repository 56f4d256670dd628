package com.jy.baselibrary.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes and unit conversions from the system display metrics, so no Context is needed.
 */
public class UIUtils {

    private static DisplayMetrics metrics() {
        // System metrics, not the app's resources, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dip2px(int dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int sp2px(int sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static int getWidthPixels() {
        return metrics().widthPixels;
    }

    public static int getHeightPixels() {
        return metrics().heightPixels;
    }
}
