package com.solrinia.hsdoctor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import com.belmerix.android.ble.BelmerixBleManager;
import com.solrinia.hsdoctor.receiver.BGMReceiver;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Field;

import standin.meter.GlucoseMeterStandIn;

/**
 * Test helper: Bluetooth on, the app allowed to scan, and a glucose meter stand-in in range, found by
 * scans and answering the connections made to it.
 */
public final class TestMeter {

    private TestMeter() {
    }

    public static void inRange(GlucoseMeterStandIn meter, String address) throws ReflectiveOperationException {
        // each test has a new application: the meter's process-wide receivers, and the event bus that
        // they post to, are made anew on it
        Application application = RuntimeEnvironment.getApplication();
        // Unregistering throws IllegalArgumentException when this application never registered the
        // instance, for example one made on an earlier application; that case is ignored.
        try {
            application.unregisterReceiver(BGMReceiver.getInstance(application));
        } catch (IllegalArgumentException registeredOnAnEarlierApplication) {
        }
        // Nulling these static singletons makes their getInstance build new ones on this
        // application. Renaming any of these fields breaks this with NoSuchFieldException.
        for (Field instance : new Field[]{BGMReceiver.class.getDeclaredField("INSTANCE"),
                BelmerixBleManager.class.getDeclaredField("mInstance"), EventBus.class.getDeclaredField("defaultInstance")}) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Recreated right after the reset, so the receiver exists before any scan runs.
        BGMReceiver.getInstance(application);
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // The advertised name is the meter's serial.
        shadowOf(device).setName(meter.serial());
        // Runs on every GATT connection to this device. It adds the meter's service for discovery
        // and wraps the app's callback so the meter's answers reach it.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt connection = shadowOf(gatt);
            connection.addDiscoverableService(meter.service());
            connection.setGattCallback(meter.answering(gatt, connection.getGattCallback()));
        });
        // A fixed signal of -50 and a timestamp of now.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device,
                ScanRecord.parseFromBytes(meter.advertisement()), -50, SystemClock.elapsedRealtimeNanos()));
    }
}
