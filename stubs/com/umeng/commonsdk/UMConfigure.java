// Stand-in for UMeng's UMConfigure (the served jar fails bytecode verification on the JVM): analytics is a host service; init is logged.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init " + appKey + " channel " + channel + " device " + deviceType);
    }
}
