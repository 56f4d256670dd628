/*
 * Drives a Bluetooth LE blood glucose meter from scanning through a fixed request sequence.
 * startScan collects advertisers of one service, stopScan hands them to the listener, and connect
 * opens GATT, waiting for bonding first when the device is unbonded. Once services are discovered,
 * notifications are enabled. From then on, currentCommand acts as a state machine: each
 * notification is read according to the current command, which then advances and writes the next
 * request. Two handler runnables poll in parallel, one retrying the notification setup and one
 * reading the PCL characteristic. The listener's subtype decides whether the sequence stops after
 * the firmware version or goes on to the record counts.
 */
package com.solrinia.hsdoctor.manager

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Handler
import android.os.ParcelUuid
import android.text.TextUtils

import java.nio.charset.StandardCharsets
import java.util.UUID

/**
 * 蓝牙操作管理类
 */
class BleManager constructor(
    private val onBloodMeterListener: OnBloodMeterListener,
    private val bluetoothAdapter: BluetoothAdapter,
    private val locationManager: LocationManager
) {
    /**
     * 当前操作的血糖仪相关线程是否在运行
     */
    var isRunning: Boolean = false
    /**
     * First assigned in enableNotifications, so the GATT callbacks that print or switch on it
     * depend on that call having run before any reply arrives.
     */
    private lateinit var currentCommand: BgmCommand

    /*蓝牙模块*/
    private lateinit var pclChara: BluetoothGattCharacteristic
    /**
     * These three characteristics and pclChara are assigned only in onServicesDiscovered by
     * matching UUIDs, so any use before discovery, or after a discovery that lacked the service,
     * throws.
     */
    private lateinit var notifyChara: BluetoothGattCharacteristic
    private lateinit var writeChara: BluetoothGattCharacteristic
    /**
     * Set by connect; every use is a null-safe call, so calls made before connect do nothing.
     */
    private var bluetoothGatt: BluetoothGatt? = null
    /**
     * Becomes true once a PCL read or notification starts with byte 0, which makes
     * checkPCLRunnable stop rescheduling itself.
     */
    private var isOpenPCL = false
    /**
     * Becomes true on the first notification seen in WAIT_NOTIFY, which makes
     * checkNotificationRunnable stop retrying.
     */
    private var isEnabledNotification = false
    /**
     * Service searched in onServicesDiscovered; FEE1 maps to pclChara, FEE2 to notifyChara and
     * FEE3 to writeChara.
     */
    private val BGM_UUID_SERVICE = UUID.fromString("")
    private val BGM_UUID_FEE1 = UUID.fromString("")
    private val BGM_UUID_FEE2 = UUID.fromString("")
    private val BGM_UUID_FEE3 = UUID.fromString("")

    /**
     * Client Characteristic Configuration Descriptor
     */
    private val CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID =
        UUID.fromString("")
    /**
     * A no-argument Handler binds to the looper of the thread that builds this object, so both
     * runnables run there; removeCallbacksAndMessages(null) drops every pending one at once.
     */
    private var handler = Handler()
    /**
     * Reset to 0 by connect; raised by one per notification-setup attempt, either inside
     * enableNotifications on an exception or in checkNotificationRunnable when no exception
     * occurred.
     */
    private var retryCount = 0
    /**
     * Failure is declared once retryCount exceeds this, i.e. on the sixth failed attempt.
     */
    private val MAX_RETRY_COUNT = 5
    /**
     * Holds each scanned device at most once; cleared by startScan and passed to showScanResult by
     * stopScan.
     */
    private var deviceList = mutableListOf<BluetoothDevice>()

    /*蓝牙模块*/
    private val scanCallback = object : ScanCallback() {
        // Devices without a name or address are skipped, and a device already in the list is not
        // added again.
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            val device = result?.device
            if (!deviceList.contains(device)) {
                if (device != null && !TextUtils.isEmpty(device.name) && !TextUtils.isEmpty(device.address)) {
                    println("扫描到一台血糖仪---->${device.name}")
                    deviceList.add(device)
                }
            }
        }
    }
    /**
     * Passed to startScan so that only advertisers of this service UUID reach scanCallback.
     */
    private val scanFilter =
        ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(""))
            .build()
    private val scanFilterList = listOf(scanFilter)
    private val scanSettings = ScanSettings.Builder().build()
    /**
     * The context that the bond receiver is registered with, while it is.
     */
    private var bondContext: Context? = null
    /**
     * Registered by connect only for unbonded devices. Service discovery for those devices is
     * started here once bonding completes.
     */
    private var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val bondState = intent?.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)
            // A missing intent or BOND_BONDING does nothing; the default -1 matches no branch, so
            // the receiver stays registered.
            if (bondState == null || bondState == BluetoothDevice.BOND_BONDING) {
            } else if (bondState == BluetoothDevice.BOND_BONDED) {
                bluetoothGatt?.discoverServices()
                unregisterBondReceiver()
            } else if (bondState == BluetoothDevice.BOND_NONE) {
                /*配对失败或取消*/
                unregisterBondReceiver()
            }
        }
    }
    /**
     * Callbacks that carry the connection through discovery and through the request/reply sequence
     * driven by currentCommand.
     */
    private var bluetoothGattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {

        // Only a successful status is examined per state; a failed status is acted on only when it
        // reports a disconnect, which is then passed to the listener as connError.
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            super.onConnectionStateChange(gatt, status, newState)
            if (status == BluetoothGatt.GATT_SUCCESS) {
                when (newState) {
                    BluetoothProfile.STATE_CONNECTING -> {
                    }
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        handler.removeCallbacksAndMessages(null)
                        gatt?.close()
                    }
                    BluetoothProfile.STATE_CONNECTED -> {
                        // An unbonded device also gets discoverServices from the bond receiver
                        // when bonding finishes.
                        gatt?.discoverServices()
                        // After one second, if no notification has arrived yet, the runnable
                        // redoes the notification setup, up to the retry limit.
                        handler.postDelayed(checkNotificationRunnable, 1000)
                    }
                    BluetoothProfile.STATE_DISCONNECTING -> {
                    }
                    else -> {
                    }
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                /*连接超时或血糖仪离开范围*/
                handler.removeCallbacksAndMessages(null)
                gatt?.close()
                onBloodMeterListener.connError()
            }
        }

        // If the service is absent, no characteristic is assigned, and enableNotifications then
        // fails on notifyChara; it catches that and counts it as a retry.
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            super.onServicesDiscovered(gatt, status)
            if (status == BluetoothGatt.GATT_SUCCESS) {
                gatt?.getService(BGM_UUID_SERVICE)?.characteristics?.forEach {
                    when (it.uuid) {
                        BGM_UUID_FEE1 -> pclChara = it
                        BGM_UUID_FEE2 -> notifyChara = it
                        BGM_UUID_FEE3 -> writeChara = it
                    }
                }
                /*需要发现特征后调用再做操作*/
                enableNotifications(111)
            }
        }

        // Only logs; the sequence advances on notifications and reads, never on write
        // confirmations.
        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int
        ) {
            super.onCharacteristicWrite(gatt, characteristic, status)
            val data = characteristic?.value
            println("onCharacteristicWrite characteristic ${characteristic?.uuid}")
            println("onCharacteristicWrite isRunning=$isRunning data=${data?.toHexString2x()} currentCommand=$currentCommand")
        }

        // Reads come from checkPCLRunnable. Only OPEN_PCL reacts: byte 0 equal to zero means PCL
        // is open and the model name is requested; any other reply rewrites PCL with 0x00 and
        // polls again in one second.
        override fun onCharacteristicRead(
            gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int
        ) {
            super.onCharacteristicRead(gatt, characteristic, status)
            val data = characteristic?.value
            println("onCharacteristicRead characteristic ${characteristic?.uuid}")
            println("onCharacteristicRead isRunning=$isRunning data=${data?.toHexString2x()} currentCommand=$currentCommand")
            if (data != null) {
                /*根据接收的数据做指定处理*/
                when (currentCommand) {
                    /*开启透传*/
                    BgmCommand.OPEN_PCL -> {
                        if (data.isNotEmpty() && data[0] == 0.toByte()) {
                            isOpenPCL = true
                            /*获取型号名称*/
                            currentCommand = BgmCommand.GET_MODEL_NAME
                            writeChara.value = byteArrayOf(0xB0.toByte(), 0x00.toByte(), 0xB0.toByte())
                            println("" + writeChara.value.toHexString2x())
                            gatt?.writeCharacteristic(writeChara)
                        } else {
                            pclChara.value = byteArrayOf(0x00.toByte())
                            println("" + pclChara.value.toHexString2x())
                            gatt?.writeCharacteristic(pclChara)
                            handler.postDelayed(checkPCLRunnable, 1000)
                        }
                    }
                    else -> {}
                }
            }
        }

        // Ignored unless isRunning is true. isRunning is public and set by callers, and stopScan
        // clears it, so a caller must set it after scanning stops for the sequence to run.
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?
        ) {
            super.onCharacteristicChanged(gatt, characteristic)
            if (!isRunning) {
                return
            }
            val data = characteristic?.value
            println("onCharacteristicChanged characteristic ${characteristic?.uuid}")
            println("onCharacteristicChanged isRunning=$isRunning data=${data?.toHexString2x()} currentCommand=$currentCommand")
            if (data != null) {
                /*根据接收的数据做指定处理*/
                when (currentCommand) {
                    /*等待通知状态*/
                    BgmCommand.WAIT_NOTIFY -> {
                        // Any first notification counts as proof that notifications work. When at
                        // least 12 bytes arrive, bytes 4 to 11 are printed as text.
                        isEnabledNotification = true
                        if (data.size >= 12) {
                            println("" + data.copyOfRange(4, 12)
                                .toString(StandardCharsets.UTF_8))
                        }
                        /*开启透传*/
                        currentCommand = BgmCommand.OPEN_PCL
                        // Moves to OPEN_PCL and starts polling; the reply may come either as a
                        // notification (next case) or as a read through checkPCLRunnable.
                        pclChara.value = byteArrayOf()
                        println("" + pclChara.value.toHexString2x())
                        gatt?.writeCharacteristic(pclChara)
                        handler.postDelayed(checkPCLRunnable, 1000)
                    }
                    /*开启透传*/
                    BgmCommand.OPEN_PCL -> {
                        // Same transition as the read path; a non-zero first byte here just waits
                        // for the polling read to decide.
                        if (data.isNotEmpty() && data[0] == 0.toByte()) {
                            isOpenPCL = true
                            /*获取型号名称*/
                            currentCommand = BgmCommand.GET_MODEL_NAME
                            writeChara.value = byteArrayOf(0xB0.toByte(), 0x00.toByte(), 0xB0.toByte())
                            println("" + writeChara.value.toHexString2x())
                            gatt?.writeCharacteristic(writeChara)
                        }
                    }
                    /*获取型号名称*/
                    BgmCommand.GET_MODEL_NAME -> {
                        // Shorter packets return without changing state, so the next notification
                        // is parsed as the model reply again. Bytes 4 to 8, five bytes, form the
                        // name.
                        if (data.size < 9) return
                        val modelName = data.copyOfRange(4, 9).toString(StandardCharsets.UTF_8)
                        println("收到数据 设备名称=$modelName")
                        // A listener without attribute callbacks skips this report, but the
                        // sequence still moves on.
                        if (onBloodMeterListener is OnBloodMeterAttrListener) {
                            onBloodMeterListener.onModelName(modelName)
                        }
                        /*获取固件版本*/
                        currentCommand = BgmCommand.GET_FIRMWARE_VERSION
                        writeChara.value = byteArrayOf()
                        println("" + writeChara.value.toHexString2x())
                        gatt?.writeCharacteristic(writeChara)
                    }
                    /*获取固件版本*/
                    BgmCommand.GET_FIRMWARE_VERSION -> {
                        // Bytes 4 to 7, four bytes, are decoded as the version string; shorter
                        // packets leave the state unchanged.
                        if (data.size < 8) return
                        val firmwareVersion =
                            data.copyOfRange(4, 8).toString(StandardCharsets.UTF_8)
                        println("收到数据 固件版本=$firmwareVersion")
                        // A listener implementing both subtypes takes the attribute branch. A
                        // plain OnBloodMeterListener matches neither, so the state stays here and
                        // no further request is written.
                        when (onBloodMeterListener) {
                            /*血糖仪绑定需要固件版本来判断*/
                            is OnBloodMeterAttrListener -> {
                                onBloodMeterListener.onFirmwareVersion(firmwareVersion)
                                println("当前操作为[血糖仪绑定]，获取到固件版本后断开连接")
                                /*关闭透传*/
                                currentCommand = BgmCommand.CLOSE_PCL
                                pclChara.value = byteArrayOf()
                                println("" + pclChara.value.toHexString2x())
                                gatt?.writeCharacteristic(pclChara)
                                // isOpenPCL is already true at this point, so this posted check
                                // returns at once; the disconnect comes from the CLOSE_PCL
                                // notification.
                                handler.postDelayed(checkPCLRunnable, 1000)
                            }
                            /*同步血糖仪数据需要固件版本来判断*/
                            is OnBloodMeterDataListener -> {
                                println("当前操作为[获取血糖仪数据]，获取到固件版本后开始获取数据")
                                onBloodMeterListener.onGetAttrSuccessful()
                                /*获取血糖仪中的属性*/
                                currentCommand = BgmCommand.GET_ATTRS
                                writeChara.value = byteArrayOf(
                                    0xB0.toByte(),
                                    0x07.toByte(),
                                    0x00.toByte(),
                                    0x00.toByte(),
                                    0xB7.toByte()
                                )
                                println("" + writeChara.value.toHexString2x())
                                gatt?.writeCharacteristic(writeChara)
                            }
                        }
                    }
                    /*获取血糖仪中的属性*/
                    BgmCommand.GET_ATTRS -> {
                        println("" + data.toHexString2x())
                        if (data.size < 10) return
                        // Little-endian 16-bit counts. Each byte goes through hex text to get its
                        // unsigned value (0xFF gives 255, not -1); e.g. bytes 6 and 7 of 0x2C and
                        // 0x01 give 44 + (1 shl 8) = 300.
                        val recordTotal =
                            data.copyOfRange(6, 7).toHexString().trim().toInt(16) + (data.copyOfRange(7, 8)
                                .toHexString().trim().toInt(16) shl 8)
                        val maxRecordTotal =
                            data.copyOfRange(8, 9).toHexString().trim().toInt(16) + (data.copyOfRange(9, 10)
                                .toHexString().trim().toInt(16) shl 8)
                        // GET_ATTRS is entered only from the data-listener branch above, so the
                        // cast below holds for sequences that reach it that way.
                        println("当前血糖仪中的血糖数据总数为：$recordTotal")
                        println("当前血糖仪中的可存储血糖数据的上限为：$maxRecordTotal")
                        (onBloodMeterListener as OnBloodMeterDataListener).onGetRecordInfoSuccessful(
                            recordTotal, maxRecordTotal
                        )
                        /*获取血糖数据未加密的八位数据*/
                        currentCommand = BgmCommand.GET_NONE_SECURITY_EIGHT_RECORD
                        // Moves to the record state; every reply after this lands in the next
                        // case.
                        writeChara.value = byteArrayOf()
                        println("" + writeChara.value.toHexString2x())
                        gatt?.writeCharacteristic(writeChara)
                    }
                    /*获取血糖数据未加密的八位数据*/
                    BgmCommand.GET_NONE_SECURITY_EIGHT_RECORD -> {
                        // Replies in this state are only logged and currentCommand is not
                        // advanced, so every later notification also arrives here.
                        println("GET_NONE_SECURITY_EIGHT_RECORD>>>>>>>>>>>>>>>>>>>")
                        println("" + data.toHexString2x())
                        //TODO 如何校验在做处理
                    }
                    /*关闭透传*/
                    BgmCommand.CLOSE_PCL -> {
                        // Any reply after the close request ends the link. The successful
                        // STATE_DISCONNECTED callback then closes the GATT and clears the handler.
                        println("" + data.toHexString2x())
                        gatt?.disconnect()
                    }
                    else -> {
                        // Reached only with GET_BRAND_NAME, which no shown code assigns.
                        gatt?.disconnect()
                    }
                }
            }
        }
    }
    /**
     * Reads pclChara once per second until isOpenPCL is set; each result is handled in
     * onCharacteristicRead under OPEN_PCL.
     */
    private var checkPCLRunnable = object : Runnable {
        override fun run() {
            if (isOpenPCL) return
            bluetoothGatt?.readCharacteristic(pclChara)
            handler.postDelayed(this, 1000)
        }
    }
    /**
     * Adds exactly one to retryCount per run. From 0 after connect, the sixth run without a
     * notification pushes it to 6 and ends the connection.
     */
    private var checkNotificationRunnable = object : Runnable {
        override fun run() {
            if (isEnabledNotification) return
            // Snapshot used to tell whether enableNotifications already counted this attempt
            // through its catch block.
            val tries = retryCount
            enableNotifications(222)
            /*写入成功但血糖仪没有通知，也算一次重试*/
            if (retryCount == tries && MAX_RETRY_COUNT < ++retryCount) {
                disconnect()
                onBloodMeterListener.connError()
            }
            // Keeps rescheduling while attempts remain; at 6 nothing is posted, so nothing can
            // outlive the teardown.
            if (MAX_RETRY_COUNT >= retryCount) {
                handler.postDelayed(this, 1000)
            }
        }
    }

    /**
     * 检查蓝牙是否已经打开
     */
    private fun checkBle(): Boolean {
        return bluetoothAdapter.isEnabled
    }

    /**
     * 检查GPS是否已经打开
     */
    private fun checkGps(): Boolean {
        // Scanning is refused unless the GPS provider is enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Bluetooth and GPS must both be on, otherwise a message is shown and nothing starts. The scan
     * keeps running until stopScan is called.
     */
    fun startScan() {
        if (!checkBle()) {
            onBloodMeterListener.showMessage("请打开蓝牙。")
            return
        }
        if (!checkGps()) {
            onBloodMeterListener.showMessage("")
            return
        }
        deviceList.clear()
        bluetoothAdapter.bluetoothLeScanner.startScan(scanFilterList, scanSettings, scanCallback)
        println("开始扫描附近的血糖仪")
        onBloodMeterListener.scanning()
    }

    /**
     * isStop true cancels silently; false reports the devices collected since startScan. Either
     * way isRunning is cleared.
     */
    fun stopScan(isStop: Boolean) {
        isRunning = false
        bluetoothAdapter.bluetoothLeScanner.stopScan(scanCallback)
        println("")
        if (!isStop) {
            onBloodMeterListener.showScanResult(deviceList)
        }
    }

    /**
     * Sets WAIT_NOTIFY first so the next notification is treated as the setup confirmation. It
     * then enables local delivery and writes the enable value to the configuration descriptor.
     */
    fun enableNotifications(flag: Int) {
        try {
            currentCommand = BgmCommand.WAIT_NOTIFY
            bluetoothGatt?.setCharacteristicNotification(notifyChara, true)
            // The characteristic's write type is switched for the descriptor write and restored
            // right after, so its own setting is unchanged when the call returns.
            val originalWriteType = notifyChara.writeType
            val descriptor =
                notifyChara.getDescriptor(CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID)
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            notifyChara.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            bluetoothGatt?.writeDescriptor(descriptor)
            notifyChara.writeType = originalWriteType
        } catch (e: Exception) {
            // Any failure counts as an attempt, e.g. notifyChara not yet assigned or a missing
            // descriptor; past the limit it tears down and reports connError.
            retryCount++
            if (MAX_RETRY_COUNT < retryCount) {
                println("")
                bluetoothGatt?.disconnect()
                bluetoothGatt?.close()
                handler.removeCallbacksAndMessages(null)
                onBloodMeterListener.connError()
            }
        }
    }

    /**
     * Resets the retry count for the new link. The bond receiver is registered only for unbonded
     * devices, with its context kept so it can be unregistered later. The result is false when
     * connectGatt returns null.
     */
    fun connect(context: Context, bluetoothDevice: BluetoothDevice): Boolean {
        retryCount = 0
        if (bluetoothDevice.bondState != BluetoothDevice.BOND_BONDED) {
            context.registerReceiver(
                broadcastReceiver,
                IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            )
            bondContext = context
        }
        // autoConnect true lets Android connect whenever the device becomes available instead of
        // making one direct attempt.
        bluetoothGatt = bluetoothDevice.connectGatt(context, true, bluetoothGattCallback)
        return bluetoothGatt?.connect() ?: false
    }

    /**
     * Also cancels every pending runnable and removes the bond receiver, so no later poll touches
     * the closed GATT.
     */
    fun disconnect() {
        bluetoothGatt?.disconnect()
        bluetoothGatt?.close()
        handler.removeCallbacksAndMessages(null)
        unregisterBondReceiver()
    }

    /**
     * A null bondContext means no registration is pending; clearing it keeps a second call from
     * unregistering twice, which Android rejects with an IllegalArgumentException.
     */
    private fun unregisterBondReceiver() {
        bondContext?.unregisterReceiver(broadcastReceiver)
        bondContext = null
    }

    /**
     * Base callbacks for scanning and errors; which subinterface is implemented decides the flow
     * after the firmware version.
     */
    interface OnBloodMeterListener {
        /**
         * 开启扫描
         */
        fun scanning()

        /**
         * 扫描结果列表
         */
        fun showScanResult(deviceList: MutableList<BluetoothDevice>)

        /**
         * 提示信息
         */
        fun showMessage(message: String)

        /**
         * 断开连接或者连接失败
         */
        fun connError()
    }

    /**
     * 血糖仪属性
     */
    interface OnBloodMeterAttrListener : OnBloodMeterListener {
        /**
         * 型号名称
         */
        fun onModelName(modelName: String)

        /**
         * 固件版本
         */
        fun onFirmwareVersion(firmwareVersion: String)
    }

    /**
     * 血糖仪的其它数据
     */
    interface OnBloodMeterDataListener : OnBloodMeterListener {
        /**
         * Called after the firmware version, before the attribute request.
         */
        fun onGetAttrSuccessful()
        /**
         * Receives the record count and storage limit parsed from the GET_ATTRS reply.
         */
        fun onGetRecordInfoSuccessful(total: Int, maxTotal: Int)
    }

    /**
     * Each value names the reply that the next notification is expected to be.
     */
    enum class BgmCommand {
        /**
         * 等待开始通知
         */
        WAIT_NOTIFY,

        /**
         * 开启蓝牙透传
         */
        OPEN_PCL,

        /**
         * 获取品牌名称
         */
        GET_BRAND_NAME,

        /**
         * 获取型号名称
         */
        GET_MODEL_NAME,

        /**
         * 获取固件版本信息
         */
        GET_FIRMWARE_VERSION,

        /**
         * 获取血糖仪中的属性
         */
        GET_ATTRS,

        /**
         * 获取血糖数据未加密的八位数据
         */
        GET_NONE_SECURITY_EIGHT_RECORD,

        /**
         * 关闭蓝牙透传
         */
        CLOSE_PCL
    }
}

// Byte数组 转换 hex 字符串
fun ByteArray.toHexString(): String {
    // Two uppercase hex digits per byte with no separator; %02X prints a Byte unsigned, so [0x0A,
    // 0xFF] gives "0AFF".
    return joinToString("") { "%02X".format(it) }
}

// Byte数组 转换 hex 字符串
fun ByteArray.toHexString2x(): String {
    // Each byte as "0x" plus two digits and a trailing space, e.g. [0x0A, 0xFF] gives "0x0A 0xFF
    // ".
    return joinToString("") { "0x%02X ".format(it) }
}
