/*
 * Runs a one-shot history download over the BLE link. When the device is ready it posts CONNECTED,
 * waits one second and writes a ReadAllHistory command that carries the current time. Incoming
 * notify packets are hex-dumped and tagged with the command code of the first packet. They are
 * appended to a buffer until the declared length is reached. The parsed DRecord, or an error, is
 * then posted on EventBus and the link is closed. getMeasureData resets the shared fields
 * recordList, dataLength and currentCmd, which carry state across packets.
 */
package com.calrazo.bpm;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

import com.belmerix.android.ble.utils.HexDump;
import com.common.MyBleManagerCallbacks;
import com.calrazo.bpm.cmd.BPMBaseEvent;
import com.calrazo.bpm.cmd.BPMCMD;
import com.calrazo.bpm.model.DRecord;
import com.calrazo.bpm.parser.BPMDataParser;

import java.util.Calendar;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class BPMBLEManagerCallback implements MyBleManagerCallbacks {
    private static final String TAG = BPMBLEManagerCallback.class.getSimpleName();
    private BPMBLEManager bpmbleManager;
    /**
     * Byte count read from the first reply packet; the reply is complete when the buffered bytes
     * minus four equal it.
     */
    private int dataLength = 0;
    private String currentCmd = "";
    /**
     * Null until getMeasureData runs, so history packets are only handled after onDeviceReady has
     * started a request.
     */
    private StringBuilder recordList;

    public BPMBLEManagerCallback(BPMBLEManager bpmbleManager) {
        this.bpmbleManager = bpmbleManager;
    }

    @Override
    public void onSendData(byte[] bytes) {
        log("Send data ==> " + HexDump.dumpHexString(bytes));
    }

    @Override
    public void onReceiveData(BluetoothGattCharacteristic characteristic, byte[] bytes) {
        log("Characteristic ==> " + characteristic.getUuid().toString() + "\nHex ==> " + HexDump.dumpHexString(bytes));
        // A reference comparison, so packets from any other characteristic, including plain reads,
        // are dropped here.
        if (characteristic != bpmbleManager.getNotifyCharacteristic()) {
            return;
        }
        String dumpString = HexDump.dumpHex(bytes);

        // Only the first packet after a reset sets the command; continuation packets keep it even
        // though their bytes at this position are payload.
        if (Objects.equals(currentCmd, "")) {
            // Characters 8–10 are the fifth byte, just after the two length bytes at 4–8 that
            // receiveAllHistoryData reads.
            currentCmd = dumpString.substring(8, 10);
        }

        //領取資料
        if (Objects.equals(currentCmd, BPMCMD.ReadAllHistory.getValue())) {
            receiveAllHistoryData(dumpString);
        }
    }

    @Override
    public void onDisconnected() {
        sendEvent(BPMAction.DISCONNECT, null);
    }

    @Override
    public void onDeviceConnected(BluetoothDevice bluetoothDevice) {
        log("Connected ==> " + bluetoothDevice.getName());
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice bluetoothDevice) {
        log("Connecting ==> " + bluetoothDevice.getName());
        sendEvent(BPMAction.CONNECTING, null);
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice bluetoothDevice) {
        log("Disconnected ==> " + bluetoothDevice.getName());
    }

    @Override
    public void onDeviceDisconnecting(BluetoothDevice bluetoothDevice) {

    }

    @Override
    public void onBatteryValueReceived(BluetoothDevice bluetoothDevice, int i) {

    }

    @Override
    public void onBonded(BluetoothDevice bluetoothDevice) {

    }

    @Override
    public void onBondingRequired(BluetoothDevice bluetoothDevice) {

    }

    @Override
    public boolean shouldEnableBatteryLevelNotifications(BluetoothDevice bluetoothDevice) {
        return false;
    }

    @Override
    public void onLinklossOccur(BluetoothDevice bluetoothDevice) {
        log("LinklossOccur ==> " + bluetoothDevice.getName());
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice bluetoothDevice, boolean b) {
        log("ServicesDiscovered ==> " + bluetoothDevice.getName());
        log("optionalServicesFound ==> " + b);
    }

    @Override
    public void onDeviceReady(BluetoothDevice bluetoothDevice) {
        log("DeviceReady ==> " + bluetoothDevice.getName());
        sendEvent(BPMAction.CONNECTED, null);
        // This runs on the thread that delivers onDeviceReady, including the one-second sleep
        // inside getMeasureData.
        getMeasureData();
    }

    @Override
    public void onError(BluetoothDevice bluetoothDevice, String s, int i) {
        log("Error ==> " + bluetoothDevice.getName() + ", errorCode ==> " + i + ", message ==> " + s);
        // The error code is attached as the event object, boxed to an Integer.
        sendEvent(BPMAction.ERROR, i);
    }

    @Override
    public void onDeviceNotSupported(BluetoothDevice bluetoothDevice) {
        log("DeviceNotSupported ==> " + bluetoothDevice.getName());
    }

    /**
     * @Description: 獲取血壓儀紀錄
     */
    private void getMeasureData() {
        // Clears per-request state so the next notify packet is treated as the start of a new
        // reply.
        recordList = new StringBuilder();
        dataLength = 0;
        currentCmd = "";

        Calendar calendar = Calendar.getInstance();

        //獲取當前時間
        String czStr1 = String.format("%02x%02x%02x%02x%02x%02x",
                calendar.get(Calendar.YEAR) % 100,
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
        //獲取資料
        String mCmd = buildCMDString(BPMCMD.ReadAllHistory, czStr1);
        try {
            log("Delay 1000ms");
            // The write sits after the sleep inside the try, so an interrupt during the wait skips
            // sending the command altogether.
            Thread.sleep(1000);
            bpmbleManager.writeRequest(bpmbleManager.getWriteCharacteristic(), HexDump.hexString2Bytes(mCmd));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * @param cmd 指令
     * @param str 組成參數內容
     * @Description: 組成發送指令
     */
    private String buildCMDString(BPMCMD cmd, String str) {
        // Payload bytes plus two as four hex digits; the 12-character time payload gives 6 + 2 =
        // 8, written as "0008".
        String length = String.format("%04x", str.length() / 2 + 2);
        String cmdstr = BPMCMD.HEAD.getValue() + BPMCMD.Device.getValue() + length + cmd.getValue() + str;
        log("CMD no checkSum  ==> " + cmdstr);
        // The checksum covers every byte built so far, head and device included, and is appended
        // as one more byte.
        cmdstr = cmdstr + calCheckSum(cmdstr);
        log("CMD ==> " + cmdstr);
        return cmdstr;
    }

    /**
     * @Description: 計算CheckSum
     */
    private String calCheckSum(String str) {
        try {
            // Byte arithmetic wraps modulo 256: adding 0xff (-1) and 0x02 gives 0x01.
            byte sum = Integer.valueOf("00", 16).byteValue();
            int index = 0;
            // Walks the string two characters at a time; a trailing odd character is never added.
            for (int i = 2; i <= str.length(); i += 2) {
                sum += Integer.valueOf(str.substring(index, i), 16).byteValue();
                index += 2;
            }
            // Masking with 0xFF turns a negative byte into its unsigned value before formatting.
            String sumHex = Integer.toHexString(sum & 0xFF);
            //防呆 保證都是兩位數 eg:01 02 0A
            if (sumHex.length() == 1) {
                sumHex = "0" + sumHex;
            }
            return sumHex;
        } catch (Exception e) {
            e.printStackTrace();
            // Any non-hex pair makes valueOf throw, and the checksum falls back to "00".
            return "00";
        }
    }

    /**
     * @param hex 收到的十六進位資料
     * @Description: 解析所有紀錄
     */
    private void receiveAllHistoryData(String hex) {
        if (Objects.equals(recordList.toString(), "")) {
            // Only the first packet of a reply, found by an empty buffer, supplies the declared
            // length.
            dataLength = Integer.parseInt(hex.substring(4, 8), 16);
            log("dataLength = " + dataLength);
        }
        recordList.append(hex);
        log("recordList length = " + recordList.toString().length());
        // With dataLength 16, parsing happens once the buffer holds 40 hex characters (20 bytes);
        // an exact match is needed, so a buffer that skips past the target never triggers it.
        if ((recordList.toString().length() / 2) - 4 == dataLength) {
            log("receive data end ");
            //所有資料接收完畢
            DRecord record = BPMDataParser.parserHistory(recordList.toString());
            // A null from the parser is reported as a data-error event carrying a message string
            // instead of a record.
            if (record == null) {
                sendEvent(BPMAction.MEASUREDATAERROR, "資料錯誤");
            } else {
                sendEvent(BPMAction.MEASUREDATA, record);
            }
            // The link is closed after both outcomes, so each connection fetches history once.
            bpmbleManager.disconnect();
        }
    }

    private void log(String msg) {
        bpmbleManager.appendLog(msg);
    }

    private void sendEvent(String action, Object obj) {
        BPMBaseEvent event = new BPMBaseEvent(action);
        // Events without an object, such as CONNECTED, carry nothing in that slot.
        if (obj != null) {
            event.setObject(obj);
        }
        EventBus.getDefault().post(event);
    }
}
