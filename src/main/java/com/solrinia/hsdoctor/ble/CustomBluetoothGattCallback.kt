/*
 * Adapts the platform GATT callback to four function values given at construction, so a caller can
 * react to connection changes, discovered services, characteristic changes and reads without
 * subclassing. Each override calls the base method, prints a debug trace to standard output, then
 * passes its arguments on unchanged. Writes are only logged, because no function value is taken
 * for them, so a write's status never reaches the caller.
 */
package com.solrinia.hsdoctor.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGatt.GATT_SUCCESS
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile

open class CustomBluetoothGattCallback(
  private val connectionStateChange: (BluetoothGatt, Int, Int) -> Unit,
  private val servicesDiscovered: (BluetoothGatt, Int) -> Unit,
  private val characteristicChanged: (BluetoothGatt, BluetoothGattCharacteristic) -> Unit,
  private val characteristicRead: (BluetoothGatt, BluetoothGattCharacteristic, Int) -> Unit
) : BluetoothGattCallback() {

  override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
    super.onConnectionStateChange(gatt, status, newState)
    println("BLE--CustomBluetoothGattCallback--onConnectionStateChange")
    // Prints the constant values so that the raw status and newState numbers on the next lines can
    // be read against them.
    println("BLE--onConnectionStateChange--GATT_SUCCESS=${GATT_SUCCESS}")
    println("BLE--onConnectionStateChange--STATE_CONNECTED=${BluetoothProfile.STATE_CONNECTED}")
    println("BLE--onConnectionStateChange--STATE_DISCONNECTED=${BluetoothProfile.STATE_DISCONNECTED}")
    println("BLE--onConnectionStateChange--status=${status}==newState=${newState}")
    // Nothing is filtered here, so checking status against GATT_SUCCESS and newState against
    // STATE_CONNECTED is left to the supplied function.
    connectionStateChange(gatt, status, newState)
  }

  override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
    super.onServicesDiscovered(gatt, status)
    println("BLE--CustomBluetoothGattCallback--onServicesDiscovered")
    println("BLE--onServicesDiscovered--status=${status}")
    // Failed discoveries are forwarded as well, so the supplied function has to check status
    // itself.
    servicesDiscovered(gatt, status)
  }

  override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
    super.onCharacteristicWrite(gatt, characteristic, status)
    println("BLE--CustomBluetoothGattCallback--onCharacteristicWrite")
    println("BLE--onCharacteristicWrite--characteristic=${characteristic}")
    println("BLE--onCharacteristicWrite--status=${status}")
    // Each byte prints as "0x%02X " with a trailing space, so the bytes 1 and 255 log as "0x01
    // 0xFF ".
    println("BLE--onCharacteristicWrite--data=${characteristic.value.toHexString2x()}")
  }

  override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
    super.onCharacteristicRead(gatt, characteristic, status)
    println("BLE--CustomBluetoothGattCallback--onCharacteristicRead")
    // The safe call logs "null" when the characteristic holds no value.
    println("BLE--onCharacteristicRead--data=${characteristic.value?.toHexString2x()}")
    characteristicRead(gatt, characteristic, status)
  }

  override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
    super.onCharacteristicChanged(gatt, characteristic)
    println("BLE--CustomBluetoothGattCallback--onCharacteristicChanged")
    println("BLE--onCharacteristicChanged--data=${characteristic.value.toHexString2x()}")
    // This callback carries no status, so only the gatt and the characteristic are handed on.
    characteristicChanged(gatt, characteristic)
  }
}
