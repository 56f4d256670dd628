/*
 * Wraps a BluetoothAdapter's LE scanner and GATT calls behind IBle. Scanning always uses the
 * filters, settings and scan callback fixed at construction, so the same callback object both
 * starts and stops a scan. Connecting and writing act on a device and a gatt handle that the
 * caller supplies.
 */
package com.solrinia.hsdoctor.ble.impl

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.Context

import com.solrinia.hsdoctor.ble.IBle

class BindingBleImpl(
    private val bluetoothAdapter: BluetoothAdapter,
    private val filters: List<ScanFilter>,
    private val settings: ScanSettings,
    private val callback: ScanCallback
) : IBle {

    override fun startSearch() {
        bluetoothAdapter.bluetoothLeScanner.startScan(filters, settings, callback)
    }

    override fun stopSearch() {
        // stopScan matches the scan by callback instance, so this must be the same object that was
        // passed to startScan.
        bluetoothAdapter.bluetoothLeScanner.stopScan(callback)
    }

    override fun connect(context: Context, device: BluetoothDevice, callback: BluetoothGattCallback): BluetoothGatt {
        // autoConnect is true, so Android waits for the device to become available rather than
        // attempting a single direct connection.
        return device.connectGatt(context, true, callback)
    }

    override fun sendCommand(
        bluetoothGatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        values: ByteArray
    ) {
        // writeCharacteristic sends whatever value the characteristic currently holds, so the
        // bytes must be stored on it first.
        characteristic.value = values
        bluetoothGatt.writeCharacteristic(characteristic)

    }

    override fun receiveData() {

    }
    override fun disconnect() {

    }
}
