package com.belmerix.android.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import no.nordicsemi.android.ble.BleManagerCallbacks;

/**
 * What the meter's security flows hear from {@link BelmerixBleManager} besides the connection
 * events: each command written to the meter, and each value read or notified by it.
 */
public interface BelmerixBleManagerCallbacks extends BleManagerCallbacks {

    /**
     * Called after each completed write, with the bytes that were written.
     */
    void onSendData(byte[] data);

    /**
     * Reads and notifications both arrive here. The characteristic says which one sent the value.
     */
    void onReceiveData(BluetoothGattCharacteristic characteristic, byte[] data);
}
