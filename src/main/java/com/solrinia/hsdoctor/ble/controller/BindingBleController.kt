/*
 * Runs two conversations with a blood-glucose meter over Bluetooth LE, each driven as a state
 * machine on the shared currentCommand field. Both start and upload scan for three seconds and
 * hand the found devices to the caller together with a connect function. After connecting, they
 * discover the service, enable notifications and open the PCL channel; from then on each
 * notification reads the reply for the current state, moves currentCommand on and writes the next
 * command. start collects the model name and firmware version, while upload sets the meter clock
 * and reads all stored records through syncRecordData.
 */
package com.solrinia.hsdoctor.ble.controller

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.location.LocationManager
import android.os.Handler
import com.solrinia.hsdoctor.ble.BgmCommand
import com.solrinia.hsdoctor.ble.IBle
import com.solrinia.hsdoctor.ble.callback.BindingBluetoothGattCallback
import com.solrinia.hsdoctor.ble.impl.BindingBleImpl
import com.solrinia.hsdoctor.ble.toHexString
import com.solrinia.hsdoctor.ble.toHexString2x
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Works on state it does not declare: scan filters and settings, the found-device list, the GATT
 * handle, the three characteristics, currentCommand, the retry counters and handler. start and
 * upload both write these same fields.
 */
class BindingBleController(context: Context, bluetoothAdapter: BluetoothAdapter, locationManager: LocationManager) : BaseBleController(context, bluetoothAdapter, locationManager) {
    /**
     * Builds a new BindingBleImpl on each call, wired to the controller's scan filters, scan
     * settings and scan callback; the same instance is then used for scanning, connecting and
     * every command write.
     */
    private fun createBindingBle(): IBle {
        return BindingBleImpl(bluetoothAdapter, filters, scanSettings, scanCallback)
    }

    /**
     * Reads the device identity. devices receives the scan result and a connect function that the
     * caller invokes with the chosen device. connectStatus receives connection outcomes, and
     * result receives a map with model_name and firmware_version once the firmware reply arrives.
     */
    fun start(
        devices: (devices: MutableList<BluetoothDevice>, connect: (device: BluetoothDevice) -> Unit) -> Unit
        ,
        connectStatus: (status: Boolean) -> Unit,
        processHandler: () -> Unit,
        result: (Map<String, Any>) -> Unit
    ) {
        // Emptied first so that the list object later handed to devices holds only what this scan
        // adds.
        deviceList.clear() // 清空上次结果
        // The callbacks below capture this instance and send every command through it.
        var ble = createBindingBle()
        // Filled with model_name and then firmware_version; it is local to this call, so each
        // start call returns its own map.
        var params = mutableMapOf<String, Any>()
        //1. 第一步 获取设备
        ble.startSearch()
        println("BLE--BleManager--开始获取附近的蓝牙设备，3秒后结束")
        // Handler() binds to the calling thread's Looper, so start needs a thread that has one;
        // the scan is stopped and devices is called there after 3000 ms.
        Handler().postDelayed({
            //3秒后停止搜索
            ble.stopSearch()
            println("BLE--BleManager--蓝牙设备回去结束，共${deviceList.size}个蓝牙设备")
            // The lambda passed here is the connect function, and nothing connects until the
            // caller invokes it; each invocation calls ble.connect again and overwrites
            // bluetoothGatt with the result.
            devices(deviceList, { device ->
                println("BLE--回传的蓝牙设备==>${device.name}====>${device.address}")
                println("BLE--BleManager--开始连接蓝牙")
                //.使用回传的设备进行连接
                bluetoothGatt = ble.connect(
                    context = context,
                    device = device,
                    callback = BindingBluetoothGattCallback(onConnectionState = { gatt, status, newState ->
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            // Reached only with a successful status; any newState other than
                            // connected or disconnected is ignored.
                            when (newState) {
                                BluetoothProfile.STATE_CONNECTED -> {
                                    //发现服务
                                    gatt.discoverServices()
                                    // checkNotificationRunnable is queued on handler one second
                                    // after service discovery is requested; the disconnect and
                                    // failure branches clear it with
                                    // removeCallbacksAndMessages(null).
                                    handler.postDelayed(checkNotificationRunnable, 1000)

                                }
                                // Pending callbacks are cleared first so the one-second check
                                // runnables do not fire after teardown; then stop() runs and the
                                // caller is told the link is down.
                                BluetoothProfile.STATE_DISCONNECTED -> {
                                    handler.removeCallbacksAndMessages(null)
                                    stop()
                                    connectStatus(false)
                                }
                            }
                        } else {
                            // A non-success status is treated like a disconnect, whatever newState
                            // says.
                            handler.removeCallbacksAndMessages(null)
                            stop()
                            connectStatus(false)
                        }
                    }, discoverService = { gatt, status ->
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            //当服务和特征可用时,设置notification
                            val service = gatt.getService(BGM_UUID_SERVICE)
                            // Each characteristic of the service is matched by UUID. FEE1 becomes
                            // the PCL channel, which receives 0 to open and 1 to close. FEE2
                            // becomes the notify characteristic and FEE3 the channel for the B0
                            // commands. If getService returns null, these fields keep their
                            // earlier values.
                            service?.characteristics?.forEach {
                                when (it.uuid) {
                                    BGM_UUID_FEE1 -> pclChara = it
                                    BGM_UUID_FEE2 -> notifyChara = it
                                    BGM_UUID_FEE3 -> writeChara = it
                                }
                            }
                            // Only a true result moves the flow on; any other value leaves
                            // currentCommand unchanged.
                            enableNotifications {
                                if (it == true) {
                                    enabledNotification = true
                                    currentCommand = BgmCommand.OPEN_PCL
                                    // Writing a single 0 byte to the PCL characteristic opens it;
                                    // the reply comes back through characteristicCallback while
                                    // the state is OPEN_PCL.
                                    ble.sendCommand(
                                        commander = bluetoothGatt,
                                        chara = pclChara,
                                        cmd = byteArrayOf(0)
                                    )
                                    // 1秒后再次检查
                                    handler.postDelayed(checkPCLRunnable, 1000)
                                }
                            }
                        }

                    }, characteristicCallback = { gatt, bluetoothGattCharacteristic ->
                        val value = bluetoothGattCharacteristic.value
                        println("BLE--characteristicCallback--value=${toHexString2x(value)}")
                        println("BLE--characteristicCallback--currentCommand=$currentCommand")
                        when (currentCommand) {
                            // Reached when a notification arrives while the state is still
                            // WAIT_NOTIFY; it takes the same step as the enableNotifications
                            // success path.
                            BgmCommand.WAIT_NOTIFY -> {
                                //此时notification在系统层面配置成功，开始发送打开pcl的命令
                                enabledNotification = true
                                currentCommand = BgmCommand.OPEN_PCL
                                ble.sendCommand(commander = bluetoothGatt, chara = pclChara, cmd = byteArrayOf(0))

                                // 1秒后再次检查
                                handler.postDelayed(checkPCLRunnable, 1000)
                            }
                            // The first reply byte decides the outcome. 0 means PCL opened and the
                            // identity queries begin; any other value counts as a failed open, and
                            // the open request is written again.
                            BgmCommand.OPEN_PCL -> {
                                //收到打开PCL返回，且返回成功
                                if (value[0].compareTo(0x00) == 0) {
                                    openPCL = true
                                    //.开始获取系统信息
                                    currentCommand = BgmCommand.GET_MODEL_NAME
                                    // Every B0 command ends with a checksum equal to the low byte
                                    // of the sum of the bytes before it: B0 + 00 = B0 here, and B0
                                    // + 01 = B1 for the firmware query.
                                    ble.sendCommand(
                                        commander = bluetoothGatt,
                                        chara = writeChara,
                                        cmd = byteArrayOf(0xb0.toByte(), 0x00, 0xb0.toByte())
                                    )
                                    // 1秒后再次检查
                                    handler.postDelayed(checkPCLRunnable, 1000)

                                } else {
                                    //打开pcl失败，重复打开
                                    retryCount++
                                    if (retryCount >= maxRetryCount) {
                                        // retryCount is incremented here but not reset anywhere in
                                        // this class, so the count carries over from whatever
                                        // value the controller already holds.
                                        stop()
                                        connectStatus(false)
                                    }
                                    ble.sendCommand(
                                        commander = bluetoothGatt,
                                        chara = pclChara,
                                        cmd = byteArrayOf(0x00)
                                    )
                                    // 1秒后再次检查
                                    handler.postDelayed(checkPCLRunnable, 1000)
                                }
                            }
                            // Each reply in this state is taken as the model-name answer, without
                            // checking its header bytes.
                            BgmCommand.GET_MODEL_NAME -> {
                                //处理型号名称返回值并且发送获取固件版本号指令
                                val modelNameHex = value.copyOfRange(4, 9)
                                // Bytes 4 to 8 of the reply (five bytes) are decoded as text in
                                // the platform default charset, which is UTF-8 on Android;
                                // copyOfRange throws if the reply is shorter than nine bytes.
                                val modelName = String(modelNameHex)
                                params["model_name"] = modelName
                                currentCommand = BgmCommand.GET_FIRMWARE_VERSION
                                ble.sendCommand(
                                    commander = bluetoothGatt,
                                    chara = writeChara,
                                    cmd = byteArrayOf(0xb0.toByte(), 0x01, 0xb1.toByte())
                                )
                                // 1秒后再次检查
                                handler.postDelayed(checkPCLRunnable, 1000)
                            }
                            BgmCommand.GET_FIRMWARE_VERSION -> {
                                //处理固件版本并关闭pcl
                                val firmwareVersionHex = value.copyOfRange(4, 8)
                                // Bytes 4 to 7 (four bytes) become the firmware text; a reply
                                // shorter than eight bytes makes copyOfRange throw.
                                val firmwareVersion = String(firmwareVersionHex)
                                params["firmware_version"] = firmwareVersion
                                currentCommand = BgmCommand.CLOSE_PCL
                                // Writing 1 to the PCL characteristic closes it; stop() follows at
                                // once, without waiting for a reply.
                                ble.sendCommand(
                                    commander = bluetoothGatt,
                                    chara = pclChara,
                                    cmd = byteArrayOf(0x01)
                                )
                                //.关闭ble连接
                                stop()
                                // result runs later on handler's thread with the params map, after
                                // stop() has already been called.
                                handler.post {
                                    result(params)
                                }
                            }
                            else -> {
                                // Any state without its own branch, including CLOSE_PCL, ends the
                                // session and returns whatever params holds so far, which may be
                                // empty.
                                stop()
                                handler.post {
                                    result(params)
                                }
                            }
                        }
                    })
                )
                // Each of these three lines calls connect() on the returned GATT again, so the
                // printed value, connected and the status passed to connectStatus come from
                // separate calls.
                println("BLE--BleManager--蓝牙连接结果" + bluetoothGatt.connect())
                connected = bluetoothGatt.connect()
                connectStatus(bluetoothGatt.connect())
            }
            )
        }, 3000)
    }

    /**
     * Reads the stored glucose records. After PCL opens, it sets the meter clock, asks how many
     * records exist, then reads them from the highest position down and hands the decoded list to
     * result. processHandler is called once per handled reply, and loading receives a percent text
     * such as 读取40% after each read.
     */
    fun upload(
        devices: (devices: MutableList<BluetoothDevice>, connect: (device: BluetoothDevice) -> Unit) -> Unit
        ,
        connectStatus: (status: Boolean) -> Unit,
        result: (List<Any>) -> Unit, processHandler: () -> Unit
        , loading: (progress: String) -> Unit
    ) {
        // break1 is the next record position to request and counts down; break2 keeps the total
        // for the percent calculation. Both are local to this call, so each upload starts fresh.
        var break1 = 0
        var break2 = 0
        deviceList.clear() // 清空上次结果

        var ble = createBindingBle()
        // Holds decoded records in the order they are read, highest position first; this same list
        // object is passed to result.
        var list = mutableListOf<Map<String, Any?>>()
        // Reassembles the several notifications of one eight-record reply. Bytes beyond index 58
        // are dropped, and totalEightIndex returns to 0 only after a batch has been parsed.
        var totalEight = ByteArray(59)
        var totalEightIndex = 0
        // Gives the offsets in totalEight of the six bytes DA_0 to DA_5 for each of the eight
        // records in a batch. Records start at index 6, and the lists skip indices 20–21 and
        // 40–41, so records 2 and 5 take their bytes from both sides of those gaps.
        var map = mutableMapOf<Int, MutableList<Int>>()
        map[0] = mutableListOf(6, 7, 8, 9, 10, 11)
        map[1] = mutableListOf(12, 13, 14, 15, 16, 17)
        map[2] = mutableListOf(18, 19, 22, 23, 24, 25)
        map[3] = mutableListOf(26, 27, 28, 29, 30, 31)
        map[4] = mutableListOf(32, 33, 34, 35, 36, 37)
        map[5] = mutableListOf(38, 39, 42, 43, 44, 45)
        map[6] = mutableListOf(46, 47, 48, 49, 50, 51)
        map[7] = mutableListOf(52, 53, 54, 55, 56, 57)
        //1. 第一步 获取设备
        ble.startSearch()
        println("BLE--BleManager--开始获取附近的蓝牙设备，3秒后结束")
        Handler().postDelayed({
            //3秒后停止搜索
            ble.stopSearch()
            println("BLE--BleManager--蓝牙设备回去结束，共${deviceList.size}个蓝牙设备")
            // Uses the same scan-then-connect hand-off as start. The connection, discovery and
            // PCL-open steps below repeat start's, except that processHandler is called once PCL
            // opens.
            devices(deviceList, { device ->
                println("BLE--回传的蓝牙设备==>${device.name}====>${device.address}")
                println("BLE--BleManager--开始连接蓝牙")
                //.使用回传的设备进行连接
                bluetoothGatt = ble.connect(
                    context = context,
                    device = device,
                    callback = BindingBluetoothGattCallback(onConnectionState = { gatt, status, newState ->
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            when (newState) {
                                BluetoothProfile.STATE_CONNECTED -> {
                                    //发现服务
                                    gatt.discoverServices()
                                    handler.postDelayed(checkNotificationRunnable, 1000)

                                }
                                BluetoothProfile.STATE_DISCONNECTED -> {
                                    handler.removeCallbacksAndMessages(null)
                                    stop()
                                    connectStatus(false)
                                }
                            }
                        } else {
                            handler.removeCallbacksAndMessages(null)
                            stop()
                            connectStatus(false)
                        }
                    }, discoverService = { gatt, status ->
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            //当服务和特征可用时,设置notification
                            val service = gatt.getService(BGM_UUID_SERVICE)
                            service?.characteristics?.forEach {
                                when (it.uuid) {
                                    BGM_UUID_FEE1 -> pclChara = it
                                    BGM_UUID_FEE2 -> notifyChara = it
                                    BGM_UUID_FEE3 -> writeChara = it
                                }
                            }
                            enableNotifications {
                                if (it == true) {
                                    enabledNotification = true
                                    currentCommand = BgmCommand.OPEN_PCL
                                    ble.sendCommand(
                                        commander = bluetoothGatt,
                                        chara = pclChara,
                                        cmd = byteArrayOf(0)
                                    )
                                    // 1秒后再次检查
                                    handler.postDelayed(checkPCLRunnable, 1000)
                                }
                            }
                        }

                    }, characteristicCallback = { gatt, bluetoothGattCharacteristic ->
                        val value = bluetoothGattCharacteristic.value
                        println("BLE--characteristicCallback--value=${toHexString2x(value)}")
                        println("BLE--characteristicCallback--currentCommand=$currentCommand")
                        when (currentCommand) {
                            BgmCommand.WAIT_NOTIFY -> {
                                //在特征接收处理
                                //此时notification在系统层面配置成功，开始发送打开pcl调试环境的命令
                                enabledNotification = true
                                currentCommand = BgmCommand.OPEN_PCL
                                ble.sendCommand(commander = bluetoothGatt, chara = pclChara, cmd = byteArrayOf(0))

                                // 1秒后再次检查
                                handler.postDelayed(checkPCLRunnable, 1000)
                            }
                            BgmCommand.OPEN_PCL -> {
                                //收到打开PCL返回，且返回成功
                                if (value[0].compareTo(0x00) == 0) {
                                    openPCL = true
                                    // From here on, processHandler ticks once for each reply
                                    // handled, before the next command is sent.
                                    processHandler()
                                    //.开始获取系统信息
                                    currentCommand = BgmCommand.GET_MODEL_NAME
                                    //.发送获取厂商名称指令
                                    ble.sendCommand(
                                        commander = bluetoothGatt,
                                        chara = writeChara,
                                        cmd = byteArrayOf(0xb0.toByte(), 0x00, 0xb0.toByte())
                                    )
                                    // 1秒后再次检查
                                    handler.postDelayed(checkPCLRunnable, 1000)

                                } else {
                                    //打开pcl失败，1.重复打开
                                    retryCount++
                                    if (retryCount >= maxRetryCount) {
                                        stop()
                                        connectStatus(false)
                                    }
                                    ble.sendCommand(
                                        commander = bluetoothGatt,
                                        chara = pclChara,
                                        cmd = byteArrayOf(0x00)
                                    )
                                    // 1秒后再次检查
                                    handler.postDelayed(checkPCLRunnable, 1000)
                                }
                            }
                            BgmCommand.GET_MODEL_NAME -> {
                                //处理获取厂商返回值并且发送获取固定版本号指令
                                processHandler()
                                val modelNameHex = value.copyOfRange(4, 9)
                                val modelName = String(modelNameHex)
                                //发送获取固定版本号指令
                                currentCommand = BgmCommand.GET_FIRMWARE_VERSION
                                ble.sendCommand(
                                    commander = bluetoothGatt,
                                    chara = writeChara,
                                    cmd = byteArrayOf(0xb0.toByte(), 0x01, 0xb1.toByte())
                                )
                                // 1秒后再次检查
                                handler.postDelayed(checkPCLRunnable, 1000)


                            }
                            // After the firmware reply, the meter clock is set to the phone's
                            // current local time.
                            BgmCommand.GET_FIRMWARE_VERSION -> {
                                //处理获取固件版本和发送获取对时命令
                                processHandler()
                                val firmwareVersionHex = value.copyOfRange(4, 8)
                                val firmwareVersion = String(firmwareVersionHex)
                                //.发送对时指令
                                currentCommand = BgmCommand.SET_DATE_TIME
                                // The command is the header B0 06 11 (11 decimal), then five time
                                // bytes and a checksum: eight bytes in all.
                                var cmd = byteArrayOf(0xb0.toByte(), 0x06, 11)
                                val calendar = Calendar.getInstance()
                                // Keeps the last two digits of the four-digit year, for example
                                // 2024 → "24" → 24.
                                val year = calendar.get(Calendar.YEAR).toString().substring(2).toInt()//eg：2024,去掉前面的“20”得到24
                                // Calendar.MONTH counts from 0, so March is sent as 2;
                                // syncRecordData passes the decoded month straight back into
                                // Calendar.MONTH.
                                val month = calendar.get(Calendar.MONTH)
                                val day = calendar.get(Calendar.DAY_OF_MONTH)
                                val hour = calendar.get(Calendar.HOUR_OF_DAY)
                                val mintute = calendar.get(Calendar.MINUTE)
                                cmd += year.toByte()
                                cmd += month.toByte()
                                // The day is also sent counting from 0, so the 15th goes out as
                                // 14; syncRecordData adds 1 to the day it decodes.
                                cmd += (day - 1).toByte()
                                cmd += hour.toByte()
                                cmd += mintute.toByte()
                                // 0xc1 is the sum of the header bytes B0 + 06 + 0B (176 + 6 + 11 =
                                // 193). For 2024-03-15 09:30: 193 + 24 + 2 + 14 + 9 + 30 = 272,
                                // and 272 and 0xFF gives 16, so the last byte is 0x10.
                                var checkSum = 0xc1 + year + month + (day - 1) + hour + mintute //校验和比较复杂哟，除对上面命令求和外，还需要在加上”11“才是真正的校验和
                                cmd += (checkSum and 0xFF).toByte() //最后需要取低位字节
                                ble.sendCommand(
                                    commander = bluetoothGatt,
                                    chara = writeChara,
                                    cmd = cmd
                                )
                                // 1秒后再次检查
                                handler.postDelayed(checkPCLRunnable, 1000)


                            }
                            // The reply to the time command is not inspected; any notification in
                            // this state moves the flow on to the attribute query.
                            BgmCommand.SET_DATE_TIME -> {
                                //.发送获取指针信息
                                processHandler()
                                currentCommand = BgmCommand.GET_ATTRS
                                // B0 07 00 00 B7 asks for the record count and capacity. It uses
                                // the same 07 code as single-record reads, with position 0, and B7
                                // is the sum B0 + 07.
                                ble.sendCommand(
                                    commander = bluetoothGatt, chara = writeChara, cmd = byteArrayOf(
                                        0xb0.toByte(),
                                        0x07,
                                        0x00,
                                        0x00,
                                        0xb7.toByte()
                                    )
                                )
                                // 1秒后再次检查
                                handler.postDelayed(checkPCLRunnable, 1000)

                            }
                            BgmCommand.GET_ATTRS -> {
                                //处理指针信息并且取打印指针数据
                                processHandler()
                                //指针的总个数
                                val vaId0 = toHexString(value.copyOfRange(6, 7)).trim().toInt(16)
                                val vaId1 = toHexString(value.copyOfRange(7, 8)).trim().toInt(16)
                                // Bytes 6 and 7 form a low-then-high count: 0x2C and 0x01 give 44
                                // + (1 shl 8) = 300.
                                val totalRecords = vaId0 + (vaId1 shl 8)
                                //可存储的指针数据的上限
                                val pa0 = toHexString(value.copyOfRange(8, 9)).trim().toInt(16)
                                val pa1 = toHexString(value.copyOfRange(9, 10)).trim().toInt(16)
                                // Bytes 8 and 9 hold the capacity in the same low-then-high order;
                                // the value is only printed.
                                val totalRecordsMax = pa0 + (pa1 shl 8)
                                println("当前血糖仪中的血糖数据总数为：" + totalRecords)
                                println("当前血糖仪中的可存储血糖数据的上限为：" + totalRecordsMax)
                                // With no records, the flow closes PCL and returns the empty list
                                // straight away.
                                if (totalRecords > 0) {
                                    break1 = totalRecords
                                    break2 = totalRecords
                                    println("血糖数据的总条数：" + break1)
                                    var lastIndex = break1
                                    println("开始获取血糖数据数据，开始位置：" + break1)
                                    // Position 300, for example, splits into low byte 44 (0x2C)
                                    // and high byte 1.
                                    var da0 = lastIndex and 0xff//低位
                                    var da1 = lastIndex shr 8//高位
                                    //9.然后获取记录，获取位置是从大向小走的
                                    if (break2 > 8) {
                                        //一次获取8条记录
                                        currentCommand = BgmCommand.GET_NONE_SECURITY_EIGHT_RECORD
                                        // With more than eight records, the first request asks for
                                        // eight at position break1. For 300 it sends B0 08 2C 01
                                        // E5, since 176 + 44 + 1 + 8 = 229 = 0xE5, and break1
                                        // drops to 292.
                                        break1 -= 8
                                        var checkSum = 0xb0 + da0 + da1 + 8
                                        ble.sendCommand(
                                            commander = bluetoothGatt,
                                            chara = writeChara,
                                            cmd = byteArrayOf(
                                                0xb0.toByte(),
                                                0x08,
                                                da0.toByte(),
                                                da1.toByte(),
                                                (checkSum and 0xFF).toByte()
                                            )
                                        )
                                    } else {
                                        // With eight or fewer records, they are read one at a time
                                        // from the top position. With 3 records, positions 3, 2
                                        // and 1 are requested, and break1 reaches 0 after the
                                        // third request.
                                        currentCommand = BgmCommand.GET_NONE_SECURITY_ONE_RECORD
                                        break1 -= 1
                                        var checkSum = 0xb0 + da0 + da1 + 7
                                        ble.sendCommand(
                                            commander = bluetoothGatt,
                                            chara = writeChara,
                                            cmd = byteArrayOf(
                                                0xb0.toByte(),
                                                0x07,
                                                da0.toByte(),
                                                da1.toByte(),
                                                (checkSum and 0xFF).toByte()
                                            )
                                        )
                                    }
                                } else {
                                    //.直接关闭pcl
                                    currentCommand = BgmCommand.CLOSE_PCL
                                    // stop() runs right after the close write; result then
                                    // receives the empty list on handler's thread.
                                    ble.sendCommand(
                                        commander = bluetoothGatt,
                                        chara = pclChara,
                                        cmd = byteArrayOf(0x01)
                                    )
                                    //.关闭ble连接
                                    stop()
                                    handler.post {
                                        //返回血糖数据
                                        result(list)
                                    }
                                }
                            }
                            // Handles the reply to a single-record request; bytes 6 to 11 are that
                            // record's DA_0 to DA_5.
                            BgmCommand.GET_NONE_SECURITY_ONE_RECORD -> {
                                //处理单条血糖数据
                                processHandler()
                                println("一次读取1条血糖数据：" + toHexString2x(value))
                                val da0: String = toHexString(value.copyOfRange(6, 7)).trim()
                                val da1: String = toHexString(value.copyOfRange(7, 8)).trim()
                                val da2: String = toHexString(value.copyOfRange(8, 9)).trim()
                                val da3: String = toHexString(value.copyOfRange(9, 10)).trim()
                                val da4: String = toHexString(value.copyOfRange(10, 11)).trim()
                                val da5: String = toHexString(value.copyOfRange(11, 12)).trim()
                                // The six bytes become a map holding the date, value, mark, unit
                                // and period.
                                var map = syncRecordData(da0, da1, da2, da3, da4, da5)
                                list.add(map)
                                // While break1 > 0, the next lower position is requested. At 0 the
                                // last requested record has just been stored, so PCL is closed and
                                // the list is returned.
                                if (break1 > 0) {
                                    println("开始获取血糖数据数据，开始位置：" + break1)
                                    // Progress is the share of positions already requested: a
                                    // total of 20 with break1 at 15 gives (20 − 15) / 20 × 100 =
                                    // 25, shown as 读取25%.
                                    val percent = (break2.toDouble() - break1) / break2 * 100
                                    loading("读取${percent.toInt()}%")
                                    currentCommand = BgmCommand.GET_NONE_SECURITY_ONE_RECORD
                                    var da0 = break1 and 0xff//低位
                                    var da1 = break1 shl 8//高位
                                    var finalDa0 = da0
                                    var finalDa1 = da1
                                    // The next request goes out 50 ms later on handler; finalDa0
                                    // and finalDa1 are captured now, so lowering break1 below does
                                    // not change what is sent.
                                    handler.postDelayed({
                                        ble.sendCommand(
                                            commander = bluetoothGatt,
                                            chara = writeChara,
                                            cmd = byteArrayOf(
                                                0xb0.toByte(),
                                                0x07,
                                                finalDa0.toByte(),
                                                finalDa1.toByte(),
                                                ((0xb0 + 0x07 + finalDa0 + finalDa1) and 0xff).toByte()
                                            )
                                        )
                                    }, 50)
                                    break1 -= 1
                                } else {
                                    //.直接关闭pcl
                                    currentCommand = BgmCommand.CLOSE_PCL
                                    ble.sendCommand(
                                        commander = bluetoothGatt,
                                        chara = pclChara,
                                        cmd = byteArrayOf(0x01)
                                    )
                                    //.关闭ble连接
                                    stop()
                                    handler.post {
                                        //返回血糖数据
                                        result(list)
                                    }
                                }
                            }
                            // An eight-record reply arrives as several notifications. Each one is
                            // appended to totalEight until one arrives whose second byte is 0x03,
                            // and then the whole batch is parsed.
                            BgmCommand.GET_NONE_SECURITY_EIGHT_RECORD -> {
                                //处理8条血糖数据
                                processHandler()
                                println("一次读取8条血糖数据：" + toHexString2x(value))
                                value.forEach {
                                    if (totalEightIndex < totalEight.size) {
                                        totalEight[totalEightIndex] = it
                                        totalEightIndex++
                                    }
                                }
                                // The second byte of the current notification marks the last part;
                                // notifications with any other value there are only buffered.
                                var third = value.copyOfRange(1, 2)
                                if (third[0].compareTo(0x03) == 0) {
                                    //三条数据接收已经完毕，开始解析
                                    println("三条数据接收结束，开始解析血糖数据")
                                    for (i in 0..8) {
                                        // Looks up the six offsets for record i; a key with no
                                        // entry adds nothing.
                                        var list11 = map[i]
                                        if (list11 != null) {
                                            val da0: String = toHexString(
                                                totalEight.copyOfRange(
                                                    list11[0],
                                                    list11[0] + 1
                                                )
                                            ).trim()
                                            val da1: String = toHexString(totalEight.copyOfRange(list11[1], list11[1] + 1)).trim()
                                            val da2: String = toHexString(totalEight.copyOfRange(list11[2], list11[2] + 1)).trim()
                                            val da3: String = toHexString(totalEight.copyOfRange(list11[3], list11[3] + 1)).trim()
                                            val da4: String = toHexString(totalEight.copyOfRange(list11[4], list11[4] + 1)).trim()
                                            val da5: String = toHexString(totalEight.copyOfRange(list11[5], list11[5] + 1)).trim()
                                            var map = syncRecordData(da0, da1, da2, da3, da4, da5)
                                            list.add(map)
                                        }
                                    }
                                    // Resetting the write index lets the next batch overwrite
                                    // totalEight from the start; older bytes stay in place until
                                    // they are overwritten.
                                    totalEightIndex = 0
                                    // For a total of 20, break1 is 12 after the first batch,
                                    // giving (20 − 12) / 20 × 100 = 40 → 读取40%.
                                    val percent = (break2.toDouble() - break1) / break2 * 100
                                    loading("读取${percent.toInt()}%")
                                    println("开始获取血糖数据数据，开始位置：" + break1)
                                    // The request position comes from break1 before it is lowered
                                    // below.
                                    var da0 = break1 and 0xff//低位
                                    var da1 = break1 shr 8
                                    // Trace for 20 records: eight at 20, then eight at 12 (break1
                                    // → 4), then single reads at 4, 3, 2 and 1, for 16 + 4 = 20
                                    // records.
                                    if (break1 > 8) {
                                        currentCommand = BgmCommand.GET_NONE_SECURITY_EIGHT_RECORD
                                        break1 -= 8
                                        handler.postDelayed({
                                            ble.sendCommand(
                                                commander = bluetoothGatt,
                                                chara = writeChara,
                                                cmd = byteArrayOf(
                                                    0xb0.toByte(),
                                                    0x08,
                                                    da0.toByte(),
                                                    da1.toByte(),
                                                    ((da1 + da0 + 0xb0 + 8) and 0xff).toByte()
                                                )
                                            )
                                        }, 50)
                                    } else {
                                        // With eight or fewer positions left, the flow switches to
                                        // single-record reads, starting at position break1.
                                        currentCommand = BgmCommand.GET_NONE_SECURITY_ONE_RECORD
                                        var checkSum = 0xb0 + da0 + da1 + 7
                                        break1 -= 1
                                        handler.postDelayed({
                                            ble.sendCommand(
                                                commander = bluetoothGatt,
                                                chara = writeChara,
                                                cmd = byteArrayOf(
                                                    0xb0.toByte(),
                                                    0x07,
                                                    da0.toByte(),
                                                    da1.toByte(),
                                                    (checkSum and 0xFF).toByte()
                                                )
                                            )
                                        }, 50)
                                    }
                                }
                            }
                            // Handles the reply to the PCL close write: the session ends and the
                            // collected list is returned on handler's thread.
                            BgmCommand.CLOSE_PCL -> {
                                stop()
                                handler.post {
                                    //返回血糖数据
                                    result(list)
                                }
                            }
                            else -> {
                                // Any other state also ends the session and returns the list
                                // collected so far.
                                stop()
                                handler.post {
                                    //返回血糖数据
                                    result(list)
                                }
                            }
                        }
                    })
                )
                println("BLE--BleManager--蓝牙连接结果" + bluetoothGatt.connect())
                connected = bluetoothGatt.connect()
                connectStatus(bluetoothGatt.connect())
            }
            )
        }, 3000)
    }
    /**
     * Decodes one stored record from six bytes given as hex text. Bits 7–6 of DA_1 and DA_0 form a
     * four-bit month, with DA_1 giving the high pair. The other fields are the day counted from 0
     * (DA_0 bits 4–0), the hour (DA_1 bits 4–0), the minute (DA_2 bits 5–0), the year after 2000
     * (DA_3 bits 6–0) and a ten-bit glucose value (DA_4 bits 1–0, then DA_5). Example: 4E 89 1E 18
     * 11 2C gives month 9, day 15, 09:30, year 2024 and glucose 256 + 44 = 300.
     */
    fun syncRecordData(DA_0:String,DA_1:String,DA_2:String,DA_3:String,DA_4:String,DA_5:String):MutableMap<String, Any?>{
        //月
        var month = ((Integer.parseInt(DA_1,16) and 0xC0) shr 4) + ((Integer.parseInt(DA_0,16) and 0xC0) shr 6)
        //2. 取日期 日
        val day = (Integer.parseInt(DA_0,16) and 0x1F) + 1
        //3. 时
        val hour =  Integer.parseInt(DA_1,16) and 0x1F
        //4. 分
        val mintute =  Integer.parseInt(DA_2,16) and 0x3F
        //5. 取年
        val year=  (Integer.parseInt(DA_3,16) and 0x7F)+2000
        //6. 血糖
        val glucose = ((Integer.parseInt(DA_4,16) and 0x03) shl 8) +  Integer.parseInt(DA_5,16)
        //7. 解析条件满足标志位
        var m = Integer.parseInt(DA_4,16).toString(2)
        // Padding to eight characters puts bit 7 at index 0, so substring(k, k + 1) reads bit 7 −
        // k of DA_4; for 0x11 the string is 00010001.
        m = m.padStart(8,'0')
        // Index 4 is bit 3 of DA_4, and index 2 is bit 5.
        val tmp_bbb_4 = m.substring(4,5)
        val tmp_bbb_2 = m.substring(2,3)
        // Index 5 (bit 2) and index 3 (bit 4) are kept as "0" or "1" strings and appear only in
        // the log line below.
        val wenduResult = m.substring(5,6)
        val shijianduanResult = m.substring(3,4)
        // mark is 0 when bit 3 is clear. When bit 3 is set, mark is 2 if bit 5 is clear and 1 if
        // bit 5 is set. For 0x11 bit 3 is clear, so mark stays 0.
        var mark:Int = 0
        if (tmp_bbb_4.equals("0")){
        } else if (tmp_bbb_4.equals("1")) {
            if (tmp_bbb_2.equals("0")){
                mark = 2
            }
            if (tmp_bbb_2.equals("1")){
                mark = 1
            }
        }


        var map = mutableMapOf<String,Any?>()

        // Starts from the current time and overwrites the year through the second; milliseconds
        // keep their current value but are not in the format. Because Calendar.MONTH counts from
        // 0, a decoded 9 is formatted as month 10.
        var calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR,year)
        calendar.set(Calendar.MONTH,month)
        calendar.set(Calendar.DAY_OF_MONTH,day)
        calendar.set(Calendar.HOUR_OF_DAY,hour)
        calendar.set(Calendar.MINUTE,mintute)
        calendar.set(Calendar.SECOND,0)
        // The pattern yields text such as 2024-10-15 09:30:00, using the device's default locale
        // and time zone.
        var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        var date = calendar.time

        println("eight获取到的数据 ${dateFormat.format(date)}  ${glucose} mg/dL 时间段:"+mark+" 温度:"+ wenduResult +" 试液:"+shijianduanResult)

        // measureValue is stored as text, while mark and period are Int; period is always 0 and
        // measureUnit is always mg/dL.
        map["measureDate"] = dateFormat.format(date)
        map["measureValue"] = glucose.toString()
        map["mark"] = mark
        map["measureUnit"] = "mg/dL"
        map["period"] = 0
        return map
    }
}
