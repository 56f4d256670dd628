package com.solrinia.hsdoctor.ble.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.ParcelUuid;

import com.solrinia.hsdoctor.ble.BgmCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * What the meter controllers share: the scan for meters (service fee0) and the devices it found,
 * the GATT connection with the meter's PCL (fee1), notify (fee2) and write (fee3)
 * characteristics, the command in progress, and the checks a second after connecting and after
 * each command.
 */
public abstract class BaseBleController {

    /**
     * Each of the meter's 16-bit UUIDs sits on the Bluetooth base UUID.
     */
    protected static final UUID BGM_UUID_SERVICE = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb");
    protected static final UUID BGM_UUID_FEE1 = UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb");
    protected static final UUID BGM_UUID_FEE2 = UUID.fromString("0000fee2-0000-1000-8000-00805f9b34fb");
    protected static final UUID BGM_UUID_FEE3 = UUID.fromString("0000fee3-0000-1000-8000-00805f9b34fb");
    /**
     * This is the standard Client Characteristic Configuration descriptor; writing it turns on
     * notifications on the meter's side.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected Context context;
    protected BluetoothAdapter bluetoothAdapter;
    protected LocationManager locationManager;
    protected final List<BluetoothDevice> deviceList = new ArrayList<>();
    /**
     * new Handler() binds to the Looper of the thread that builds the controller, so the checks
     * run there. That thread must have a Looper.
     */
    protected final Handler handler = new Handler();
    /**
     * Only advertisers of service fee0 are reported, so other devices never reach deviceList.
     */
    protected final List<ScanFilter> filters = Collections.singletonList(
            new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BGM_UUID_SERVICE)).build());
    protected final ScanSettings scanSettings = new ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    /** Keeps each named device the scan finds, once. */
    protected final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // Unnamed devices are skipped. BluetoothDevice equality goes by address, so repeated
            // scan results add a device once.
            if (device.getName() != null && !deviceList.contains(device)) {
                deviceList.add(device);
            }
        }
    };

    protected BluetoothGatt bluetoothGatt;
    protected BluetoothGattCharacteristic pclChara;
    protected BluetoothGattCharacteristic notifyChara;
    protected BluetoothGattCharacteristic writeChara;
    /**
     * Stays WAIT_NOTIFY until a command is sent.
     */
    protected BgmCommand currentCommand = BgmCommand.WAIT_NOTIFY;
    protected boolean enabledNotification;
    protected boolean openPCL;
    protected boolean connected;
    protected int retryCount;
    protected int maxRetryCount = 3;

    /** A second after connecting: notifications not yet on are asked for again. */
    protected final Runnable checkNotificationRunnable = () -> {
        // Asks again only while notifications are still off and the characteristic was found.
        if (!enabledNotification && notifyChara != null) {
            enableNotifications(enabled -> Unit.INSTANCE);
        }
    };

    /** A second after a command: while PCL mode is not confirmed open, its state is read, as the answer to OPEN_PCL. */
    protected final Runnable checkPCLRunnable = () -> {
        // connected keeps this from reading through a gatt that stop has closed.
        if (connected && !openPCL && pclChara != null) {
            // The value read comes back through the GATT callback, like the answer to OPEN_PCL.
            bluetoothGatt.readCharacteristic(pclChara);
        }
    };

    public BaseBleController(Context context, BluetoothAdapter bluetoothAdapter, LocationManager locationManager) {
        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
        this.locationManager = locationManager;
    }

    /**
     * Subscribes to the meter's notify characteristic; the result tells whether the request went
     * out. The meter answers a subscription with its serial.
     */
    @SuppressWarnings("deprecation")
    protected void enableNotifications(Function1<Boolean, Unit> result) {
        // This only routes notifications to the app; the meter starts sending once the descriptor
        // below is written. bluetoothGatt and notifyChara must be set, and notifyChara must carry
        // the 2902 descriptor.
        bluetoothGatt.setCharacteristicNotification(notifyChara, true);
        BluetoothGattDescriptor descriptor = notifyChara.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // writeDescriptor returns false while another GATT operation is pending, because Android
        // runs one at a time.
        result.invoke(bluetoothGatt.writeDescriptor(descriptor));
    }

    public boolean isConnected() {
        return connected;
    }

    /** Ends the scan, the pending checks and the connection; closed, it reports nothing more. */
    public void stop() {
        // The scanner is null while Bluetooth is off.
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        // Drops both pending checks, so neither runs after stop.
        handler.removeCallbacksAndMessages(null);
        // connected guards close, so a second stop does not close again.
        if (connected) {
            connected = false;
            bluetoothGatt.close();
        }
    }
}
