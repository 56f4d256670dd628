package com.common;

import com.belmerix.android.ble.BelmerixBleManagerCallbacks;

/**
 * The blood-pressure meter's callbacks: the glucose meter's, and the end of the connection as its
 * GATT callback sees it.
 */
public interface MyBleManagerCallbacks extends BelmerixBleManagerCallbacks {

    /**
     * The one event added on top of the glucose meter's callbacks.
     */
    void onDisconnected();
}
