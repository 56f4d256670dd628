// Stand-in for the glucose meter, a device: a soft-security meter's GATT service (fee0) that answers the app's commands
// over BLE with its serial, model, firmware, clock and the readings it holds.
package standin.meter;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The meter's side of the protocol. PCL mode is switched on fee1 (0x00 on, 0x01 off, read back as
 * the state); commands are written to fee3 as b0, code, payload, sum; answers are notified on fee2
 * as frames 4f, ~code, payload, sum, cut into packets of count, index and up to 18 frame bytes.
 * Subscribing to fee2 makes the meter send its serial (4f, serial, sum). Soft security: the app
 * says hello, and the meter binds to the first user id it is sent, mixed with its hello bytes;
 * another id is refused. A record is asked for by its age, 1 being the newest reading.
 *
 * <p>A host puts the meter in range: its advertisement() in a scan, its service() discoverable on
 * a connection, and answering() between that connection and the app's callback.
 */
public class GlucoseMeterStandIn {

    public static final UUID SERVICE = uuid(0xfee0);
    static final UUID PCL = uuid(0xfee1);
    static final UUID NOTIFY = uuid(0xfee2);
    static final UUID WRITE = uuid(0xfee3);
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String serial;
    private final String model;
    private final String firmware;
    private final List<byte[]> readings = new ArrayList<>();
    private final byte[] hello = new byte[15];
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private byte setting = 0x08;
    private byte[] clock = new byte[5];
    private byte timeZone;
    private Long boundUid;
    private boolean pclOn;

    public GlucoseMeterStandIn(String serial, String model, String firmware) {
        this.serial = serial;
        this.model = model;
        this.firmware = firmware;
        new Random(serial.hashCode()).nextBytes(hello);
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        addCharacteristic(PCL, read | write);
        addCharacteristic(NOTIFY, notify);
        addCharacteristic(WRITE, write);
    }

    private void addCharacteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
    }

    private static UUID uuid(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    public String serial() {
        return serial;
    }

    /** A reading measured at the given time, in mg/dL, with its meal marker (0 to 3). */
    public void measure(Calendar time, int glucose, int marker) {
        int month = time.get(Calendar.MONTH);
        readings.add(new byte[]{
                (byte) ((month & 0x03) << 6 | (time.get(Calendar.DAY_OF_MONTH) - 1)),
                (byte) ((month >> 2) << 6 | time.get(Calendar.HOUR_OF_DAY)),
                (byte) time.get(Calendar.MINUTE),
                (byte) (time.get(Calendar.YEAR) % 100),
                (byte) ((marker & 1) << 3 | (marker >> 1 & 1) << 5 | (glucose >> 8 & 0x03)),
                (byte) glucose});
    }

    /** The user id the meter is bound to, or null. */
    public Long boundUid() {
        return boundUid;
    }

    /** What the meter advertises: flags, the fee0 service and its serial as its name. */
    public byte[] advertisement() {
        byte[] name = serial.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06, 3, 0x03, (byte) 0xe0, (byte) 0xfe, (byte) (name.length + 1), 0x09}, 0, 9);
        out.write(name, 0, name.length);
        return out.toByteArray();
    }

    public BluetoothGattService service() {
        return service;
    }

    /**
     * Stands between a new connection and the app's callback: the meter accepts the connection,
     * sees each write and subscription before the app hears of it, and notifies its answers.
     */
    public BluetoothGattCallback answering(BluetoothGatt gatt, BluetoothGattCallback app) {
        pclOn = false;
        handler.post(gatt::connect);
        return new BluetoothGattCallback() {
            private final Set<UUID> subscribed = new HashSet<>();
            private boolean connected;

            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (connected == (newState == BluetoothProfile.STATE_CONNECTED)) {
                    return; // asked again for the state it is in: no change to report
                }
                connected = !connected;
                subscribed.clear();
                handler.post(() -> app.onConnectionStateChange(g, status, newState));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                UUID uuid = descriptor.getCharacteristic().getUuid();
                if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    subscribed.add(uuid);
                    if (uuid.equals(NOTIFY)) {
                        byte[] sn = serial.getBytes(StandardCharsets.US_ASCII);
                        byte[] frame = new byte[sn.length + 1];
                        frame[0] = 0x4f;
                        System.arraycopy(sn, 0, frame, 1, sn.length);
                        notify(g, NOTIFY, sum(frame));
                    }
                } else {
                    subscribed.remove(uuid);
                }
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] value = characteristic.getValue().clone();
                if (characteristic.getUuid().equals(PCL)) {
                    pclOn = value[0] == 0x00;
                    app.onCharacteristicWrite(g, characteristic, status);
                    characteristic.setValue(new byte[]{(byte) (pclOn ? 0x00 : 0x01)});
                    return;
                }
                app.onCharacteristicWrite(g, characteristic, status);
                byte[] answer = pclOn ? answer(value) : null;
                if (answer != null) {
                    int count = (answer.length + 17) / 18;
                    for (int i = 0; i < count; i++) {
                        byte[] chunk = Arrays.copyOfRange(answer, i * 18, Math.min(answer.length, i * 18 + 18));
                        byte[] packet = new byte[chunk.length + 2];
                        packet[0] = (byte) count;
                        packet[1] = (byte) (i + 1);
                        System.arraycopy(chunk, 0, packet, 2, chunk.length);
                        notify(g, NOTIFY, packet);
                    }
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                app.onCharacteristicRead(g, characteristic, status);
            }

            /** Sent later, as a device would, to a subscribed client that is still connected. */
            private void notify(BluetoothGatt g, UUID uuid, byte[] value) {
                handler.post(() -> {
                    if (connected && subscribed.contains(uuid)) {
                        BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
                        characteristic.setValue(value);
                        app.onCharacteristicChanged(g, characteristic);
                    }
                });
            }
        };
    }

    /** The answer frame to a command frame, or null when the meter has none. */
    private byte[] answer(byte[] command) {
        if (command.length < 3 || command[0] != (byte) 0xb0 || !Arrays.equals(command, sum(Arrays.copyOf(command, command.length - 1)))) {
            return null;
        }
        byte[] payload = Arrays.copyOfRange(command, 2, command.length - 1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (command[1]) {
            case 0x30: // hello
                out.write(hello, 0, hello.length);
                break;
            case 0x31: // soft-security user id, mixed with the hello bytes
                int[] picked = {1, 4, 5, 9, 11, 14};
                long uid = 0;
                for (int i = 0; i < picked.length; i++) {
                    uid |= (long) ((payload[i] ^ hello[picked[i]]) & 0xff) << (8 * i);
                }
                if (boundUid == null) {
                    boundUid = uid;
                }
                out.write(boundUid == uid ? 0x01 : 0x00);
                break;
            case 0x38: // brand
                out.write(0x00);
                break;
            case 0x00: // model
                out.write(model.getBytes(StandardCharsets.US_ASCII), 0, model.length());
                break;
            case 0x01: // firmware
                out.write(firmware.getBytes(StandardCharsets.US_ASCII), 0, firmware.length());
                break;
            case 0x06: // meter setting and clock: all zeros asks, anything else sets
                if (!Arrays.equals(payload, new byte[6])) {
                    setting = payload[0];
                    clock = Arrays.copyOfRange(payload, 1, 6);
                }
                out.write(setting);
                out.write(clock, 0, clock.length);
                break;
            case 0x32: // time zone
                timeZone = payload[1];
                out.write(0x01);
                out.write(timeZone);
                break;
            case 0x33: // newest record number, records held, last transmission
                int total = readings.size();
                out.write(new byte[]{(byte) total, (byte) (total >> 8), 0, 0, (byte) total, (byte) (total >> 8), 0, 0}, 0, 8);
                break;
            case 0x34: // ten error records flag: none
                out.write(0x00);
                break;
            case 0x36: // stop broadcasting
                out.write(payload[0]);
                break;
            case 0x07: // one record by its age; age 0 asks for the record count and capacity
            case 0x08: // eight records, from the given age towards the newest
                int age = (payload[0] & 0xff) | (payload[1] & 0xff) << 8;
                out.write(payload, 0, 2);
                if (age == 0) {
                    out.write(new byte[]{(byte) readings.size(), (byte) (readings.size() >> 8), (byte) 0xf4, 0x01, 0, 0}, 0, 6);
                    break;
                }
                for (int i = 0; i < (command[1] == 0x07 ? 1 : 8); i++) {
                    byte[] reading = age - i >= 1 && age - i <= readings.size() ? readings.get(readings.size() - age + i) : new byte[6];
                    out.write(reading, 0, 6);
                }
                break;
            default:
                return null;
        }
        byte[] body = out.toByteArray();
        byte[] frame = new byte[body.length + 3];
        frame[0] = 0x4f;
        frame[1] = (byte) ~command[1];
        System.arraycopy(body, 0, frame, 2, body.length);
        return sum(Arrays.copyOf(frame, frame.length - 1));
    }

    /** The bytes with their sum appended. */
    private static byte[] sum(byte[] bytes) {
        byte[] framed = Arrays.copyOf(bytes, bytes.length + 1);
        byte sum = 0;
        for (byte b : bytes) {
            sum += b;
        }
        framed[bytes.length] = sum;
        return framed;
    }
}
