/*
 * Runs the full-security pairing and record sync with a glucose meter over BLE, on top of the base
 * class's dispatch from each BgmCommand to a check handler and a sync handler. Each handler moves
 * the exchange forward by setting mCommand and enqueuing the next write or read. In the WAIT_FEE5
 * state, syncMeterSN writes a little-endian UID. syncUid verifies the meter's echo and moves to
 * WAIT_FEE2, where syncMeterSN switches PCL on and checkPCL then asks for the brand name. After
 * the firmware version the target range is written, then the time zone, and 16-byte records are
 * decoded and broadcast; a failed pairing check sets hasErrorInPair and disconnects.
 */
package com.belmerix.android.ble.security;

import android.content.Context;
import android.content.Intent;

import com.belmerix.android.ble.BelmerixBleManager;
import com.belmerix.android.ble.cmd.BgmCommand;
import com.belmerix.android.ble.model.BelmerixBleParameters;
import com.belmerix.android.ble.model.FullSecurityRecord;
import com.belmerix.android.ble.utils.ByteUtils;
import com.belmerix.android.ble.utils.HexDump;
import com.belmerix.android.ble.utils.PackageComplete;
import com.belmerix.android.ble.utils.TimeZoneUtils;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Map;

import no.nordicsemi.android.ble.Request;

import static com.belmerix.android.ble.cmd.BgmCommand.*;

public class FullSecurity extends BaseSecurity {

    private static final String TAG = FullSecurity.class.getSimpleName();

    public FullSecurity(Context context, BelmerixBleManager bleManager, BelmerixBleParameters parameters) {
        super(context, bleManager, parameters);
    }

    @Override
    protected Map<BgmCommand, Check> generateCheckMap() {
        Map<BgmCommand, Check> checkMap = super.generateCheckMap();
        // SET_TARGET_RANGE and both record commands reuse the base header check before their own
        // sync handlers, while the UID reply is checked by syncUid itself.
        checkMap.put(WAIT_FEE5, this::checkMeterSN);
        checkMap.put(SET_FULL_SECURITY_UID, this::syncUid);
        checkMap.put(SET_TARGET_RANGE, this::checkDataHeader);
        checkMap.put(GET_FULL_SECURITY_ONE_RECORD, this::checkDataHeader);
        checkMap.put(GET_FULL_SECURITY_EIGHT_RECORD, this::checkDataHeader);
        return checkMap;
    }

    @Override
    protected Map<BgmCommand, Sync> generateSyncMap() {
        Map<BgmCommand, Sync> syncMap = super.generateSyncMap();
        syncMap.put(SET_TARGET_RANGE, this::syncTargetRange);
        syncMap.put(GET_FULL_SECURITY_ONE_RECORD, this::syncRecordData);
        syncMap.put(GET_FULL_SECURITY_EIGHT_RECORD, this::syncRecordData);
        return syncMap;
    }

    @Override
    protected void syncMeterSN(byte[] data) {
        log = "Sync Meter SN";
        appendLog(log);
        String meterSN = getMeterSN(data);
        // The meter's serial number must equal the device name; on a mismatch pairing is marked
        // failed and the link is dropped.
        if (meterSN.equals(mBluetoothDevice.getName())) {
            if (mCommand == WAIT_FEE5) {
                long uid = mBleParameters.getMeterUid();
                // A meter UID of 0 falls back to the general UID from the parameters.
                if (mBleParameters.getMeterUid() == 0)
                    uid = mBleParameters.getUid();
                log = "Set Uid ==> " + uid;
                appendLog(log);
                byte[] command = getUidToBytes(uid);
                mBleManager.enqueue(Request.newWriteRequest(mBleManager.getUidWriteChara(), command));
            } else if (mCommand == WAIT_FEE2) {
                log = "Open PCL";
                appendLog(log);
                mCommand = SET_PCL_MODE_ON;
                mBleManager.enqueue(Request.newWriteRequest(mBleManager.getPclChara(), mCommand.value()));
            }
        } else {
            hasErrorInPair = true;
            mBleManager.disconnect();
        }
    }

    /**
     * Reverses the bytes from ByteUtils.longToBytes (e.g. 01 02 03 becomes 03 02 01) and
     * overwrites the SET_FULL_SECURITY_UID template with the first command.length of them, so the
     * template must be no longer than the UID array. It also sets mCommand, which picks the
     * handler for the meter's reply.
     */
    private byte[] getUidToBytes(long uid){
        byte[] uidBytes = ByteUtils.longToBytes(uid);
        System.out.println(HexDump.dumpHexString(uidBytes));

        byte[] littleEndianUid = new byte[uidBytes.length];
        for (int i = 0; i < littleEndianUid.length; i++) {
            littleEndianUid[i] = uidBytes[uidBytes.length - 1 - i];
        }
        System.out.println(HexDump.dumpHexString(littleEndianUid));

        mCommand = SET_FULL_SECURITY_UID;
        byte[] command = mCommand.value();
        System.arraycopy(littleEndianUid, 0, command, 0, command.length);
        byte[] uidCommand = generateCommand(command);
        System.out.println(HexDump.dumpHexString(uidCommand));
        return uidCommand;
    }

    @Override
    public void syncUid(byte[] data) {
        log = "Sync Uid";
        appendLog(log);
        // A UID reply has its extra byte removed and is turned back from little-endian; it is
        // accepted if it equals either the general UID or the meter UID.
        if (PackageComplete.checkUid(this, data)) {
            byte[] uidBytes = removeExtraByte(data);
            long uid = getUidToLong(uidBytes);

            log = "Hex ==> " + HexDump.dumpHexString(data);
            log += "\nUid ==> " + uid;
            appendLog(log);

            if (mBleParameters.getUid() == uid || mBleParameters.getMeterUid() == uid) {
                Intent intent = new Intent();
                intent.setAction("com.belmerix.android.ble.ble_pair_finish");
                sendBroadcast(intent);
                // WAIT_FEE2 routes the next serial-number check to the PCL branch of syncMeterSN,
                // and mRetryRunnable is scheduled 2 s later.
                mCommand = WAIT_FEE2;
                mBleManager.enqueue(Request.newEnableNotificationsRequest(mBleManager.getNotifyChara()));
                mHandler.postDelayed(mRetryRunnable, 2000L);
            } else {
                hasErrorInPair = true;
                mBleManager.disconnect();
            }
        } else if (PackageComplete.checkMeterSN(data)) {
            byte[] meterSNBytes = Arrays.copyOfRange(data, 1, data.length - 1);
            String meterSN = getMeterSN(meterSNBytes);

            log = "Hex ==> " + HexDump.dumpHexString(data);
            log += "\nMeter SN ==> " + meterSN;

            if (mBluetoothDevice.getName().equals(meterSN)) {
                log = "Resend Uid";
                appendLog(log);
                mBleManager.enqueue(Request.newWriteRequest(mBleManager.getUidWriteChara(), mLastCommand));
            } else {
                hasErrorInPair = true;
                mBleManager.disconnect();
            }
        } else {
            hasErrorInPair = true;
            mBleManager.disconnect();
        }
    }

    /**
     * Undoes the reversal in getUidToBytes; it also decodes the 6-byte UID inside each record.
     */
    private long getUidToLong(byte[] littleEndianUid) {
        byte[] uidBytes = new byte[littleEndianUid.length];
        for (int i = 0; i < uidBytes.length; i++) {
            uidBytes[i] = littleEndianUid[uidBytes.length - i - 1];
        }
        return ByteUtils.bytesToLong(uidBytes);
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
            // Only a single 0x00 byte counts as PCL on and advances to the brand-name request; any
            // other value re-reads and schedules a retry 1 s later.
            if (data.length == 1 && data[0] == 0x00) {
                log = "Get Brand Name";
                appendLog(log);
                mCommand = GET_BRAND_NAME;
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
        // In full security the target-range write follows directly after the firmware version.
        setTargetRange();
    }


    private void setTargetRange() {
        log = "Set Target Range";
        appendLog(log);
        byte[] targetRangeBytes = getTargetRangeToBytes(mBleParameters.getBeforeLo(), mBleParameters.getBeforeHi(), mBleParameters.getAfterLo(), mBleParameters.getAfterHi());
        mCommand = SET_TARGET_RANGE;
        byte[] command = mCommand.value();
        // The 5 packed bytes go in at offset 2 of the template, after its two leading bytes, so
        // the template needs at least 7 bytes.
        System.arraycopy(targetRangeBytes, 0, command, 2, targetRangeBytes.length);
        byte[] targetRangeCommand = generateCommand(command);
        mBleManager.enqueue(Request.newWriteRequest(mBleManager.getWriteChara(), targetRangeCommand));
    }

    // Packs the four limits as 10-bit fields into 40 bits (5 bytes)
    private byte[] getTargetRangeToBytes(int beforeLo, int beforeHi, int afterLo, int afterHi) {
        // Each limit becomes a binary string left-padded with zeros to 10 digits, so it must fit
        // in 0–1023; a wider or negative value makes the string longer and shifts every later
        // field.
        StringBuilder targetRange = new StringBuilder();
        targetRange.append(String.format("%10s", Integer.toBinaryString(beforeLo)).replace(" ", "0"));
        targetRange.append(String.format("%10s", Integer.toBinaryString(beforeHi)).replace(" ", "0"));
        targetRange.append(String.format("%10s", Integer.toBinaryString(afterLo)).replace(" ", "0"));
        targetRange.append(String.format("%10s", Integer.toBinaryString(afterHi)).replace(" ", "0"));
        
        // The 40-bit string is cut into five 8-bit chunks, most significant first. For example,
        // beforeLo=70 (0001000110) and beforeHi=180 (0010110100) give bytes[0]=00010001=0x11 and
        // bytes[1]=10001011=0x8B, so the fields cross byte boundaries.
        byte[] bytes = new byte[5];
        bytes[0] = (byte) Integer.parseInt(targetRange.substring(0,8), 2);
        bytes[1] = (byte) Integer.parseInt(targetRange.substring(8,16), 2);
        bytes[2] = (byte) Integer.parseInt(targetRange.substring(16,24), 2);
        bytes[3] = (byte) Integer.parseInt(targetRange.substring(24,32), 2);
        bytes[4] = (byte) Integer.parseInt(targetRange.substring(32,40), 2);
        return bytes;
    }

    private void syncTargetRange(byte[] data) {
        log = "Sync Target Range";
        appendLog(log);
        log = "Hex ==> " + HexDump.dumpHexString(data);
        // The reply must echo the range that was written: each byte is compared with mLastCommand
        // from offset 2, and any mismatch returns without sending the time zone.
        for (int i = 0; i < data.length; i++) {
            if (data[i] != mLastCommand[i + 2]) {
                return;
            }
        }
        log = "Set TimeZone";
        appendLog(log);
        mCommand = BgmCommand.SET_TIME_ZONE;
        byte[] command = mCommand.value();
        // Byte 2 is set to 1 and byte 3 carries the time zone index from TimeZoneUtils.
        command[2] = 1;
        command[3] = (byte) TimeZoneUtils.getTimeZoneIndex();
        byte[] timeZoneCommand = generateCommand(command);
        mBleManager.enqueue(Request.newWriteRequest(mBleManager.getWriteChara(), timeZoneCommand));

    }

    @Override
    protected void syncRecordData(byte[] data) {
        // The first two bytes are a header and the rest splits into 16-byte records, so a 130-byte
        // packet yields 8 records; a trailing partial record is ignored.
        byte[] realData = Arrays.copyOfRange(data, 2, data.length);
        int index = realData.length / 16;

        for (int i = 0; i < index; i++) {
            byte[] recordBytes = Arrays.copyOfRange(realData, i * 16, (i + 1) * 16);

            // In each record, bytes 0–5 are the glucose header, 6–9 the RUID and 10–15 the UID,
            // both little-endian. The RUID is reversed in place by swapping ends, and the UID is
            // reversed by getUidToLong.
            byte[] headerBytes = Arrays.copyOfRange(recordBytes, 0, 6);
            byte[] ruidBytes = Arrays.copyOfRange(recordBytes, 6, 10);
            for (int j = 0, k = ruidBytes.length - 1; j < k; j++, k--) {
                byte temp = ruidBytes[k];
                ruidBytes[k] = ruidBytes[j];
                ruidBytes[j] = temp;
            }
            byte[] uidBytes = Arrays.copyOfRange(recordBytes, 10, 16);

            long uid = getUidToLong(uidBytes);
            int ruid = getRuid(ruidBytes);
            int marker = syncMarker(headerBytes);
            int glucose = syncGlucose(headerBytes);
            int timeZone = syncTimeZone(headerBytes);
            boolean isHiFlag = syncHiFlag(headerBytes);
            boolean isCS = syncCS(headerBytes);
            // A date that fails to parse leaves INVALID in the record instead of aborting the
            // batch.
            String dateTimeStr = "INVALID";
            try {
                dateTimeStr = syncDateTime(headerBytes);
            } catch (ParseException ignored) { }

            FullSecurityRecord fullSecurityRecord = new FullSecurityRecord(mBluetoothDevice.getName(), mModelName, uid, ruid, marker, glucose, isHiFlag, isCS, timeZone, dateTimeStr);
            log = "Hex ==> " + HexDump.dumpHexString(recordBytes);
            log += "\n" + fullSecurityRecord.toString();
            appendLog(log);
            Intent intent = new Intent();
            intent.setAction("com.belmerix.android.ble.get_glucose");
            intent.putExtra("glucose_value", fullSecurityRecord);
            sendBroadcast(intent);
        }
        // Once the whole batch is broadcast, control passes to checkTransCount.
        checkTransCount();
    }

    @Override
    protected int syncMarker(byte[] data) {
        // The marker is bits 5–3 of header byte 4, giving 0–7; e.g. 0x28 (00101000) gives 5.
        int marker = ((data[4] & 0xFF) & 0b00111000) >> 3;
        System.out.println(marker);
        return marker;
    }

    private int syncTimeZone(byte[] data) {
        // The time zone is a 5-bit value (0–31) built from three places: byte 4 bits 7–6 become
        // bits 4–3, byte 2 bits 7–6 become bits 2–1, and byte 1 bit 5 becomes bit 0. For example,
        // byte4=0xC0, byte2=0x40 and byte1=0x20 give 24+2+1=27.
        int timeZone = (((data[4] & 0xFF) & 0b11000000) >> 3) + (((data[2] & 0xFF) & 0b11000000) >> 5) + (((data[1] & 0xFF) & 0b00100000) >> 5);
        System.out.println(timeZone);
        return timeZone;
    }
}
