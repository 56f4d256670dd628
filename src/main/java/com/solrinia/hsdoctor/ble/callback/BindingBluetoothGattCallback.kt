package com.solrinia.hsdoctor.ble.callback

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import com.solrinia.hsdoctor.ble.CustomBluetoothGattCallback

/**
 * The binding and upload sessions' GATT callback: a value the meter notifies or that is read from
 * it goes to one handler.
 */
class BindingBluetoothGattCallback(
  onConnectionState: (BluetoothGatt, Int, Int) -> Unit,
  discoverService: (BluetoothGatt, Int) -> Unit,
  characteristicCallback: (BluetoothGatt, BluetoothGattCharacteristic) -> Unit
) : CustomBluetoothGattCallback(onConnectionState, discoverService, characteristicCallback,
  { gatt, characteristic, _ -> characteristicCallback(gatt, characteristic) })
