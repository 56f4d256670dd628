/*
 * Runs one Bluetooth LE session with a glucose meter as a chain of commands, where the field
 * mCommand always names the step now awaiting a reply. Connection callbacks from the BLE manager
 * start the chain by subscribing to notification characteristics, and the security level from the
 * parameters picks the route through it. Each incoming notification goes to a check handler chosen
 * by mCommand, which validates the header and reassembles fragments. A sync handler then parses
 * the payload, broadcasts the result inside the app and writes the next command. One
 * handler-posted retry timer is shared by every step: it resends or re-subscribes until a reply
 * arrives or the retry limit disconnects.
 */
package com.belmerix.android.ble.security;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.belmerix.android.ble.BelmerixBleManager;
import com.belmerix.android.ble.BelmerixBleManagerCallbacks;
import com.belmerix.android.ble.cmd.BgmCommand;
import com.belmerix.android.ble.model.BelmerixBleParameters;
import com.belmerix.android.ble.model.ErrorData;
import com.belmerix.android.ble.utils.HexDump;
import com.belmerix.android.ble.utils.PackageComplete;
import com.belmerix.android.ble.utils.SecurityLevel;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import no.nordicsemi.android.ble.Request;

/**
 * Subclasses supply the PCL check, meter serial, UID and record parsing, and may override the
 * check and sync maps to add steps; all state below is read and written on the Handler's thread
 * and in the manager callbacks.
 */
public abstract class BaseSecurity implements BelmerixBleManagerCallbacks {

  private static final String TAG = "BaseSecurity";
  /**
   * Milliseconds allowed between onDeviceConnected and onDeviceReady before connectRunnable
   * disconnects.
   */
  private static final int DEVICE_READY_TIME_OUT = 10000;
  /**
   * Below API 24 each notification subscription is posted this many milliseconds later instead of
   * being enqueued at once.
   */
  private static final int BELOW_ANDROID_7_NEED_TO_DELAY_SUBSCRIBE_TIME_MS = 2000;
  /**
   * Delay before a session with no security gives up waiting on FEE2 and opens PCL mode itself.
   */
  private static final int NONE_SECURITY_NEED_TO_DELAY_OPEN_PCL_TIME_MS = 5000;
  private Context mContext;
  protected Handler mHandler;
  protected BelmerixBleManager mBleManager;
  protected BelmerixBleParameters mBleParameters;
  protected String mModelName;
  protected BluetoothDevice mBluetoothDevice;
  protected BgmCommand mCommand;
  /**
   * Bytes of the last written command; retries and resends reuse it, and echo checks compare
   * replies against it from index 2 on. It starts as an empty array, so a retry fired before any
   * write dumps nothing rather than null.
   */
  protected byte[] mLastCommand;
  protected int mRuidFromMeter;
  /**
   * mTransTotal keeps the record count fixed at the start of a transfer, while mTransCount counts
   * down as record requests are sent; their difference drives the progress percent.
   */
  protected int mTransTotal;
  protected int mTransCount;
  /**
   * Sent with the disconnect broadcast; this class only sets it to false, so subclasses are the
   * ones that flag a failed pairing.
   */
  protected boolean hasErrorInPair;
  private boolean isReady;
  private boolean isBonded;
  /**
   * True once a reply for the current step has arrived; every new write or subscription resets it
   * to false, and the retry timer checks it first.
   */
  private boolean isReceive;
  /**
   * Local copy of the parameters' sync-all flag; once set to true it makes isSyncAllData request
   * every record.
   */
  private boolean isSyncAll;
  protected String log;
  /**
   * Counts consecutive retries for the current step; each received notification and each completed
   * packet set it back to 0.
   */
  private int retryCount = 0;
  protected static final int RECEIVE_TIME_OUT = 1000;
  protected static final int NOTIFY_TIME_OUT = 2000;
  /**
   * Shared timeout action, posted after each write or subscription and removed when data arrives.
   * It allows four retries: when it fires with retryCount already 4, it disconnects instead.
   */
  protected Runnable mRetryRunnable = new Runnable() {
    @Override
    public void run() {
      if (isReceive)
        return;

      if (retryCount == 4) {
        mBleManager.disconnect();
        return;
      }
      retryCount++;
      // Subscription steps (FEE5, FEE2, PCL on) retry in their own way and post the next timeout
      // themselves.
      if (mRetryMap.containsKey(mCommand)) {
        mRetryMap.get(mCommand).retry(retryCount);
      } else {
        log = "Retry Hex ==> " + HexDump.dumpHexString(mLastCommand) + " " + "\nTimes ==> " + retryCount;
        appendLog(log);
        // Drops any partly collected packet so the resent command's reply is not appended to stale
        // bytes. No timeout is posted here; onSendData posts the next one when it is called for
        // this write.
        mTempBytes.clear();
        mBleManager.enqueue(Request.newWriteRequest(mBleManager.getWriteChara(), mLastCommand));
      }
    }
  };
  /**
   * Posted by onDeviceConnected; onDeviceReady removes it, so it only disconnects if ready never
   * comes within DEVICE_READY_TIME_OUT.
   */
  private Runnable connectRunnable = () -> {
    if (isReady)
      return;

    log = "After 10 sec, device was not ready.";
    appendLog(log);
    mBleManager.disconnect();
  };
  /**
   * Dispatch tables keyed by the current command: Check validates raw notifications, Sync parses a
   * finished payload, and Retry replaces the default resend of mLastCommand.
   */
  private Map<BgmCommand, Retry> mRetryMap;
  private Map<BgmCommand, Check> mCheckMap;
  private Map<BgmCommand, Sync> mSyncMap;
  /**
   * Reassembly buffer for a multi-notification reply. collectData appends to it and getCollectData
   * drains it.
   */
  private ArrayList<Byte> mTempBytes;

  BaseSecurity(Context context, BelmerixBleManager BelmerixBleManager, BelmerixBleParameters bleParameters) {
    mContext = context;
    mBleManager = BelmerixBleManager;
    mBleParameters = bleParameters;
    // The maps are built through overridable methods, so a subclass override runs here before the
    // subclass's own fields are set.
    init();
  }

  private void init() {
    mTempBytes = new ArrayList<>();
    mCheckMap = generateCheckMap();
    mSyncMap = generateSyncMap();
    mRetryMap = generateRetryMap();
    mHandler = new Handler();
    isReceive = false;
    isSyncAll = mBleParameters.isSyncAll();
    hasErrorInPair = false;
    // Must be a non-null array, since the retry runnable dumps it as hex.
    mLastCommand = new byte[0];
  }

  /**
   * Only commands listed here get their replies processed; a reply received while mCommand has no
   * entry is logged and dropped by onReceiveData.
   */
  protected Map<BgmCommand, Check> generateCheckMap() {
    Map<BgmCommand, Check> map = new HashMap<>();
    map.put(BgmCommand.WAIT_FEE2, this::checkMeterSN);
    map.put(BgmCommand.SET_PCL_MODE_ON, this::checkPCL);
    map.put(BgmCommand.GET_BRAND_NAME, this::checkDataHeader);
    map.put(BgmCommand.GET_MODEL_NAME, this::checkDataHeader);
    map.put(BgmCommand.GET_FIRMWARE_VERSION, this::checkDataHeader);
    map.put(BgmCommand.GET_METER_SETTING, this::checkDataHeader);
    map.put(BgmCommand.SET_METER_SETTING, this::checkDataHeader);
    map.put(BgmCommand.SET_TIME_ZONE, this::checkDataHeader);
    map.put(BgmCommand.GET_RUID_TOTAL_AND_LAST_TRANSMISSION, this::checkDataHeader);
    map.put(BgmCommand.GET_TEN_ERROR_RECORD_FLAG, this::checkDataHeader);
    map.put(BgmCommand.GET_TEN_ERROR_RECORD_AND_BATTERY_VOLTAGE, this::checkDataHeader);
    map.put(BgmCommand.SET_BLE_STOP_BROADCAST, this::checkDataHeader);

    return map;
  }


  /**
   * Packets whose second byte is 0x01 have bytes 2 and 3 checked against the command's header and
   * code; a mismatch returns before anything is collected. Every accepted packet then goes into
   * the buffer, and processing waits until PackageComplete reports the packet complete.
   */
  protected void checkDataHeader(byte[] data) {
    if (data[1] == (byte) 0x01) {
      log = "Check Data Header\nCommand Name: " + mCommand.name() + "\nCommand Hex: "
              + HexDump.dumpHexString(mLastCommand) + "\nResponse Hex: " + HexDump.dumpHexString(data);
      appendLog(log);

      byte[] writeData = new byte[]{mCommand.getHeader(), mCommand.getCmd()};
      byte[] notifyData = new byte[]{data[2], data[3]};

      if (checkHeaderNotMatch(writeData, notifyData)) {
        log = "Header Not Match.";
        appendLog(log);
        return;
      }

      log = "Header Match.";
      appendLog(log);
    }

    collectData(data);
    // Incomplete packet: collectData has already re-armed the retry timer, so a missing fragment
    // ends in a resend.
    if (!PackageComplete.checkComplete(data)) return;

    isReceive = true;
    retryCount = 0;
    mHandler.removeCallbacks(mRetryRunnable);

    // Draining the buffer here means the next reply starts from empty. If the payload fails
    // PackageComplete.check, or no sync handler exists, the whole last command is written again.
    byte[] tmpBytes = getCollectData();
    if (PackageComplete.check(mCommand, tmpBytes) && mSyncMap.containsKey(mCommand)) {
      mSyncMap.get(mCommand).sync(removeExtraByte(tmpBytes));
    } else {
      mBleManager.enqueue(Request.newWriteRequest(mBleManager.getWriteChara(), mLastCommand));
    }
  }

  // The response header is expected to be the bitwise complement of the command header.
  private boolean checkHeaderNotMatch(byte[] writeMap, byte[] notifyMap) {
    // The byte operands are promoted to int with sign extension, and ~ of a sign-extended byte
    // equals the sign-extended complement, so the comparison is exact. For example, a written 0x5A
    // must come back as 0xA5.
    return ~writeMap[0] != notifyMap[0] || ~writeMap[1] != notifyMap[1];
  }

  protected Map<BgmCommand, Sync> generateSyncMap() {
    Map<BgmCommand, Sync> map = new HashMap<>();
    map.put(BgmCommand.GET_BRAND_NAME, data -> syncBrandName(data));
    map.put(BgmCommand.GET_MODEL_NAME, data -> syncModelName(data));
    map.put(BgmCommand.GET_FIRMWARE_VERSION, this::syncFirmwareVersion);
    map.put(BgmCommand.GET_METER_SETTING, data -> syncMeterSetting(data));
    map.put(BgmCommand.SET_METER_SETTING, data -> syncMeterSetting(data));
    map.put(BgmCommand.SET_TIME_ZONE, data -> syncTimeZone(data));
    map.put(BgmCommand.GET_RUID_TOTAL_AND_LAST_TRANSMISSION, this::syncRuidTotalAndLastTransmission);
    map.put(BgmCommand.GET_TEN_ERROR_RECORD_FLAG, data -> syncTenErrorRecordFlag(data));
    map.put(BgmCommand.GET_TEN_ERROR_RECORD_AND_BATTERY_VOLTAGE, data -> syncTenErrorRecordAndBatteryVoltage(data));
    map.put(BgmCommand.SET_BLE_STOP_BROADCAST, data -> syncBleStopBroadcast(data));

    return map;
  }

  /**
   * Retry handlers only for the subscription and PCL steps; any other command falls back to
   * rewriting mLastCommand.
   */
  private Map<BgmCommand, Retry> generateRetryMap() {
    Map<BgmCommand, Retry> map = new HashMap<>();
    map.put(BgmCommand.WAIT_FEE5, times -> retryFEE5(times));
    map.put(BgmCommand.WAIT_FEE2, times -> retryFEE2(times));
    map.put(BgmCommand.SET_PCL_MODE_ON, times -> retryFEE1(times));

    return map;
  }

  /**
   * Disabling then re-enabling the UID read characteristic's notifications forces a fresh
   * subscription, then re-arms the timer with the longer NOTIFY_TIME_OUT.
   */
  private void retryFEE5(int times) {
    log = "Retry FEE5 Notifications\nTimes ==> " + times;
    appendLog(log);
    mBleManager.enqueue(Request.newDisableNotificationsRequest(mBleManager.getUidReadChara()));
    mBleManager.enqueue(Request.newEnableNotificationsRequest(mBleManager.getUidReadChara()));
    mHandler.postDelayed(mRetryRunnable, NOTIFY_TIME_OUT);
  }

  private void retryFEE2(int times) {
    log = "Retry FEE2 Notifications\nTimes ==> " + times;
    appendLog(log);
    mBleManager.enqueue(Request.newDisableNotificationsRequest(mBleManager.getNotifyChara()));
    mBleManager.enqueue(Request.newEnableNotificationsRequest(mBleManager.getNotifyChara()));
    mHandler.postDelayed(mRetryRunnable, NOTIFY_TIME_OUT);
  }

  /**
   * The PCL step is retried by reading the PCL characteristic again rather than rewriting it.
   */
  private void retryFEE1(int times) {
    log = "Retry FEE1\nTimes ==> " + times;
    appendLog(log);
    mBleManager.enqueue(Request.newReadRequest(mBleManager.getPclChara()));
    mHandler.postDelayed(mRetryRunnable, RECEIVE_TIME_OUT);
  }

  @Override
  public void onDeviceConnecting(BluetoothDevice device) {
    Log.d(TAG, "onDeviceConnecting: ");
    Intent intent = new Intent();
    intent.setAction("com.belmerix.android.ble.connecting");
    sendBroadcast(intent);
  }

  @Override
  public void onDeviceConnected(BluetoothDevice device) {
    Log.d(TAG, "onDeviceConnected: ");
    log = "Device Connected";
    appendLog(log);
    // Both flags are reset on each connection: isBonded only becomes true if onBonded runs during
    // this connection, which onDeviceReady uses to tell a fresh bond from an old one.
    isReady = false;
    isBonded = false;
    mBluetoothDevice = device;

    mHandler.postDelayed(connectRunnable, DEVICE_READY_TIME_OUT);
  }

  @Override
  public void onDeviceDisconnecting(BluetoothDevice device) {
    Log.d(TAG, "onDeviceDisconnecting: ");
  }

  @Override
  public void onDeviceDisconnected(BluetoothDevice device) {
    Log.d(TAG, "onDeviceDisconnected: ");
    // Clears every pending timeout and delayed subscription, so nothing fires against the nulled
    // manager below.
    mHandler.removeCallbacksAndMessages(null);
    Intent intent = new Intent();
    intent.setAction("com.belmerix.android.ble.disconnected");
    intent.putExtra("has_error_in_pair", hasErrorInPair);
    intent.putExtra("bluetooth_device", device);
    sendBroadcast(intent);
    mBleParameters = null;
    mBluetoothDevice = null;
    // From here the instance has no manager or parameters; appendLog's null check lets later log
    // calls pass silently.
    mBleManager = null;
  }

  @Override
  public void onLinklossOccur(BluetoothDevice device) {

  }

  @Override
  public void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound) {
    Log.d(TAG, "onServicesDiscovered: ");
  }

  @Override
  public void onDeviceReady(BluetoothDevice device) {
    Log.d(TAG, "onDeviceReady: ");
    log = "Device Ready";
    appendLog(log);
    isReady = true;
    mHandler.removeCallbacks(connectRunnable);
    // Full security waits for a bond. If the device is not yet bonded this returns, and onBonded
    // starts the FEE5 step instead. In pair mode, an old bond not made during this connection ends
    // the session.
    if (mBleParameters.getSecurityLevel() == SecurityLevel.FULL_SECURITY) {
      if (mBluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED)
        return;

      if (mBleParameters.isPair()) {
        if (!isBonded) {
          log = "Device had been paired";
          appendLog(log);
          mBleManager.disconnect();
        }
      } else {
        isReceive = false;
        mCommand = BgmCommand.WAIT_FEE2;
        // Same API-24 split as onBonded: older releases subscribe two seconds later, and the retry
        // timer is posted only after the subscription is enqueued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          mBleManager.enqueue(Request.newEnableNotificationsRequest(mBleManager.getNotifyChara()));
          mHandler.postDelayed(mRetryRunnable, NOTIFY_TIME_OUT);
        } else {
          mHandler.postDelayed(() -> {
            mBleManager.enqueue(Request.newEnableNotificationsRequest(mBleManager.getNotifyChara()));
            mHandler.postDelayed(mRetryRunnable, NOTIFY_TIME_OUT);
          }, BELOW_ANDROID_7_NEED_TO_DELAY_SUBSCRIBE_TIME_MS);
        }
      }
    } else {
      isReceive = false;
      mCommand = BgmCommand.WAIT_FEE2;
      mBleManager.enqueue(Request.newEnableNotificationsRequest(mBleManager.getNotifyChara()));
      // With no security there is no retry on FEE2; instead PCL mode is opened after a fixed delay
      // of NONE_SECURITY_NEED_TO_DELAY_OPEN_PCL_TIME_MS if FEE2 has not answered by then.
      if (mBleParameters.getSecurityLevel() == SecurityLevel.NONE_SECURITY) {
        mHandler.postDelayed(() -> {
          if (mCommand != BgmCommand.WAIT_FEE2)
            return;
          mCommand = BgmCommand.SET_PCL_MODE_ON;
          mBleManager.enqueue(Request.newWriteRequest(mBleManager.getPclChara(),
                  mCommand.value()));
          mBleManager.enqueue(Request.newReadRequest(mBleManager.getPclChara()));
        }, NONE_SECURITY_NEED_TO_DELAY_OPEN_PCL_TIME_MS);
      } else {
        // Soft security and any other level take the normal FEE2 retry path.
        mHandler.postDelayed(mRetryRunnable, NOTIFY_TIME_OUT);
      }
    }
  }

  @Override
  public void onBondingRequired(BluetoothDevice device) {
    Log.d(TAG, "onBondingRequired: ");
    Intent intent = new Intent();
    intent.setAction("com.belmerix.android.ble.ble_bonding");
    intent.putExtra("bluetooth_device", device);
    sendBroadcast(intent);
  }

  @Override
  public void onBonded(BluetoothDevice device) {
    Log.d(TAG, "onBonded: ");
    isReceive = false;
    isBonded = true;
    // A fresh bond starts the chain at FEE5, the notifications of the UID read characteristic,
    // rather than FEE2.
    mCommand = BgmCommand.WAIT_FEE5;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      mBleManager.enqueue(Request.newEnableNotificationsRequest(mBleManager.getUidReadChara()));
      mHandler.postDelayed(mRetryRunnable, NOTIFY_TIME_OUT);
    } else {
      mHandler.postDelayed(() -> {
        mBleManager.enqueue(Request.newEnableNotificationsRequest(mBleManager.getUidReadChara()));
        mHandler.postDelayed(mRetryRunnable, NOTIFY_TIME_OUT);
      }, BELOW_ANDROID_7_NEED_TO_DELAY_SUBSCRIBE_TIME_MS);
    }
  }

  @Override
  public void onError(BluetoothDevice device, String message, int errorCode) {
    log = "Connection Error ==> " + errorCode + "\nMessage ==> " + message;
    appendLog(log);
    Log.d(TAG, "onError: " + errorCode + ": " + message);
    Intent intent = new Intent();
    intent.setAction("com.belmerix.android.ble.get_error_code");
    intent.putExtra("error_code", errorCode);
    sendBroadcast(intent);
  }

  @Override
  public boolean shouldEnableBatteryLevelNotifications(BluetoothDevice device) {
    return false;
  }

  @Override
  public void onBatteryValueReceived(BluetoothDevice device, int value) {

  }

  @Override
  public void onDeviceNotSupported(BluetoothDevice device) {

  }

  @Override
  public void onSendData(byte[] data) {
    log = "Send Command == > " + mCommand.name() + "\nHex ==> " + HexDump.dumpHexString
            (data);
    appendLog(log);
    if (mBleParameters.getSecurityLevel() == SecurityLevel.SOFT_SECURITY && mCommand ==
            BgmCommand.SET_SOFT_SECURITY_UID) {
      return;
    }

    if (mCommand == BgmCommand.SET_PCL_MODE_OFF) {
      mBleManager.disconnect();

      // Only the no-security route broadcasts sync finish here; the other routes broadcast it
      // earlier, from syncTimeZone, stopBleBroadcast or the record-count check.
      if (mBleParameters.getSecurityLevel() == SecurityLevel.NONE_SECURITY) {
        Intent intent = new Intent();
        intent.setAction("com.belmerix.android.ble.meter_sync_finish");
        sendBroadcast(intent);
      }
    } else {
      isReceive = false;
      mLastCommand = data;
      if (mCommand == BgmCommand.SET_PCL_MODE_ON) {
        log = "Read PCL";
        appendLog(log);
        // Turning PCL mode on is confirmed by reading the PCL characteristic, whose reply reaches
        // checkPCL through onReceiveData.
        mBleManager.enqueue(Request.newReadRequest(mBleManager.getPclChara()));
      }
      mHandler.postDelayed(mRetryRunnable, RECEIVE_TIME_OUT);
    }
  }

  @Override
  public void onReceiveData(BluetoothGattCharacteristic characteristic, byte[] data) {
    // Any notification counts as a reply: the timer is cleared and retries reset before the data
    // is checked, and checkDataHeader re-arms the timer if more fragments are expected.
    isReceive = true;
    mHandler.removeCallbacks(mRetryRunnable);
    retryCount = 0;
    log = "Receive Command == > " + mCommand.name() + "\nCharacteristic ==> " + characteristic
            .getUuid().toString() + "\nHex ==> " + HexDump.dumpHexString(data);
    appendLog(log);
    // Values from the PCL characteristic are processed only during the PCL-on step; at other steps
    // they would be misread as replies to the current command.
    if (characteristic.getUuid().equals(mBleManager.getPclChara().getUuid()) &&
            mCommand != BgmCommand.SET_PCL_MODE_ON) {
      log = "Receive command 's characteristic is not correct, do not process.";
      appendLog(log);
      return;
    }
    if (mCheckMap.containsKey(mCommand)) {
      mCheckMap.get(mCommand).check(data);
    }
  }

  /**
   * Re-arms the timeout for the next fragment and drops the first two bytes of every packet. For
   * example, a 20-byte notification adds 18 bytes to the buffer.
   */
  private void collectData(byte[] data) {
    isReceive = false;
    mHandler.postDelayed(mRetryRunnable, RECEIVE_TIME_OUT);

    for (int i = 2; i < data.length; i++) {
      mTempBytes.add(data[i]);
    }
  }

  private byte[] getCollectData() {
    byte[] collectData = new byte[mTempBytes.size()];
    for (int i = 0; i < mTempBytes.size(); i++) {
      collectData[i] = mTempBytes.get(i);
    }
    mTempBytes.clear();
    return collectData;
  }

  /**
   * Handles the FEE2 reply. With no security the serial is ignored and PCL mode is switched on at
   * once. Otherwise a valid serial goes to syncMeterSN with its first and last bytes removed, and
   * an invalid one causes a re-subscription: to the UID characteristic in full-security pair mode,
   * or to FEE2 otherwise.
   */
  protected void checkMeterSN(byte[] data) {
    SecurityLevel securityLevel = mBleParameters.getSecurityLevel();
    if (securityLevel == SecurityLevel.NONE_SECURITY) {
      mCommand = BgmCommand.SET_PCL_MODE_ON;
      mBleManager.enqueue(Request.newWriteRequest(mBleManager.getPclChara(),
              mCommand.value()));
      return;
    }
    if (PackageComplete.checkMeterSN(data)) syncMeterSN(removeExtraByte(data));
    else if (securityLevel == SecurityLevel.FULL_SECURITY && mBleParameters.isPair()) {
      log = "Meter SN Not Correct, Subscription FEE5 Again.";
      appendLog(log);
      mBleManager.enqueue(Request.newDisableNotificationsRequest(mBleManager.getUidReadChara()));
      mBleManager.enqueue(Request.newEnableNotificationsRequest(mBleManager.getUidReadChara()));
    } else {
      mBleManager.enqueue(Request.newDisableNotificationsRequest(mBleManager.getNotifyChara()));
      mBleManager.enqueue(Request.newEnableNotificationsRequest(mBleManager.getNotifyChara()));
    }
  }

  protected String getMeterSN(byte[] data) {
    String str = new String(data, StandardCharsets.UTF_8);
    log = "Hex == > " + HexDump.dumpHexString(data) + "\nMeter SN ==> " + str;
    appendLog(log);
    return str;
  }

  private void syncBrandName(byte[] data) {
    log = "Sync Brand Name";
    appendLog(log);
    String brandName;
    // Only 0x00 and 0x01 are accepted; any other first byte resends the brand command without
    // advancing the step.
    if (data[0] == (byte) 0x00 || data[0] == (byte) 0x01) {
      if (data[0] == (byte) 0x00) {
        brandName = "Rightest";
      } else {
        brandName = "GE";
      }
    } else {
      log = "Brand Name Not Correct, Resend Command " + mCommand.name() + ".";
      mBleManager.enqueue(Request.newWriteRequest(mBleManager.getWriteChara(), mLastCommand));
      return;
    }

    Intent intent = new Intent();
    intent.setAction("com.belmerix.android.ble.get_brand_name");
    intent.putExtra("brand_name", brandName);
    sendBroadcast(intent);

    log = "Hex ==> " + HexDump.dumpHexString(data) + "\nBrand Name ==> " + brandName;
    appendLog(log);

    // The chain continues brand, model, get meter setting, set meter setting, firmware version.
    mCommand = BgmCommand.GET_MODEL_NAME;
    byte[] tmpByte = generateCommand(mCommand.value());
    mBleManager.enqueue(Request.newWriteRequest(mBleManager.getWriteChara(), tmpByte));
  }

  private void syncModelName(byte[] data) {
    log = "Sync Model Name";
    appendLog(log);
    mModelName = getModelName(data);
    Intent intent = new Intent();
    intent.setAction("com.belmerix.android.ble.get_model_name");
    intent.putExtra("model_name", mModelName);
    sendBroadcast(intent);

    mCommand = BgmCommand.GET_METER_SETTING;
    byte[] tmpByte = generateCommand(mCommand.value());
    mBleManager.enqueue(Request.newWriteRequest(mBleManager.getWriteChara(), tmpByte));
  }

  private String getModelName(byte[] data) {
    String str = new String(data, StandardCharsets.UTF_8);
    System.out.println(str);
    log = "Hex ==> " + HexDump.dumpHexString(data) + "\nModel Name ==> " + str;
    appendLog(log);
    return str;
  }

  /**
   * One handler serves two steps, told apart by mCommand. The GET reply is rewritten and sent back
   * as a SET, and the SET reply must echo it before the chain moves on.
   */
  private void syncMeterSetting(byte[] data) {
    if (mCommand == BgmCommand.GET_METER_SETTING) {
      log = "Sync Meter Setting";
      appendLog(log);

      byte tmpByte = data[0];
      // Bit 0x08 is always set; bit 0x04 follows is12Hr. Subtracting 0x04 only when the bit is set
      // is the same as clearing it.
      tmpByte |= (byte) 0x08;

      if (mBleParameters.is12Hr()) {
        tmpByte |= (byte) 0x04;
      } else {
        if ((tmpByte & (byte) 0x04) == (byte) 0x04) {
          tmpByte -= (byte) 0x04;
        }
      }

      // The unit bit 0x02 is changed only when bit 0x01 is clear; % 2 == 0 tests that bit for
      // negative bytes too, since -2 % 2 is 0.
      if (tmpByte % 2 == 0) {
        if (mBleParameters.getUnit() == BelmerixBleParameters.Unit.MG_DL) {
          if ((tmpByte & (byte) 0x02) == (byte) 0x02) {
            tmpByte -= (byte) 0x02;
          }
        } else {
          tmpByte |= (byte) 0x02;
        }
      }
      setMeterSetting(tmpByte);
    } else if (mCommand == BgmCommand.SET_METER_SETTING) {
      // The reply must match the written setting byte by byte from index 2 on; any difference
      // returns without moving to the firmware step.
      for (int i = 0; i < data.length; i++) {
        if (data[i] != mLastCommand[i + 2]) return;
      }

      log = "Get Firmware Version";
      appendLog(log);
      mCommand = BgmCommand.GET_FIRMWARE_VERSION;
      byte[] tmpByte = generateCommand(mCommand.value());

      mBleManager.enqueue(Request.newWriteRequest(mBleManager.getWriteChara(), tmpByte));
    }
  }

  private void setMeterSetting(byte value) {
    log = "Set Meter Setting";
    appendLog(log);

    // Sends the phone's local time. Calendar months are already 0-based, the day is shifted to
    // 0-based, and the year keeps its last two digits; for example, the 5th of the first month
    // goes out as month 0 and day 4.
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DATE) - 1;
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    year = year % 100;

    mCommand = BgmCommand.SET_METER_SETTING;
    byte[] tmpByte = mCommand.value();

    // The setting byte and the five time fields fill indexes 2 to 7 of the command template, and
    // generateCommand then appends the checksum.
    tmpByte[2] = value;
    tmpByte[3] = (byte) year;
    tmpByte[4] = (byte) month;
    tmpByte[5] = (byte) day;
    tmpByte[6] = (byte) hour;
    tmpByte[7] = (byte) minute;

    tmpByte = generateCommand(tmpByte);

    mBleManager.enqueue(Request.newWriteRequest(mBleManager.getWriteChara(), tmpByte));
  }

  protected void syncFirmwareVersion(byte[] data) {
    log = "Sync Firmware Version";
    appendLog(log);

    String firmwareVersion = getFirmwareVersion(data);
    Intent intent = new Intent();
    intent.setAction("com.belmerix.android.ble.get_firmware_version");
    intent.putExtra("firmware_version", firmwareVersion);
    sendBroadcast(intent);
  }

  private String getFirmwareVersion(byte[] data) {
    String str = new String(data, StandardCharsets.UTF_8);
    System.out.println(str);
    log = "Hex ==> " + HexDump.dumpHexString(data) + "\nFirmware Version ==> " + str;
    appendLog(log);
    return str;
  }

  /**
   * Continues only if the reply echoes the written time-zone bytes. With no security the chain
   * stops here; in pair mode sync finish is broadcast and PCL is closed, otherwise the
   * record-count step follows.
   */
  private void syncTimeZone(byte[] data) {
    log = "Sync TimeZone";
    appendLog(log);
    log = "Hex ==> " + HexDump.dumpHexString(data);
    appendLog(log);

    for (int i = 0; i < data.length; i++) {
      if (data[i] != mLastCommand[i + 2]) return;
    }

    if (!(mBleParameters.getSecurityLevel() == SecurityLevel.NONE_SECURITY)) {
      if (mBleParameters.isPair()) {
        log = "Pair Finish";
        appendLog(log);
        Intent intent = new Intent();
        intent.setAction("com.belmerix.android.ble.meter_sync_finish");
        sendBroadcast(intent);
        log = "Close PCL";
        appendLog(log);
        mCommand = BgmCommand.SET_PCL_MODE_OFF;
        byte[] tmpByte = mCommand.value();
        mBleManager.enqueue(Request.newWriteRequest(mBleManager.getPclChara(),
                tmpByte));
      } else {
        log = "Get Ruid Total And Last Transmission";
        appendLog(log);
        mCommand = BgmCommand.GET_RUID_TOTAL_AND_LAST_TRANSMISSION;
        byte[] tmpByte = generateCommand(mCommand.value());
        mBleManager.enqueue(Request.newWriteRequest(mBleManager.getWriteChara(), tmpByte));
      }
    }
  }

  /**
   * The payload holds three little-endian fields: RUID in bytes 0-3, total in 4-5, last
   * transmission in 6-7. The number of records to fetch is the meter RUID minus the stored one.
   * For example, a stored 100, meter 105 and total 300 fetch 5 records.
   */
  protected void syncRuidTotalAndLastTransmission(byte[] data) {
    log = "Sync Ruid Total And Last Transmission";
    appendLog(log);

    int ruidFromMeter = getRuid(Arrays.copyOfRange(data, 0, 4));
    int total = getTotal(Arrays.copyOfRange(data, 4, 6));
    int lastTrans = getLastTrans(Arrays.copyOfRange(data, 6, 8));
    int need = ruidFromMeter - mBleParameters.getRuidFromDb();
    mRuidFromMeter = ruidFromMeter;
    // A full fetch of all total records happens when sync-all is set, when no RUID is stored yet
    // (0), or when the gap exceeds total. A gap of zero or less fetches nothing and goes straight
    // to the error flag.
    if (isSyncAllData(ruidFromMeter, total)) {
      mBleParameters.setSyncAll(true);
      isSyncAll = true;
      mTransCount = total;
    } else {
      if (need > 0 && need <= total) {
        mTransCount = ruidFromMeter - mBleParameters.getRuidFromDb();
      } else {
        mTransCount = 0;
      }
    }
    // The start count becomes the fixed denominator that checkTransCount uses for progress.
    mTransTotal = mTransCount;

    Intent intent = new Intent();
    intent.setAction("com.belmerix.android.ble.get_ruid_and_total_from_meter");
    intent.putExtra("ruid_from_meter", ruidFromMeter);
    intent.putExtra("total_from_meter", total);
    sendBroadcast(intent);

    log = "Hex ==> " + HexDump.dumpHexString(data) + "\nRuid From DB ==> " +
            mBleParameters.getRuidFromDb() + "\nRuid From Meter ==> " + ruidFromMeter + "\nTotal ==> " +
            total + "\nLast Transmission ==> " + lastTrans + "\nNeed Transmission ==> " + mTransCount;
    appendLog(log);

    log = "============================ START SYNC GLUCOSE RECORD ============================";
    appendLog(log);

    intent = new Intent();
    if (mTransCount > 0) {
      intent.setAction("com.belmerix.android.ble.syncing");
    } else {
      intent.setAction("com.belmerix.android.ble.syncing");
      intent.putExtra("percent", 100.d);
    }
    sendBroadcast(intent);

    // Requests are batched: eight at a time while at least eight remain, then one at a time.
    if (mTransCount >= 8) {
      getEightRecord();
    } else if (mTransCount >= 1 && mTransCount < 8) {
      getOneRecord();
    } else {
      getTenErrorFlag();
    }
  }

  protected int getRuid(byte[] data) {
    int ruid = 0;
    for (int i = 0; i < data.length; i++) {
      // Little-endian assembly: {0x10, 0x27, 0x00, 0x00} gives 0x2710, which is 10000. getTotal
      // and getLastTrans use the same loop.
      ruid = ruid + ((data[i] & 0xFF) << (8 * i));
    }
    System.out.println(ruid);
    return ruid;
  }

  protected int getTotal(byte[] total) {
    int t = 0;
    for (int i = 0; i < total.length; i++) {
      t = t + ((total[i] & 0xFF) << (8 * i));
    }

    System.out.println(t);
    return t;
  }

  private int getLastTrans(byte[] lastTrans) {
    int trans = 0;
    for (int i = 0; i < lastTrans.length; i++) {
      trans = trans + ((lastTrans[i] & 0xFF) << (8 * i));
    }

    System.out.println(trans);
    return trans;
  }

  private boolean isSyncAllData(int ruidFromMeter, int total) {
    return isSyncAll || mBleParameters.getRuidFromDb() == 0 || ((ruidFromMeter - mBleParameters
            .getRuidFromDb()) > total);
  }

  protected void getEightRecord() {
    log = "Get Eight Records";
    appendLog(log);

    // The request command depends on the security level; an unmatched level leaves mCommand as it
    // was.
    switch (mBleParameters.getSecurityLevel()) {
      case FULL_SECURITY:
        mCommand = BgmCommand.GET_FULL_SECURITY_EIGHT_RECORD;
        break;
      case SOFT_SECURITY:
        mCommand = BgmCommand.GET_SOFT_SECURITY_EIGHT_RECORD;
        break;
      case NONE_SECURITY:
        mCommand = BgmCommand.GET_NONE_SECURITY_EIGHT_RECORD;
        break;
      default:
    }

    byte[] tmpByte = mCommand.value();
    // The remaining count goes out little-endian in bytes 2 and 3 before the batch size is
    // subtracted. For example, 20 is sent as 0x14 0x00, leaving 12, then 4, which are fetched one
    // by one.
    tmpByte[2] = (byte) (mTransCount & 0xFF);
    tmpByte[3] = (byte) (mTransCount >> 8);

    tmpByte = generateCommand(tmpByte);
    mBleManager.enqueue(Request.newWriteRequest(mBleManager.getWriteChara(), tmpByte));

    mTransCount -= 8;
  }

  protected void getOneRecord() {
    log = "Get One Record";
    appendLog(log);

    switch (mBleParameters.getSecurityLevel()) {
      case FULL_SECURITY:
        mCommand = BgmCommand.GET_FULL_SECURITY_ONE_RECORD;
        break;
      case SOFT_SECURITY:
        mCommand = BgmCommand.GET_SOFT_SECURITY_ONE_RECORD;
        break;
      case NONE_SECURITY:
        mCommand = BgmCommand.GET_NONE_SECURITY_ONE_RECORD;
        break;
      default:
    }

    byte[] tmpByte = mCommand.value();
    tmpByte[2] = (byte) (mTransCount & 0xFF);
    tmpByte[3] = (byte) (mTransCount >> 8);

    tmpByte = generateCommand(tmpByte);
    mBleManager.enqueue(Request.newWriteRequest(mBleManager.getWriteChara(), tmpByte));

    mTransCount -= 1;
  }

  /**
   * Reports progress, then picks the next request by the remaining count. With a total of 20 and
   * 12 remaining, the percent is 40.0. A total of 0 gives a double 0/0, which is NaN and does not
   * throw.
   */
  protected void checkTransCount() {
    double percent = ((double) mTransTotal - (double) mTransCount) / (double) mTransTotal * 100;

    Intent intent = new Intent();
    intent.setAction("com.belmerix.android.ble.syncing");
    intent.putExtra("percent", percent);
    sendBroadcast(intent);


    log = "Need Transmission ==> " + mTransCount;
    appendLog(log);

    if (mTransCount >= 8) {
      getEightRecord();
    } else if (mTransCount >= 1) {
      getOneRecord();
    } else {
      // Without security the error-flag and stop-broadcast steps are skipped and PCL is closed
      // directly.
      if (mBleParameters.getSecurityLevel() != SecurityLevel.NONE_SECURITY) {
        getTenErrorFlag();
      } else {
        mCommand = BgmCommand.SET_PCL_MODE_OFF;
        byte[] bytes = mCommand.value();
        mBleManager.enqueue(Request.newWriteRequest(mBleManager.getPclChara(), bytes));
      }
    }
  }

  private void getTenErrorFlag() {
    log = "============================ FINISH SYNC GLUCOSE RECORD ============================";
    appendLog(log);

    log = "Get Ten Error Flag";
    appendLog(log);
    mCommand = BgmCommand.GET_TEN_ERROR_RECORD_FLAG;

    byte[] tmpByte = generateCommand(mCommand.value());

    mBleManager.enqueue(Request.newWriteRequest(mBleManager.getWriteChara(), tmpByte));
  }

  private void syncTenErrorRecordFlag(byte[] data) {
    log = "Sync Ten Error Record Flag";
    appendLog(log);

    boolean isError = false;
    // Only a first byte of exactly 0x01 means error records exist; any other value takes the
    // finishing path.
    if (data[0] == (byte) 0x01) {
      isError = true;
    }
    log = "Hex ==> " + HexDump.dumpHexString(data) + "\nis Error == >" + (isError ? "Yes" : "No");
    appendLog(log);
    if (isError) {
      log = "Get Ten Error Record And Battery Voltage";
      mCommand = BgmCommand.GET_TEN_ERROR_RECORD_AND_BATTERY_VOLTAGE;
      byte[] tmpByte = generateCommand(mCommand.value());
      mBleManager.enqueue(Request.newWriteRequest(mBleManager.getWriteChara(), tmpByte));
    } else {
      if (mBleParameters.getSecurityLevel() == SecurityLevel.FULL_SECURITY) {
        checkRecordCount();
      } else {
        stopBleBroadcast();
      }
    }
  }

  /**
   * Full security ends its transfer by asking the app to verify the record count; the app may
   * answer through retryParseRecord.
   */
  private void checkRecordCount() {
    log = "Check Record Count";
    appendLog(log);

    Intent intent = new Intent();
    intent.setAction("com.belmerix.android.ble.check_record_count");
    intent.putExtra("bluetooth_device", mBluetoothDevice);
    sendBroadcast(intent);
  }

  /**
   * Restarts the transfer from the RUID step with sync-all forced, so every record on the meter is
   * fetched again.
   */
  public void retryParseRecord() {
    mBleParameters.setSyncAll(true);
    isSyncAll = true;
    mCommand = BgmCommand.GET_RUID_TOTAL_AND_LAST_TRANSMISSION;
    byte[] tmpByte = generateCommand(mCommand.value());
    mBleManager.enqueue(Request.newWriteRequest(mBleManager.getWriteChara(), tmpByte));
  }

  private void syncTenErrorRecordAndBatteryVoltage(byte[] data) {
    log = "Sync Ten Error Record And Battery Voltage";
    appendLog(log);
    log = "Hex ==> " + HexDump.dumpHexString(data);
    appendLog(log);

    ArrayList<ErrorData> errorDataList = new ArrayList<>();
    // The payload holds ten 16-byte entries, each with a checksum of its first 15 bytes in byte
    // 15; entries failing the check are skipped. Arrays.copyOfRange pads with zeros past the end
    // of data and throws only if an entry starts beyond it.
    for (int i = 0; i < 10; i++) {
      byte[] headByte = Arrays.copyOfRange(data, i * 16, (i + 1) * 16);
      byte checkSum = getCheckSum(Arrays.copyOf(headByte, 15));
      if (headByte[15] != checkSum) {
        continue;
      }
      int errorCode = 0xFF & headByte[0];

      // Little-endian with one decimal place: bytes 0x7B 0x00 give 123, which is 12.3.
      float shotGlucose = (float) ((0xFF & headByte[2]) * 256 + (0xFF & headByte[1])) / 10;

      int noCode = (0xFF & headByte[4]) * 256 + (0xFF & headByte[3]);

      int unit = 0xFF & headByte[5];

      int temp = 0xFF & headByte[6];
      int exceedLevel = temp;

      // The error count is a 24-bit little-endian value in bytes 7 to 9. Month and day are stored
      // 0-based, hence the +1.
      temp = (0xFF & headByte[9]) * 65536 + (0xFF & headByte[8]) * 256 + (0xFF & headByte[7]);
      int errorCount = temp;

      int year = 0xFF & headByte[10];

      int month = (0xFF & headByte[11]) + 1;
      int day = (0xFF & headByte[12]) + 1;
      int hour = 0xFF & headByte[13];
      int minute = 0xFF & headByte[14];

      ErrorData errorData = new ErrorData(shotGlucose, errorCode, noCode, unit, exceedLevel,
              errorCount, year, month, day, hour, minute);
      log = "Hex ==> " + HexDump.dumpHexString(headByte) + "\n" + errorData.toString();
      appendLog(log);
      errorDataList.add(errorData);
    }

    // The battery value is read from the last byte of the whole payload, after the ten entries.
    int batteryVoltage = 0xFF & data[data.length - 1];
    Intent intent = new Intent();
    intent.setAction("com.belmerix.android.ble.get_ten_error_code_and_battery_voltage");
    intent.putExtra("ten_error_code", errorDataList);
    intent.putExtra("battery_voltage", batteryVoltage);
    sendBroadcast(intent);

    if (mBleParameters.getSecurityLevel() == SecurityLevel.FULL_SECURITY) {
      checkRecordCount();
    } else {
      stopBleBroadcast();
    }
  }

  /**
   * Does nothing without security. Soft security broadcasts sync finish before the stop command,
   * while full security reaches this only after the record-count check.
   */
  public void stopBleBroadcast() {
    if (mBleParameters.getSecurityLevel() != SecurityLevel.NONE_SECURITY) {
      log = "Stop BLE Broadcast";
      appendLog(log);

      if (mBleParameters.getSecurityLevel() == SecurityLevel.SOFT_SECURITY) {
        Intent intent = new Intent();
        intent.setAction("com.belmerix.android.ble.meter_sync_finish");
        sendBroadcast(intent);
      }

      mCommand = BgmCommand.SET_BLE_STOP_BROADCAST;
      byte[] tmpByte = generateCommand(mCommand.value());
      mBleManager.enqueue(Request.newWriteRequest(mBleManager.getWriteChara(), tmpByte));
    }
  }

  private void syncBleStopBroadcast(byte[] data) {
    log = "Sync Ble Stop Broadcast";
    appendLog(log);
    log = "Hex ==> " + HexDump.dumpHexString(data);

    // Only a reply whose first byte is 0x78 goes on to close PCL; any other reply ends the step
    // with no further write.
    if (data[0] == (byte) 0x78) {
      log = "Close PCL";
      appendLog(log);
      mCommand = BgmCommand.SET_PCL_MODE_OFF;
      byte[] tmpByte = mCommand.value();
      mBleManager.enqueue(Request.newWriteRequest(mBleManager.getPclChara(),
              tmpByte));
    }
  }

  protected int syncMarker(byte[] data) {
    // Bit 3 of byte 4 gives the value 1 and bit 5 gives the value 2, so the marker ranges from 0
    // to 3; byte 0x28 gives 3.
    int markerFlag1 = (data[4] & 0xFF & 0x08);
    int markerFlag2 = (data[4] & 0xFF & 0x20);
    int marker = (markerFlag1 >> 3) + (markerFlag2 >> 4);
    System.out.println(marker);
    return marker;
  }

  protected int syncGlucose(byte[] data) {
    int glucoseFlag1 = (data[4] & 0xFF & 0x03);
    int glucoseFlag2 = (data[5] & 0xFF);

    // A 10-bit value: the low two bits of byte 4 are the high part. For example, 0x01 and 0x2C
    // give 256 + 44, which is 300; the maximum is 1023.
    int glucose = (glucoseFlag1 << 8) + glucoseFlag2;
    System.out.println(glucose);
    return glucose;
  }

  protected boolean syncHiFlag(byte[] data) {
    // Bit 7 of byte 3, the bit that syncDateTime masks out of the year.
    int hi = (data[3] & 0xFF & 0x80) >> 7;
    boolean hiFlag = true;
    if (hi != 1) {
      hiFlag = false;
    }
    System.out.println(hiFlag);
    return hiFlag;
  }

  protected boolean syncCS(byte[] data) {
    int cs = (data[4] & 0xFF & 0x04) >> 2;
    boolean csFlag = true;
    if (cs != 1) {
      csFlag = false;
    }
    System.out.println(csFlag);
    return csFlag;
  }

  /**
   * The fields are packed across four bytes. For example, byte 0 = 0x44 and byte 1 = 0x4A give day
   * 4+1 = 5, hour 10, and month 4 + 1 + 1 = 6, where bits 6-7 of byte 1 supply the upper two bits
   * of the 0-based month.
   */
  protected String syncDateTime(byte[] data) throws ParseException {
    int year = data[3] & 0xFF & 0x7F;
    int month = ((data[1] & 0xFF & 0xC0) >> 4) + ((data[0] & 0xFF & 0xC0) >> 6) + 1;
    int day = (data[0] & 0xFF & 0x1F) + 1;
    int hour = (data[1] & 0xFF & 0x1F);
    int minute = (data[2] & 0xFF & 0x3F);

    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.getDefault());
    // The two-digit-year start is the current year rounded down to its century, with the rest of
    // today's date kept, so a year field of 25 resolves inside the current century.
    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) / 100 * 100);
    sdf.set2DigitYearStart(calendar.getTime());
    // Non-lenient parsing throws ParseException for impossible values, such as a decoded month
    // above 12 or day 31 in a shorter month, instead of rolling over.
    sdf.setLenient(false);

    String dateTime = year + "-" + month + "-" + day + " " + hour + ":" + minute;
    calendar.setTime(sdf.parse(dateTime));

    System.out.println(String.format(Locale.getDefault(), "%1$tY%1$tm%1$td%1$tH%1$tM", calendar));
    // Returns a 12-digit yyyyMMddHHmm string, formatted from the parsed calendar.
    return String.format(Locale.getDefault(), "%1$tY%1$tm%1$td%1$tH%1$tM", calendar);
  }


  /**
   * Copies the bytes and appends one checksum byte; {0x01, 0x02, 0x03} becomes {0x01, 0x02, 0x03,
   * 0x06}.
   */
  protected byte[] generateCommand(byte[] data) {
    int len = data.length + 1;
    byte[] command = new byte[len];
    System.arraycopy(data, 0, command, 0, data.length);
    command[len - 1] = getCheckSum(data);
    return command;
  }

  /**
   * Strips framing based on the current step: subscription replies lose their first and last
   * bytes, the full-security UID reply only its last byte, and all others the first two and the
   * last. A 10-byte reply to a normal command leaves indexes 2 to 8.
   */
  protected byte[] removeExtraByte(byte[] data) {
    byte[] bytes;
    if (mCommand == BgmCommand.WAIT_FEE5 || mCommand == BgmCommand.WAIT_FEE2) {
      bytes = Arrays.copyOfRange(data, 1, data.length - 1);
    } else if (mCommand == BgmCommand.SET_FULL_SECURITY_UID) {
      bytes = Arrays.copyOfRange(data, 0, data.length - 1);
    } else {
      bytes = Arrays.copyOfRange(data, 2, data.length - 1);
    }

    return bytes;
  }

  /**
   * Byte addition wraps modulo 256, so 0xF0 plus 0x20 gives 0x10; the final mask and cast do not
   * change the value.
   */
  private byte getCheckSum(byte[] data) {
    byte checkSum = 0;
    for (byte b : data) {
      checkSum += b;
    }

    return (byte) (checkSum & 0xFF);
  }

  protected void sendBroadcast(Intent intent) {
    // Setting the package limits delivery to receivers in this app.
    intent.setPackage(mContext.getPackageName());
    mContext.sendBroadcast(intent);
  }

  protected void appendLog(String log) {
    if (mBleManager != null)
      mBleManager.appendLog(log);
  }

  /**
   * Receives the PCL characteristic's reply during the SET_PCL_MODE_ON step, through the check
   * map.
   */
  protected abstract void checkPCL(byte[] data);

  protected abstract void syncUid(byte[] data);

  /**
   * Receives the FEE2 serial payload from checkMeterSN after its first and last bytes have been
   * stripped.
   */
  protected abstract void syncMeterSN(byte[] data);

  protected abstract void syncRecordData(byte[] data);

  interface Check {
    void check(byte[] data);
  }

  interface Sync {
    void sync(byte[] data);
  }

  interface Retry {
    void retry(int t);
  }
}
