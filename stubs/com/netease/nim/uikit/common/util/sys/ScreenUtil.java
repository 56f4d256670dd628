// Stand-in for NetEase's IM UIKit: the screen's size, read when the UIKit starts.
package com.netease.nim.uikit.common.util.sys;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;

    private ScreenUtil() {
    }

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
