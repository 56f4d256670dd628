/*
 * Declares the operations a BLE implementation offers: searching, connecting with a caller's GATT
 * callback, disconnecting, sending a command byte array and receiving data. The BluetoothGatt
 * returned by connect is the kind of handle that sendCommand takes as its commander.
 */
package com.solrinia.hsdoctor.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context

interface IBle {

  /**
   * 开始搜索
   */
  fun startSearch()

  /**
   * 停止搜索
   */
  fun stopSearch()

  /**
   * 指定设备连接
   */
  fun connect(context: Context, device: BluetoothDevice, callback: BluetoothGattCallback): BluetoothGatt

  /**
   * 断开连接
   */
  fun disconnect()

  /**
   * 通过GATT发送指令给设备
   */
  fun sendCommand(commander: BluetoothGatt, chara: BluetoothGattCharacteristic, cmd: ByteArray)

  /**
   * 接收设备返回的数据
   */
  fun receiveData()
}
