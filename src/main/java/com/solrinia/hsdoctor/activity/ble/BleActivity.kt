/*
 * Finds nearby blood glucose meters over Bluetooth LE, lets the user pick one, connects to it
 * through BelmerixBleManager and registers it with the server. A tap on rescan goes through
 * seachDevice, the generated permission check and then startScan. Scan results collect into
 * deviceList until a 5000 ms timer calls onScanFinish, which fills the list adapter. A confirmed
 * item click stores the device's address and name in bloodMeterInfo and connects. Broadcasts from
 * the manager then add the model name and firmware, and the disconnected broadcast sends
 * bloodMeterInfo to addBloodMeter, whose result either finishes the screen or resets the labels.
 */
package com.solrinia.hsdoctor.activity.ble

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.ParcelUuid
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belmerix.android.ble.BelmerixBleManager
import com.belmerix.android.ble.model.BelmerixBleParameters
import com.idlefish.flutterboost.FlutterBoostPlugin
import com.tamsiree.rxkit.view.RxToast
import com.tamsiree.rxui.view.dialog.RxDialogLoading
import com.solrinia.hsdoctor.JYApplication
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.BaseActivity
import com.solrinia.hsdoctor.adapter.blood.BloodMeterListAdapter
import com.solrinia.hsdoctor.chronic_disease.bean.BloodMeterInfo
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.manager.UserManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import com.solrinia.hsdoctor.weiget.dialog.ConfirmCancelDialog

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 * The annotation makes the permissions dispatcher generate checkPermissionWithPermissionCheck and
 * the two-argument onRequestPermissionsResult that this class calls.
 */
@RuntimePermissions
class BleActivity : BaseActivity(), KtBleContract.View, View.OnClickListener ,
    BelmerixBleManager.BleLogListener {

    /**
     * Created in initView, so before then showLoadingDialog and hideLoadingDialog do nothing.
     */
    private var dialog: RxDialogLoading? = null
    /**
     * Read from the launching intent in getBefore and stays false when the extra is absent; it
     * decides whether a successful bind also notifies Flutter.
     */
    private var fromFlutter = false

    private var layoutManager: LinearLayoutManager? = null
    private var adapter = BloodMeterListAdapter()
    /**
     * Rebuilt from deviceList in the same order on each scan finish, so an adapter position also
     * indexes deviceList.
     */
    private var datas = ArrayList<BloodMeterInfo>()
    /**
     * Lets the timeout runnable, stopScan and onDestroy stop the scanner only once per scan.
     */
    private var isScanning = false
    /**
     * Holds unique devices whose name is longer than five characters; cleared at the start of
     * every scan.
     */
    internal var deviceList: MutableList<BluetoothDevice> = ArrayList()
    /**
     * Read once when the activity is built; its id is the user sent with addBloodMeter.
     */
    private var userInfo = UserManager.instance.userInfo

    /**
     * Filled in steps: deviceId and meterSn on item confirm, then meterName and meterFirmware from
     * broadcasts, and sent whole on disconnect.
     */
    internal var bloodMeterInfo = BloodMeterInfo()



    private val mScanner = BluetoothLeScannerCompat.getScanner()
    /**
     * The handler is bound to the thread that builds the activity, so the stop runnable runs
     * there.
     */
    private val mHandler = Handler()

    /**
     * Of the eight actions in getIntentFilter, only four are handled here and the rest are
     * ignored.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (action != null) {
                println("receiver==action==" + action)
                when (action) {
                    "com.belmerix.android.ble.get_model_name" -> {
                        val modelName = intent.getStringExtra("model_name")
                        if (modelName != null)
                            bloodMeterInfo.meterName = modelName
                    }

                    "com.belmerix.android.ble.get_firmware_version" -> {
                        val firmwareVersion = intent.getStringExtra("firmware_version")
                        if (firmwareVersion != null)
                            bloodMeterInfo.meterFirmware = firmwareVersion
                    }

                    "com.belmerix.android.ble.ble_bonding" -> {
                        // The scanning dialog is hidden first because showLoadingDialog dismisses
                        // instead of showing while a dialog is open.
                        hideLoadingDialog()
                        findViewById<RelativeLayout>(R.id.rlScanningLayout)?.visibility = View.GONE
                        showLoadingDialog("血糖仪数据加载中...")
                    }

                    "com.belmerix.android.ble.disconnected" -> {
                        // Disconnect ends the session: the labels show the collected data, for
                        // example name "A" and firmware "B" give "A\nB", and the meter is then
                        // registered.
                        hideLoadingDialog()
                        val tvName = findViewById<TextView>(R.id.tvModelName)
                        tvName.text = bloodMeterInfo.meterName + "\n" + bloodMeterInfo.meterFirmware
                        findViewById<TextView>(R.id.tvModelAddress)?.let {
                            it.text = "血糖仪编号: ${bloodMeterInfo.meterSn}"
                        }
                        findViewById<TextView>(R.id.tvSearch)?.let {
                            it.text = "绑定中..."
                        }
                        addBloodMeter(bloodMeterInfo)
                    }
                }
            }
        }
    }

    private val mScanCallback = object : ScanCallback() {
        // Called for each advertisement matching the service filter; repeats of one device are
        // dropped by checkDevice.
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            val device = result?.device
            device?.let {
                println("BloodMeterMainFragment2==" + it.name)
                if (checkDevice(it)) {
                    deviceList.add(it)
                }
            }

        }
    }

    // Ends a running scan after the timeout and shows what was found
    private val mStopScanRunnable = object : Runnable {
        override fun run() {
            // If the scan was already stopped by hand, nothing runs, so onScanFinish is not called
            // twice.
            if (isScanning) {
                isScanning = false
                mScanner.stopScan(mScanCallback)
                onScanFinish()
            }
        }

    }

    /**
     * Unregisters the receiver registered in initView and, for a running scan, removes the pending
     * timeout and stops the scanner.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mReceiver)
        if (isScanning) {
            stopScan()
        }
    }

    override fun getBefore() {
        intent?.let {
            if (it.extras != null) {
                if (it.extras!!.containsKey("fromFlutter")) {
                    fromFlutter = it.extras!!.getBoolean("fromFlutter")
                }
            }
        }

    }

    override fun initLayout() {
        setContentView(R.layout.kt_activity_blood_meter_binding)
    }

    override fun initView() {
        lightModule()
        // Registered once, as the screen is made, and unregistered in onDestroy, so repeated
        // start/stop cycles keep a single registration.
        ContextCompat.registerReceiver(this, mReceiver, getIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED)
        dialog = RxDialogLoading(this)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        findViewById<RecyclerView>(R.id.rvBloodMeterList)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvBloodMeterList)?.adapter = adapter

        findViewById<TextView>(R.id.tvStopScan)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvRescan)?.setOnClickListener(this)

        // An empty deviceList while rows are shown means a new scan has cleared it, so the old
        // rows can't be used.
        adapter.setOnItemClickListener { _, _, position ->
            if (deviceList.size == 0) {
                toast("缓存数据, 请重新搜索")
                return@setOnItemClickListener
            }
            val device = deviceList.get(position)

            ConfirmCancelDialog(
                this,
                "确认绑定 ${device.name} ？",
                object : ConfirmCancelDialog.OnConfirmCancelListener {
                    override fun onConfirm() {
                        // bloodMeterInfo is never null, so this block always runs.
                        bloodMeterInfo?.let {
                            it.deviceId = device.address
                            it.meterSn = device.name
                            showLoadingDialog("血糖仪连接中...")
                            connect(device)
                        }
                    }

                    override fun onCancel() {

                    }

                }).show()
        }
    }

    /**
     * Toggles: if a dialog is already showing, it is dismissed and msg is not shown, so callers
     * hide first when they need new text.
     */
    internal fun showLoadingDialog(msg: String) {

        dialog?.let {
            if (!it!!.isShowing) {
                it!!.setLoadingText(msg)
                it!!.setCancelable(false)
                it!!.show()
            } else {
                it!!.dismiss()
            }
        }

    }

    private fun hideLoadingDialog() {
        dialog?.let {
            if (it.isShowing)
                it.dismiss()
        }
    }

    /**
     * Stop ends the scan without calling onScanFinish and hides the result panel; rescan takes the
     * full adapter and permission path.
     */
    override fun onClick(v: View?) {
        if (v?.getId() == R.id.tvStopScan) {
            stopScan()
            findViewById<RelativeLayout>(R.id.rlScanningLayout)?.visibility = View.GONE
        } else if (v?.getId() == R.id.tvRescan) {
            seachDevice(v)
        }
    }

    /**
     * Sends the Flutter event {"From": "UpdateMeterList"} only when launched from Flutter, then
     * returns RESULT_OK with the launch intent.
     */
    override fun addBloodMeterSuccess() {
        if (fromFlutter) {
            FlutterBoostPlugin.singleton()
                .sendEvent("FlutterEvent", mutableMapOf<String, Any>(Pair<String, Any>("From", "UpdateMeterList")))
        }
        setResult(Activity.RESULT_OK, this.intent)
        finish()
    }

    /**
     * Puts back the prompt and the search label so the user can start over.
     */
    override fun addBloodMeterFail() {
        val tvName = findViewById<TextView>(R.id.tvModelName)
        tvName.text = ""
        findViewById<TextView>(R.id.tvModelAddress)?.let {
            it.text = "请将血糖仪靠近手机，\n 整个过程请不要关闭蓝牙。"
        }
        findViewById<TextView>(R.id.tvSearch)?.let {
            it.text = "搜索血糖仪"
        }
    }

    /**
     * The request result is observed with this activity as lifecycle owner; success or failure
     * ends in one of the two callbacks above.
     */
    private fun addBloodMeter(bloodMeterInfo: BloodMeterInfo) {
        val list = Api.getBloodSugarBleApi().addBloodMeter(userInfo.id, 1, bloodMeterInfo.meterSn, bloodMeterInfo.meterName, bloodMeterInfo.meterFirmware, bloodMeterInfo.deviceId)
        list.observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<Any>>() {
            override fun onSuccess(data: ApiResponse<Any>) {
                addBloodMeterSuccess()
            }

            override fun onFail(message: String) {
                super.onFail(message)
                addBloodMeterFail()
            }
        }))

    }

    /**
     * With no adapter it shows a toast; with Bluetooth off it only asks to enable it and returns,
     * so the user must tap again to scan.
     */
    fun seachDevice(view: View?) {
        val mBluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        if (null == mBluetoothAdapter) {
            RxToast.showToastShort("当前设备不支持蓝牙功能")
            return
        }

        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable()
            return
        }

        // Generated wrapper that calls checkPermission once ACCESS_FINE_LOCATION is granted, or
        // one of the two handlers below.
        this.checkPermissionWithPermissionCheck()
    }

    /**
     * Runs only once location permission is held, since scanning is started from here.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    fun checkPermission() {

        startScan()
    }

    /**
     * Confirming asks for the permission again through the same generated wrapper.
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    fun showDeniedForPermission() {
        ConfirmCancelDialog(
            this,
            "搜索血糖仪需要您的\n位置权限\n请允许使用",
            object : ConfirmCancelDialog.OnConfirmCancelListener {
                override fun onConfirm() {
                    this@BleActivity.checkPermissionWithPermissionCheck()
                }

                override fun onCancel() {

                }

            }).show()
    }

    /**
     * With the prompt blocked, confirming opens this app's system details page so the user can
     * grant location there.
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    fun showNeverAskForPermission() {
        ConfirmCancelDialog(
            this,
            "搜索血糖仪需要您的\n位置权限\n请允许使用",
            object : ConfirmCancelDialog.OnConfirmCancelListener {
                override fun onConfirm() {
                    val intent = Intent()
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    val uri = Uri.fromParts("package", this@BleActivity.packageName, null)
                    intent.data = uri
                    this@BleActivity.startActivity(intent)
                }

                override fun onCancel() {

                }

            }).show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated function
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Actions from the Belmerix library that mReceiver may get.
     */
    private fun getIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.belmerix.android.ble.ble_bonding")
        intentFilter.addAction("com.belmerix.android.ble.ble_pair_finish")
        intentFilter.addAction("com.belmerix.android.ble.get_brand_name")
        intentFilter.addAction("com.belmerix.android.ble.get_model_name")
        intentFilter.addAction("com.belmerix.android.ble.get_firmware_version")
        intentFilter.addAction("com.belmerix.android.ble.meter_sync_finish")
        intentFilter.addAction("com.belmerix.android.ble.get_error_code")
        intentFilter.addAction("com.belmerix.android.ble.disconnected")
        return intentFilter
    }

    /**
     * Called only from the timeout runnable; each found device becomes a SCAN_RESULT row of its
     * name and address, and with none the list is cleared and a toast shown.
     */
    private fun onScanFinish() {
        hideLoadingDialog()
        datas.clear()
        if (deviceList.size == 0) {
            toast("暂未搜索到附近血糖仪,请开启血糖仪")
            adapter.setList(datas)
        } else {
            // The panel is made visible only when at least one device was found.
            for (device in deviceList!!) {
                datas.add(BloodMeterInfo(BloodMeterInfo.Type.SCAN_RESULT, device.name, device.address))
            }
            adapter.setList(datas)
            findViewById<RelativeLayout>(R.id.rlScanningLayout)?.visibility = View.VISIBLE
        }
    }

    /**
     * Clears deviceList before starting, so results from an earlier scan never mix in.
     */
    private fun startScan() {
        showLoadingDialog("设备搜索中... 请不要离开")
        deviceList.clear()
        // Low-latency mode finds devices fast within the short window; hardware filtering is off,
        // so the filter below is applied by the scanner library.
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setUseHardwareFilteringIfSupported(false)
            .build()
        val filters = ArrayList<ScanFilter>()
        // Only devices advertising this service UUID are reported.
        val scanFilter = ScanFilter.Builder()
            .setServiceUuid(ParcelUuid.fromString("0000fee0-0000-1000-8000-00805f9b34fb"))
            .build()
        filters.add(scanFilter)
        isScanning = true
        mScanner.startScan(filters, settings, mScanCallback)
        // The scan ends after 5000 ms through mStopScanRunnable unless stopScan removes it first.
        mHandler.postDelayed(mStopScanRunnable, 5000)
    }

    /**
     * Unlike the timeout, this does not call onScanFinish, so the shown list stays as it was.
     */
    private fun stopScan() {
        if (isScanning) {
            isScanning = false
            mHandler.removeCallbacks(mStopScanRunnable)
            mScanner.stopScan(mScanCallback)
        }
    }

    /**
     * Rejects a null name or one of at most five characters, for example "ABCDE" fails and
     * "ABCDEF" passes, and any device already in deviceList.
     */
    private fun checkDevice(device: BluetoothDevice): Boolean {
        if (device.name == null || device.name.length <= 5) {
            return false
        }
        if (deviceList.contains(device)) {
            return false
        }


        return true
    }

    internal fun connect(device: BluetoothDevice) {
        // The parameters set the unit to mmol/L; connection progress then comes back as broadcasts
        // to mReceiver.
        val bleParams = BelmerixBleParameters.Builder(0, 0, true, false, BelmerixBleParameters.Unit.MMOL_L).build()
        // This activity is passed as the log listener, so library logs arrive in onAppendBleLog.
        BelmerixBleManager.getInstance(JYApplication.getApplication(), bleParams, this).connect(device)
    }

    /**
     * Library log lines are only printed to standard output.
     */
    override fun onAppendBleLog(log: String?) {
        println("log=" + log)
    }
}
