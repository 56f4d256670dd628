// Stand-in for Nordic's Android BLE library 1.x (the served 2.x has another API): a GATT client over android.bluetooth
// that connects, discovers the services, runs its requests one at a time and reports to its callbacks.
package no.nordicsemi.android.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.Deque;
import java.util.LinkedList;
import java.util.UUID;

import no.nordicsemi.android.log.ILogSession;
import no.nordicsemi.android.log.Logger;

public abstract class BleManager<E extends BleManagerCallbacks> {

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context mContext;
    protected E mCallbacks;
    private ILogSession mLogSession;
    private BluetoothDevice mDevice;
    private BluetoothGatt mGatt;
    private boolean mConnected;
    private boolean mUserDisconnected;
    private boolean mInitInProgress;
    private boolean mOperationInProgress;
    private final Deque<Request> mQueue = new LinkedList<>();

    public BleManager(Context context) {
        mContext = context;
    }

    protected abstract BleManagerGattCallback getGattCallback();

    public void setGattCallbacks(E callbacks) {
        mCallbacks = callbacks;
    }

    public void setLogger(ILogSession session) {
        mLogSession = session;
    }

    public void connect(BluetoothDevice device) {
        if (mGatt != null) {
            mGatt.close();
        }
        mDevice = device;
        mConnected = false;
        mUserDisconnected = false;
        mOperationInProgress = false;
        mQueue.clear();
        log("Connecting to " + device.getAddress());
        mCallbacks.onDeviceConnecting(device);
        // This stub always passes false for autoConnect to connectGatt, whereas the library takes
        // that flag from its overridable shouldAutoConnect().
        mGatt = device.connectGatt(mContext, false, getGattCallback());
    }

    public void disconnect() {
        mUserDisconnected = true;
        if (mGatt != null) {
            if (mConnected) {
                mCallbacks.onDeviceDisconnecting(mDevice);
            }
            log("Disconnecting");
            mGatt.disconnect();
        }
    }

    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
        return characteristic != null && enqueue(Request.newWriteRequest(characteristic, value));
    }

    /** Adds the request to the queue; requests run in order, each after the previous one has completed. */
    protected boolean enqueue(Request request) {
        mQueue.add(request);
        nextRequest();
        return true;
    }

    private void nextRequest() {
        while (!mOperationInProgress) {
            Request request = mQueue.poll();
            if (request == null) {
                if (mInitInProgress) {
                    mInitInProgress = false;
                    mCallbacks.onDeviceReady(mDevice);
                }
                return;
            }
            mOperationInProgress = true;
            if (!execute(request)) {
                mOperationInProgress = false;
            }
        }
    }

    @SuppressWarnings("deprecation")
    private boolean execute(Request request) {
        BluetoothGattCharacteristic characteristic = request.characteristic;
        if (mGatt == null || !mConnected || characteristic == null) {
            return false;
        }
        switch (request.type) {
            case WRITE:
                characteristic.setValue(request.value);
                return mGatt.writeCharacteristic(characteristic);
            case READ:
                return mGatt.readCharacteristic(characteristic);
            default:
                boolean enable = request.type == Request.Type.ENABLE_NOTIFICATIONS;
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                if (descriptor == null) {
                    return false;
                }
                mGatt.setCharacteristicNotification(characteristic, enable);
                descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                return mGatt.writeDescriptor(descriptor);
        }
    }

    private void log(String message) {
        if (mLogSession != null) {
            Logger.d(mLogSession, message);
        }
    }

    /** Gets the GATT events; a subclass says which services it needs and what to do first. */
    protected abstract class BleManagerGattCallback extends BluetoothGattCallback {

        protected abstract boolean isRequiredServiceSupported(BluetoothGatt gatt);

        /** The requests run once the services are found; onDeviceReady follows them. */
        protected Deque<Request> initGatt(BluetoothGatt gatt) {
            return null;
        }

        protected abstract void onDeviceDisconnected();

        protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BluetoothDevice device = gatt.getDevice();
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                mConnected = true;
                log("Connected");
                mCallbacks.onDeviceConnected(device);
                gatt.discoverServices();
                return;
            }
            if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                return;
            }
            mConnected = false;
            mInitInProgress = false;
            mOperationInProgress = false;
            mQueue.clear();
            gatt.close();
            if (mGatt == gatt) {
                mGatt = null;
            }
            log("Disconnected");
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError(device, "Error on connection state change", status);
            }
            onDeviceDisconnected();
            if (mUserDisconnected) {
                mCallbacks.onDeviceDisconnected(device);
            } else {
                mCallbacks.onLinklossOccur(device);
            }
        }

        @Override
        public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError(gatt.getDevice(), "Error on discovering services", status);
                return;
            }
            if (!isRequiredServiceSupported(gatt)) {
                mCallbacks.onDeviceNotSupported(gatt.getDevice());
                disconnect();
                return;
            }
            // This stub always reports that no optional services were found, whereas the library
            // passes on what its isOptionalServiceSupported check returns.
            mCallbacks.onServicesDiscovered(gatt.getDevice(), false);
            Deque<Request> init = initGatt(gatt);
            if (init != null) {
                mQueue.addAll(init);
            }
            mInitInProgress = true;
            nextRequest();
        }

        @Override
        public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed write only reaches onError here, even when it failed for lack of
            // authentication, and this stub never calls onBondingRequired or onBonded. The library
            // starts bonding in that case and reports it through those callbacks.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onCharacteristicWrite(gatt, characteristic);
            } else {
                mCallbacks.onError(gatt.getDevice(), "Error on writing characteristic", status);
            }
            completed();
        }

        @Override
        public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onCharacteristicRead(gatt, characteristic);
            } else {
                mCallbacks.onError(gatt.getDevice(), "Error on reading characteristic", status);
            }
            completed();
        }

        @Override
        public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError(gatt.getDevice(), "Error on writing descriptor", status);
            }
            completed();
        }

        @Override
        public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onCharacteristicNotified(gatt, characteristic);
        }

        private void completed() {
            mOperationInProgress = false;
            nextRequest();
        }
    }
}
