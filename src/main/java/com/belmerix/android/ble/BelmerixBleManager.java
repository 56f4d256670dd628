/*
 * A single process-wide manager that runs one BLE connection at a time. getInstance hands out the
 * one instance and refreshes its parameters and log listener. connect picks a security flow for
 * the device and makes that flow the receiver of every GATT event. The GATT callback finds the
 * meter's service and caches its characteristics for the flow to use, and passes reads,
 * notifications and finished writes on to the flow as raw bytes. The flow, the parameters and the
 * cached characteristics are shared state that each new connect replaces, and the characteristics
 * are cleared again on disconnect.
 */
package com.belmerix.android.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.belmerix.android.ble.model.BelmerixBleParameters;
import com.belmerix.android.ble.security.BaseSecurity;
import com.belmerix.android.ble.security.FullSecurity;
import com.belmerix.android.ble.security.NoneSecurity;
import com.belmerix.android.ble.security.SoftSecurity;
import com.belmerix.android.ble.utils.BroadCastActions;
import com.belmerix.android.ble.utils.MeterSecurityLevel;
import com.belmerix.android.ble.utils.SecurityLevel;

import java.util.UUID;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.Request;

/**
 * The one connection to a glucose meter. connect() picks the meter's security flow from its name,
 * and that flow drives the session through enqueue(); what it reads from the meter goes out as
 * the com.belmerix.android.ble broadcasts. The app ends a session with the "disconnect"
 * broadcast, and may answer "check_record_count" with "retry_parse_record" or
 * "stop_ble_broadcast".
 */
public class BelmerixBleManager extends BleManager<BelmerixBleManagerCallbacks> {

    /** Gets the session's log lines. */
    public interface BleLogListener {
        /**
         * Receives each line passed to appendLog, unchanged.
         */
        void onAppendBleLog(String log);
    }

    /**
     * The meter's service; if it is missing, discovery reports the device as unsupported.
     */
    private static final UUID SERVICE_UUID = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb");
    /**
     * This characteristic and the next two are required; a device that lacks any of them is
     * rejected.
     */
    private static final UUID PCL_UUID = UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY_UUID = UUID.fromString("0000fee2-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE_UUID = UUID.fromString("0000fee3-0000-1000-8000-00805f9b34fb");
    /**
     * Optional pair: these may be absent, so their getters can return null even while a connection
     * is up.
     */
    private static final UUID UID_WRITE_UUID = UUID.fromString("0000fee4-0000-1000-8000-00805f9b34fb");
    private static final UUID UID_READ_UUID = UUID.fromString("0000fee5-0000-1000-8000-00805f9b34fb");

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile BelmerixBleManager mInstance;

    /**
     * Always the application context (see getInstance), so the singleton holds no activity.
     */
    private final Context mContext;
    /**
     * Replaced on every getInstance call; connect writes the detected security level into it and
     * hands it to the new flow.
     */
    private BelmerixBleParameters mParameters;
    private BleLogListener mLogListener;
    /**
     * The flow for the current or last connection; it is null before the first connect, which the
     * receiver checks.
     */
    private BaseSecurity mSecurity;
    private BluetoothGattCharacteristic mPclChara;
    private BluetoothGattCharacteristic mNotifyChara;
    private BluetoothGattCharacteristic mWriteChara;
    private BluetoothGattCharacteristic mUidWriteChara;
    private BluetoothGattCharacteristic mUidReadChara;

    /**
     * One manager for the process; each call sets the parameters and the log listener of the next
     * connection.
     */
    public static BelmerixBleManager getInstance(Context context, BelmerixBleParameters parameters, BleLogListener listener) {
        if (mInstance == null) {
            synchronized (BelmerixBleManager.class) {
                if (mInstance == null) {
                    mInstance = new BelmerixBleManager(context.getApplicationContext());
                }
            }
        }
        // Set on every call, outside the lock: appendLog uses the newest listener at once, while a
        // flow that already exists keeps the parameters object it was given.
        mInstance.mParameters = parameters;
        mInstance.mLogListener = listener;
        return mInstance;
    }

    private BelmerixBleManager(Context context) {
        super(context);
        mContext = context;
        // The constructor runs once per process, so the receiver is registered once; mReceiver is
        // already set here because field initializers run before this body.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCastActions.DISCONNECT);
        filter.addAction(BroadCastActions.RETRY_PARSE_RECORD);
        filter.addAction(BroadCastActions.STOP_BLE_BROADCAST);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from being delivered.
        ContextCompat.registerReceiver(context, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Disconnect works even with no flow; the other two actions are dropped until a
            // connect has created one.
            if (BroadCastActions.DISCONNECT.equals(action)) {
                disconnect();
            } else if (mSecurity != null && BroadCastActions.RETRY_PARSE_RECORD.equals(action)) {
                mSecurity.retryParseRecord();
            } else if (mSecurity != null && BroadCastActions.STOP_BLE_BROADCAST.equals(action)) {
                mSecurity.stopBleBroadcast();
            }
        }
    };

    @Override
    public void connect(BluetoothDevice device) {
        SecurityLevel level = MeterSecurityLevel.getSecurityLevelFromDevice(mContext, device);
        // The level is stored in the parameters before the flow below is built with them.
        mParameters.setSecurityLevel(level);
        switch (level) {
            case FULL_SECURITY:
                mSecurity = new FullSecurity(mContext, this, mParameters);
                break;
            case SOFT_SECURITY:
                mSecurity = new SoftSecurity(mContext, this, mParameters);
                break;
            // NONE and any other level fall back to the flow without security.
            default:
                mSecurity = new NoneSecurity(mContext, this, mParameters);
        }
        appendLog("Connect " + device.getName() + ", " + level);
        // This must come before super.connect, because the GATT callback sends every write, read
        // and notification to mCallbacks, which this sets to the new flow; otherwise events could
        // reach the previous session's flow.
        setGattCallbacks(mSecurity);
        super.connect(device);
    }

    @Override
    public boolean enqueue(Request request) {
        // Only forwards to the library's queue; overriding it here lets the security flows, which
        // hold this manager, call it.
        return super.enqueue(request);
    }

    @Override
    protected BleManagerGattCallback getGattCallback() {
        return mGattCallback;
    }

    private final BleManagerGattCallback mGattCallback = new BleManagerGattCallback() {
        @Override
        protected boolean isRequiredServiceSupported(BluetoothGatt gatt) {
            // Runs after service discovery; returning false makes the library treat the device as
            // unsupported.
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            if (service == null) {
                return false;
            }
            mPclChara = service.getCharacteristic(PCL_UUID);
            mNotifyChara = service.getCharacteristic(NOTIFY_UUID);
            mWriteChara = service.getCharacteristic(WRITE_UUID);
            mUidWriteChara = service.getCharacteristic(UID_WRITE_UUID);
            mUidReadChara = service.getCharacteristic(UID_READ_UUID);
            // The UID characteristics are not part of this check and stay null when the meter
            // lacks them.
            return mPclChara != null && mNotifyChara != null && mWriteChara != null;
        }

        @Override
        protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Reports each value once its write completes, so the flow sees every command that
            // went out.
            mCallbacks.onSendData(characteristic.getValue());
        }

        @Override
        protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Reads and notifications take the same path; the characteristic tells the flow which
            // one the bytes came from.
            mCallbacks.onReceiveData(characteristic, characteristic.getValue());
        }

        @Override
        protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            mCallbacks.onReceiveData(characteristic, characteristic.getValue());
        }

        @Override
        protected void onDeviceDisconnected() {
            // Cleared so that the getters return null until the next discovery, instead of objects
            // from the closed connection.
            mPclChara = null;
            mNotifyChara = null;
            mWriteChara = null;
            mUidWriteChara = null;
            mUidReadChara = null;
        }
    };

    public BluetoothGattCharacteristic getPclChara() {
        return mPclChara;
    }

    public BluetoothGattCharacteristic getNotifyChara() {
        return mNotifyChara;
    }

    public BluetoothGattCharacteristic getWriteChara() {
        return mWriteChara;
    }

    public BluetoothGattCharacteristic getUidWriteChara() {
        return mUidWriteChara;
    }

    public BluetoothGattCharacteristic getUidReadChara() {
        return mUidReadChara;
    }

    /**
     * With no listener the line is dropped silently.
     */
    public void appendLog(String log) {
        if (mLogListener != null) {
            mLogListener.onAppendBleLog(log);
        }
    }
}
