/*
 * Handles pairing and record download for meters that use soft security, by adding per-command
 * check and sync handlers to the maps inherited from BaseSecurity. Pairing runs in a chain where
 * each handler queues the next BLE write: the serial number must equal the device name, PCL mode
 * is switched on and polled, then a hello exchange leads to a UID write masked with bytes from the
 * hello reply, and the UID acknowledgement ends pairing with a brand or model name request. Record
 * replies are cut into 6-byte records, each numbered from the running ruid and broadcast as a
 * SoftSecurityRecord. Before each write the handlers set mCommand to the command being sent.
 */
package com.belmerix.android.ble.security;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belmerix.android.ble.BelmerixBleManager;
import com.belmerix.android.ble.cmd.BgmCommand;
import com.belmerix.android.ble.model.BelmerixBleParameters;
import com.belmerix.android.ble.model.SoftSecurityRecord;
import com.belmerix.android.ble.utils.ByteUtils;
import com.belmerix.android.ble.utils.HexDump;
import com.belmerix.android.ble.utils.TimeZoneUtils;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Map;

import static com.belmerix.android.ble.utils.BroadCastActions.BLE_BONDING;
import static com.belmerix.android.ble.utils.BroadCastActions.BLE_PAIR_FINISH;
import static com.belmerix.android.ble.utils.BroadCastActions.GET_GLUCOSE;
import static com.belmerix.android.ble.utils.BroadCastExtraName.BLUETOOTH_DEVICE;
import static com.belmerix.android.ble.utils.BroadCastExtraName.GLUCOSE_VALUE;
import static no.nordicsemi.android.ble.Request.newReadRequest;
import static no.nordicsemi.android.ble.Request.newWriteRequest;

public class SoftSecurity
        extends
        BaseSecurity {

    private static final String TAG = "SoftSecurity";
    /**
     * Running record id: loaded from storage in the constructor, reset by
     * syncRuidTotalAndLastTransmission, and incremented once per parsed record, so each record
     * gets the next id in sequence.
     */
    private int ruid;

    public SoftSecurity( Context mContext, BelmerixBleManager mBleManager, BelmerixBleParameters mBleParameters ) {
        super( mContext,
               mBleManager,
               mBleParameters );
        ruid = mBleParameters.getRuidFromDb();
    }

    @Override
    protected Map<BgmCommand, Check> generateCheckMap() {
        // Starts from the base class map so the inherited entries stay; the puts below add or
        // replace entries only for the soft-security commands.
        Map<BgmCommand, Check> checkMapSoft = super.generateCheckMap();

        // The hello reply is handled from this check entry: syncHelloToMeter builds the masked UID
        // and queues its write.
        checkMapSoft.put( BgmCommand.SAY_HELLO_TO_METER, data -> syncHelloToMeter( data ) );
        checkMapSoft.put( BgmCommand.SET_SOFT_SECURITY_UID, this::syncUid );
        // One-record and eight-record replies share the same header check here and the same parser
        // in the sync map, which splits the payload into 6-byte records whichever command asked.
        checkMapSoft.put( BgmCommand.GET_SOFT_SECURITY_ONE_RECORD, this::checkDataHeader );
        checkMapSoft.put( BgmCommand.GET_SOFT_SECURITY_EIGHT_RECORD, this::checkDataHeader );

        return checkMapSoft;
    }

    @Override
    protected Map<BgmCommand, Sync> generateSyncMap() {
        Map<BgmCommand, Sync> syncMapSoft = super.generateSyncMap();

        syncMapSoft.put( BgmCommand.GET_SOFT_SECURITY_ONE_RECORD, this::syncRecordData );
        syncMapSoft.put( BgmCommand.GET_SOFT_SECURITY_EIGHT_RECORD, this::syncRecordData );

        return syncMapSoft;
    }

    @Override
    protected void syncMeterSN( byte[] bytes ) {
        String meterSN = getMeterSN( bytes );

        // Pairing continues only when the serial number read from the meter equals the advertised
        // device name exactly; on a mismatch hasErrorInPair is set before the disconnect.
        if( mBluetoothDevice.getName().equals( meterSN ) ) {
            mCommand = BgmCommand.SET_PCL_MODE_ON;
            // The PCL command goes unwrapped to the PCL characteristic, not through
            // generateCommand and the write characteristic like the later commands.
            mBleManager.enqueue( newWriteRequest( mBleManager.getPclChara(),
                                                  mCommand.value() ) );
        }
        else {
            hasErrorInPair = true;
            mBleManager.disconnect();
        }
    }

    @Override
    protected void checkPCL( byte[] bytes ) {
        log = "Check PCL";
        appendLog( log );

        // With no bytes to inspect, the PCL characteristic is simply read again; no retry is
        // scheduled in this case.
        if( bytes.length == 0 ) {
            mBleManager.enqueue( newReadRequest( mBleManager.getPclChara() ) );
            return;
        }

        log = "Hex ==> " + HexDump.dumpHexString( bytes ) + "\n" +
              "PCL Status ==> " + (bytes[0] == (byte) 0x00 ? "On" : "Off");
        appendLog( log );

        // Only a single 0x00 byte counts as ready; any other length or value re-reads PCL and
        // posts mRetryRunnable 1000 ms later.
        if( bytes.length == 1 && bytes[0] == (byte) 0x00 ) {

            Intent pairIntent = new Intent( BLE_BONDING );
            pairIntent.putExtra( BLUETOOTH_DEVICE, mBluetoothDevice );
            sendBroadcast( pairIntent );

            // Names containing "_A" skip the hello and UID exchange: the brand name is requested
            // and pair finish is broadcast at once. Other names send SAY_HELLO_TO_METER, whose
            // reply reaches syncHelloToMeter.
            if( mBluetoothDevice.getName().contains( "_A" ) ) {
                mCommand = BgmCommand.GET_BRAND_NAME;
                byte[] cmd = generateCommand( mCommand.value() );
                mBleManager.enqueue( newWriteRequest( mBleManager.getWriteChara(),
                                                      cmd ) );

                Intent intent = new Intent();
                intent.setAction( BLE_PAIR_FINISH );
                sendBroadcast( intent );
            }
            else {
                mCommand = BgmCommand.SAY_HELLO_TO_METER;
                byte[] cmd = generateCommand( mCommand.value() );
                mBleManager.enqueue( newWriteRequest( mBleManager.getWriteChara(),
                                                      cmd ) );
            }

        }
        else {
            mBleManager.enqueue( newReadRequest( mBleManager.getPclChara() ) );
            mHandler.postDelayed( mRetryRunnable, 1 * 1000 );
        }
    }

    private void syncHelloToMeter( byte[] bytes ) {
        long uid = 0;
        // A stored meter UID of 0 counts as unset, and getUid() is used instead.
        if( mBleParameters.getMeterUid() == 0 ) {
            uid = mBleParameters.getUid();
        }
        else {
            uid = mBleParameters.getMeterUid();
        }

        log = "Set Uid ==> " + uid;
        appendLog( log );

        // payload without the 4 leading bytes and the trailing checksum
        byte[] payload = Arrays.copyOfRange( bytes,
                                             4,
                                             bytes.length - 1 );

        // The mask is taken from payload positions 1, 4, 5, 9, 11 and 14, which are frame
        // positions 5, 8, 9, 13, 15 and 18; a frame shorter than 20 bytes makes the indexing throw
        // ArrayIndexOutOfBoundsException.
        byte[] encrypt = new byte[] {
                payload[1],
                payload[4],
                payload[5],
                payload[9],
                payload[11],
                payload[14]
        };

        encryptUid( uid,
                    encrypt );
    }

    private void encryptUid( long uid,
                             byte[] encrypt ) {

        byte[] uid_byte = getUidToBytes( uid,
                                         encrypt );

        mBleManager.enqueue( newWriteRequest( mBleManager.getWriteChara(),
                                              uid_byte ) );
    }

    private byte[] getUidToBytes( long uid,
                                  byte[] encrypt ) {

        Log.d( "SoftSecurity",
               "getUidToBytes: " + uid );

        Log.d( "SoftSecurity",
               "getUidToBytes: " + HexDump.dumpHexString( encrypt ) );

        // longToBytes is big-endian, so the reversal puts the least significant byte first; only
        // the first six reversed bytes, the low 48 bits of uid, are used.
        byte[] source_uid = ByteUtils.longToBytes( uid );
        System.out.println( HexDump.dumpHexString( source_uid ) );

        byte[] reverse_source_uid = new byte[source_uid.length];
        for( int i = 0; i < reverse_source_uid.length; i++ ) {
            reverse_source_uid[i] = source_uid[source_uid.length - 1 - i];
        }
        System.out.println( HexDump.dumpHexString( reverse_source_uid ) );

        // Each output byte is mask byte XOR uid byte, low byte first: uid 0x0102 with mask 10 20
        // 30 40 50 60 gives 12 21 30 40 50 60.
        byte[] result_src = new byte[encrypt.length];
        for( int i = 0; i < encrypt.length; i++ ) {
            int tmp = (reverse_source_uid[i] & 0xFF);
            int tmp2 = (encrypt[i] ^ tmp) & 0xFF;
            result_src[i] = (byte) tmp2;
        }
        System.out.println( HexDump.dumpHexString( result_src ) );

        // Sets the command as a side effect, so calling this method also changes mCommand.
        mCommand = BgmCommand.SET_SOFT_SECURITY_UID;
        byte[] tmp = mCommand.value();
        // The six masked bytes overwrite positions 2 to 7 of the command template, which therefore
        // needs at least 8 bytes.
        System.arraycopy( result_src,
                          0,
                          tmp,
                          2,
                          result_src.length );
        byte[] uid_byte = generateCommand( tmp );

        System.out.println( HexDump.dumpHexString( uid_byte ) );

        return uid_byte;
    }

    @Override
    protected void syncUid( byte[] bytes ) {
        // A first byte of 0x01 means success; any other value sets hasErrorInPair and disconnects.
        // An empty array throws here.
        boolean data = bytes[0] == (byte) 0x01 ? true : false;

        if( data ) {
            log = "Pair Finish";

            Intent intent = new Intent();
            intent.setAction( BLE_PAIR_FINISH );
            sendBroadcast( intent );

            appendLog( log );

            // After pairing, names containing "_B" request the brand name first and all others the
            // model name.
            if( mBluetoothDevice.getName().contains( "_B" ) ) {
                mCommand = BgmCommand.GET_BRAND_NAME;
            }
            else {
                mCommand = BgmCommand.GET_MODEL_NAME;
            }

            byte[] cmd = generateCommand( mCommand.value() );
            mBleManager.enqueue( newWriteRequest( mBleManager.getWriteChara(),
                                                  cmd ) );
        }
        else {
            hasErrorInPair = true;
            mBleManager.disconnect();
        }
    }

    @Override
    protected void syncFirmwareVersion( byte[] bytes ) {

        super.syncFirmwareVersion( bytes );

        // The base firmware handling runs first, then SET_TIME_ZONE is queued.
        mCommand = BgmCommand.SET_TIME_ZONE;
        byte[] tmp = mCommand.value();
        // Byte 2 is fixed at 0x01 and byte 3 holds the list index from TimeZoneUtils; for example,
        // UTC+8 gives index 4.
        tmp[2] = (byte) 0x01;
        tmp[3] = (byte) TimeZoneUtils.getTimeZoneIndex();
        byte[] cmd = generateCommand( tmp );
        mBleManager.enqueue( newWriteRequest( mBleManager.getWriteChara(),
                                              cmd ) );
    }

    @Override
    protected void syncRuidTotalAndLastTransmission( byte[] bytes ) {

        super.syncRuidTotalAndLastTransmission( bytes );

        // Runs after the base handler so it reads the values that handler stored; meter ruid 120
        // with total 8 gives 112, and the records that follow are numbered 113 through 120.
        ruid = mRuidFromMeter - mTransTotal;

    }

    @Override
    protected void syncRecordData( byte[] bytes ) {
        // The first two bytes are dropped and the rest is cut into 6-byte records, with any
        // remainder ignored: 50 bytes in leaves 48, which is 8 records, and 51 bytes also gives 8.
        bytes = Arrays.copyOfRange( bytes,
                                    2,
                                    bytes.length );
        int recordCount = bytes.length / 6;
        int recordLength = 6;

        for( int i = 0; i < recordCount; i++ ) {
            SoftSecurityRecord record;
            int marker = 0;
            int glucose = 0;
            boolean Hi = false;
            boolean CS = false;
            boolean temperature = false;
            int timeZone = 0;
            String date = "INVALID";

            byte[] temp = Arrays.copyOfRange( bytes,
                                              i * recordLength,
                                              (i + 1) * recordLength );
            // ruid is incremented before the record is built, so the first record gets the stored
            // value plus one.
            ruid += 1;
            marker = syncMarker( temp );
            glucose = syncGlucose( temp );
            timeZone = syncTimeZone( temp );
            Hi = syncHiFlag( temp );
            CS = syncCS( temp );
            temperature = syncTemperature( temp );
            try {
                date = syncDateTime( temp );
            }
            catch( ParseException e ) {
                // date stays "INVALID"
            }

            record = new SoftSecurityRecord( mBluetoothDevice.getName(),
                                             mModelName,
                                             ruid,
                                             marker,
                                             glucose,
                                             Hi,
                                             CS,
                                             temperature,
                                             timeZone,
                                             date );

            log = "Hex ==> " + HexDump.dumpHexString( temp ) + "\n" +
                  record.toString();
            appendLog( log );

            Intent intent = new Intent( GET_GLUCOSE );
            intent.putExtra( GLUCOSE_VALUE,
                             record );
            sendBroadcast( intent );
        }

        // checkTransCount runs once per packet, after every record in it has been broadcast.
        checkTransCount();

    }

    private int syncTimeZone( byte[] bytes ) {
        int query = 0x00;
        int timeZone = 0;

        // Builds a 5-bit value. Bits 7-6 of byte 2 land on bits 2-1, bits 7-6 of byte 4 land on
        // bits 4-3, and bit 5 of byte 1 lands on bit 0. For example, bytes[2]=0x80, bytes[4]=0x40
        // and bytes[1]=0x20 give 4 + 8 + 1 = 13. The result spans 0 to 31, the same span as the
        // 32-entry list in TimeZoneUtils.
        int i = ((bytes[2] & 0xFF) & (query | 0xC0)) >> 5;                          //1100 0000
        int j = ((bytes[4] & 0xFF) & (query | 0XC0)) >> 3;                          //1100 0000
        int k = ((bytes[1] & 0xFF) & (query | 0X20)) >> 5;
        timeZone = i + j + k;
        System.out.println( timeZone );
        return timeZone;
    }

    private boolean syncTemperature( byte[] bytes ) {
        int query = 0x00;
        boolean temperature = false;

        // Only bit 4 of byte 4 decides this flag; bits 7-6 of the same byte feed syncTimeZone.
        int i = ((bytes[4] & 0xFF) & (query | 0X10)) >> 4;
        temperature = i == 1 ? true : false;

        return temperature;
    }

}
