/*
 * Drives a BLE device that exposes service fff0 through the Nordic BleManager. Each connect
 * installs a fresh BPMBLEManagerCallback. Service discovery caches the write (fff2) and notify
 * (fff1) characteristics, and initialisation enables notifications on the notify one. Reads,
 * writes, notifications and disconnects are forwarded to that callback. The callback filters
 * packets against getNotifyCharacteristic and sends commands with writeRequest on
 * getWriteCharacteristic. Log text reaches an optional OnBPMBleLogListener through appendLog. One
 * process-wide instance is built lazily, so the cached characteristics are shared and overwritten
 * by each discovery.
 */
package com.calrazo.bpm;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import com.common.MyBleManagerCallbacks;

import java.util.Deque;
import java.util.LinkedList;
import java.util.UUID;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.Request;
import no.nordicsemi.android.log.Logger;

public class BPMBLEManager extends BleManager<MyBleManagerCallbacks> {
    private static final String TAG = "BPMBLEManager";
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * half-built instance.
     */
    private static volatile BPMBLEManager mInstance;
    private static final UUID SERVICES_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private OnBPMBleLogListener onBPMBleLogListener;

    /**
     * The context is used only by the first call that creates the instance; later calls ignore
     * their argument and return the same object.
     */
    public static BPMBLEManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (BPMBLEManager.class) {
                if (mInstance == null) {
                    mInstance = new BPMBLEManager(context);
                }
            }
        }
        return mInstance;
    }

    private BPMBLEManager(Context context) {
        super(context);
        setLogger(Logger.newSession(context, "TEST", "WADE"));
    }

    @Override
    protected BleManagerGattCallback getGattCallback() {
        return myBleManagerGattCallback;
    }

    @Override
    public void connect(final BluetoothDevice device) {
        Log.i(TAG, "connect: " + device.getName());
        // A new callback per connection gives each connection an empty record buffer and command
        // state; the callback keeps this manager for writing and logging.
        setGattCallbacks(new BPMBLEManagerCallback(this));
        super.connect(device);
    }

    private BleManagerGattCallback myBleManagerGattCallback = new BleManagerGattCallback() {
        @Override
        protected boolean isRequiredServiceSupported(final BluetoothGatt gatt) {
            // The result is true exactly when service fff0 exists; either characteristic may still
            // be null if the device lacks that UUID.
            boolean ret = false;
            BluetoothGattService bluetoothGattService = gatt.getService(SERVICES_UUID);

            if (bluetoothGattService != null) {
                for (int i = 0; i < bluetoothGattService.getCharacteristics().size(); i++) {
                    Log.i(TAG, "found uuid : " + bluetoothGattService.getCharacteristics().get(i).getUuid().toString());
                }
                // If the service is absent these fields are not touched and keep whatever an
                // earlier discovery stored.
                writeCharacteristic = bluetoothGattService.getCharacteristic(UUID_WRITE);
                notifyCharacteristic = bluetoothGattService.getCharacteristic(UUID_NOTIFY);
            }
            ret = bluetoothGattService != null ? true : ret;
            return ret;
        }

        @Override
        protected Deque<Request> initGatt(final BluetoothGatt gatt) {
            final LinkedList<Request> requests = new LinkedList<>();

            // The only initialisation request, so push putting it at the head of the deque has no
            // ordering effect.
            requests.push(Request.newEnableNotificationsRequest(notifyCharacteristic));

            return requests;
        }

        @Override
        protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicRead(gatt, characteristic);
            // Reads and notifications both go to onReceiveData with the characteristic, so the
            // callback can tell the notify characteristic apart by reference.
            mCallbacks.onReceiveData(characteristic, characteristic.getValue());
        }

        @Override
        protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicWrite(gatt, characteristic);
            mCallbacks.onSendData(characteristic.getValue());
        }

        @Override
        protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicNotified(gatt, characteristic);
            mCallbacks.onReceiveData(characteristic, characteristic.getValue());
        }

        @Override
        protected void onDeviceDisconnected() {
            mCallbacks.onDisconnected();
        }
    };

    /**
     * The boolean from writeCharacteristic is only logged; a refused write is not otherwise
     * reported to the caller.
     */
    public void writeRequest(BluetoothGattCharacteristic characteristic, byte[] byteData) {
        boolean isWrite;
        isWrite = writeCharacteristic(characteristic, byteData);
        appendLog("isWrite = " + isWrite);
    }

    public void appendLog(String msg) {
        if (onBPMBleLogListener != null) {
            onBPMBleLogListener.onBPMBLeLog(msg);
        }
    }

    public void setOnBPMBleLogListener(OnBPMBleLogListener onBPMBleLogListener) {
        this.onBPMBleLogListener = onBPMBleLogListener;
    }

    public BluetoothGattCharacteristic  getWriteCharacteristic(){
        return  writeCharacteristic;
    }

    public BluetoothGattCharacteristic  getNotifyCharacteristic(){
        return  notifyCharacteristic;
    }
}
