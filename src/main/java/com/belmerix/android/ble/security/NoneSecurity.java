/*
 * Runs the no-security variant of the meter flow, where there is no UID exchange, so pairing
 * finishes as soon as PCL mode reads as on. Like the full variant it plugs handlers into the base
 * class's command maps and advances by setting mCommand and enqueuing the next write. After the
 * firmware version it either ends a pairing-only run by closing PCL, or asks for the record total
 * and fetches records eight or one at a time. Each 6-byte record is decoded and broadcast.
 */
package com.belmerix.android.ble.security;

import android.content.Context;
import android.content.Intent;

import com.belmerix.android.ble.BelmerixBleManager;
import com.belmerix.android.ble.cmd.BgmCommand;
import com.belmerix.android.ble.model.BelmerixBleParameters;
import com.belmerix.android.ble.model.NoneSecurityRecord;
import com.belmerix.android.ble.utils.HexDump;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Map;

import no.nordicsemi.android.ble.Request;

import static com.belmerix.android.ble.cmd.BgmCommand.*;

public class NoneSecurity extends BaseSecurity {

    private static final String TAG = NoneSecurity.class.getSimpleName();

    public NoneSecurity(Context context, BelmerixBleManager bleManager, BelmerixBleParameters parameters) {
        super(context, bleManager, parameters);
    }

    @Override
    protected Map<BgmCommand, Check> generateCheckMap() {
        Map<BgmCommand, Check> checkMap = super.generateCheckMap();
        // The total query and both record commands pass the base header check before their sync
        // handlers run.
        checkMap.put(GET_NONE_RUID_TOTAL_AND_LAST_TRANSMISSION, this::checkDataHeader);
        checkMap.put(GET_NONE_SECURITY_ONE_RECORD, this::checkDataHeader);
        checkMap.put(GET_NONE_SECURITY_EIGHT_RECORD, this::checkDataHeader);
        return checkMap;
    }

    @Override
    protected Map<BgmCommand, Sync> generateSyncMap() {
        Map<BgmCommand, Sync> syncMap = super.generateSyncMap();
        syncMap.put(GET_NONE_RUID_TOTAL_AND_LAST_TRANSMISSION, this::syncRuidTotalAndLastTransmission);
        syncMap.put(GET_NONE_SECURITY_ONE_RECORD, this::syncRecordData);
        syncMap.put(GET_NONE_SECURITY_EIGHT_RECORD, this::syncRecordData);
        return syncMap;
    }

    /**
     * No UID or serial-number exchange happens in this mode, so both pairing handlers do nothing.
     */
    @Override
    protected void syncUid(byte[] data) {
    }

    @Override
    protected void syncMeterSN(byte[] data) {
    }

    @Override
    protected void checkPCL(byte[] data) {
        log = "Check PCL";
        appendLog(log);
        // An empty value triggers a read of the PCL characteristic.
        if (data.length == 0) {
            mBleManager.enqueue(Request.newReadRequest(mBleManager.getPclChara()));
        } else {
            log = "Hex ==> " + HexDump.dumpHexString(data);
            log += "\nPCL Status ==> " + (data[0] == 0x00 ? "On" : "Off");
            appendLog(log);
            // A single 0x00 byte means PCL is on: the device is broadcast for bonding, pairing is
            // reported finished, and the model name is requested. Any other value re-reads and
            // retries 1 s later.
            if (data.length == 1 && data[0] == 0x00) {
                Intent intent = new Intent();
                intent.setAction("com.belmerix.android.ble.ble_bonding");
                intent.putExtra("bluetooth_device", mBluetoothDevice);
                sendBroadcast(intent);
                sendBroadcast(new Intent("com.belmerix.android.ble.ble_pair_finish"));
                mCommand = GET_MODEL_NAME;
                byte[] command = generateCommand(mCommand.value());
                mBleManager.enqueue(Request.newWriteRequest(mBleManager.getWriteChara(), command));
            } else {
                mBleManager.enqueue(Request.newReadRequest(mBleManager.getPclChara()));
                mHandler.postDelayed(mRetryRunnable, 1000L);
            }
        }
    }

    @Override
    protected void syncFirmwareVersion(byte[] data) {
        super.syncFirmwareVersion(data);
        // A pairing-only run stops after the firmware version with PCL switched off, while a sync
        // run requests the record total.
        if (mBleParameters.isPair()) {
            log = "Pair Finish";
            appendLog(log);
            sendBroadcast(new Intent("com.belmerix.android.ble.meter_sync_finish"));
            log = "Close PCL";
            appendLog(log);
            mCommand = BgmCommand.SET_PCL_MODE_OFF;
            byte[] command = mCommand.value();
            mBleManager.enqueue(Request.newWriteRequest(mBleManager.getPclChara(), command));
        } else {
            log = "Get Ruid Total And Last Transmission";
            appendLog(log);
            mCommand = GET_NONE_RUID_TOTAL_AND_LAST_TRANSMISSION;
            byte[] command = generateCommand(mCommand.value());
            mBleManager.enqueue(Request.newWriteRequest(mBleManager.getWriteChara(), command));
        }
    }

    @Override
    protected void syncRuidTotalAndLastTransmission(byte[] data) {
        log = "Sync Ruid Total And Last Transmission";
        appendLog(log);
        // After the 2-byte header, the first two payload bytes hold the total, decoded by
        // getTotal; it seeds both mTransTotal and the remaining count mTransCount.
        byte[] realData = Arrays.copyOfRange(data, 2, data.length);
        byte[] totalBytes = Arrays.copyOfRange(realData, 0, 2);
        int total = getTotal(totalBytes);

        mTransTotal = total;
        mTransCount = total;

        Intent intent = new Intent();
        intent.setAction("com.belmerix.android.ble.get_ruid_and_total_from_meter");
        intent.putExtra("total_from_meter", total);
        sendBroadcast(intent);

        log = "Hex ==> " + HexDump.dumpHexString(realData);
        log += "\nTotal ==> " + total;
        log += "\nNeed Transmission ==> " + mTransCount;
        appendLog(log);

        log = "============================ START SYNC GLUCOSE RECORD ============================";
        appendLog(log);
        // The same Intent is reused, so the syncing broadcast still carries total_from_meter; with
        // nothing to transfer it also reports 100 percent.
        if (mTransCount > 0) {
            intent.setAction("com.belmerix.android.ble.syncing");
        } else {
            intent.setAction("com.belmerix.android.ble.syncing");
            intent.putExtra("percent", 100.0);
        }
        sendBroadcast(intent);

        // Eight records are requested while at least eight remain and one otherwise, so a total of
        // 11 starts with an eight-record request; a total of zero ends the sync through closePCL.
        if (mTransCount >= 8) {
            getEightRecord();
        } else if (mTransCount >= 1) {
            getOneRecord();
        } else {
            closePCL();
        }
    }

    /**
     * Writes the raw PCL-off value and then reports the sync as finished.
     */
    private void closePCL() {
        log = "Close PCL";
        appendLog(log);
        mCommand = BgmCommand.SET_PCL_MODE_OFF;
        byte[] command = mCommand.value();
        mBleManager.enqueue(Request.newWriteRequest(mBleManager.getPclChara(), command));

        Intent intent = new Intent();
        intent.setAction("com.belmerix.android.ble.meter_sync_finish");
        sendBroadcast(intent);
    }

    @Override
    protected void syncRecordData(byte[] data) {
        // After the same 2-byte header the payload splits into 6-byte records, so 2+48 bytes
        // yields 8 records; leftover bytes are dropped.
        byte[] realData = Arrays.copyOfRange(data, 2, data.length);
        int index = realData.length / 6;

        for (int i = 0; i < index; i++) {
            byte[] recordBytes = Arrays.copyOfRange(realData, i * 6, (i + 1) * 6);
            int sequenceCount = syncSequenceCount(recordBytes);
            int marker = syncMarker(recordBytes);
            int glucose = syncGlucose(recordBytes);
            boolean isHiFlag = syncHiFlag(recordBytes);
            boolean isCS = syncCS(recordBytes);
            boolean isTemperature = syncTemperature(recordBytes);
            String dateTimeStr = "INVALID";
            try {
                dateTimeStr = syncDateTime(recordBytes);
            } catch (ParseException ignored) { }

            NoneSecurityRecord noneSecurityRecord = new NoneSecurityRecord(mBluetoothDevice.getName(), mModelName, sequenceCount, marker, glucose, isHiFlag, isCS, isTemperature, dateTimeStr);
            log = "Hex ==> " + HexDump.dumpHexString(recordBytes);
            log += "\n" + noneSecurityRecord.toString();
            appendLog(log);
            Intent intent = new Intent();
            intent.setAction("com.belmerix.android.ble.get_glucose");
            intent.putExtra("glucose_value", noneSecurityRecord);
            sendBroadcast(intent);
        }
        // Once the batch is broadcast, control passes to checkTransCount.
        checkTransCount();
    }

    private int syncSequenceCount(byte[] data) {
        // The sequence count is 3 bits (0–7): byte 2 bit 7 becomes bit 2, and byte 4 bits 7–6
        // become bits 1–0. For example, byte2=0x80 and byte4=0x40 give 4+1=5.
        int sequenceCount = (((data[2] & 0xFF) & 0b10000000) >> 5) + (((data[4] & 0xFF) & 0b11000000) >> 6);
        System.out.println(sequenceCount);
        return sequenceCount;
    }

    private boolean syncTemperature(byte[] data) {
        // The temperature flag is bit 4 of byte 4.
        int i = ((data[4] & 0xFF) & 0b00010000) >> 4;
        return i == 1;
    }
}
