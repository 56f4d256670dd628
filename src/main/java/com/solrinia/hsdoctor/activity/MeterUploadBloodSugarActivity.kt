/*
 * Finds the user's bound blood-glucose meter over Bluetooth LE, reads its records, uploads the
 * newest one to the server, then closes. onCreate builds a small translucent loading overlay and,
 * after 500 ms, runs the permission check, which leads through checkPermission and uploadBlood to
 * startScan. A scan result whose name equals meterSn stops the scan and hands the device to
 * BelmerixBleManager. The meter's replies then arrive as BgmEvent actions in onBgmEvent, which
 * collects readings in recordList and uploads on disconnect. The isScanning and isConnecting flags
 * are shared by the scan callback, the timeout runnable and the event handler, so a late timeout
 * or a second match does not act on a connection already under way.
 */
package com.solrinia.hsdoctor.activity

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.ParcelUuid
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.belmerix.android.ble.BelmerixBleManager
import com.belmerix.android.ble.model.BaseSecurityRecord
import com.belmerix.android.ble.model.BelmerixBleParameters
import com.google.gson.Gson
import com.idlefish.flutterboost.FlutterBoostPlugin
import com.jy.baselibrary.event.BgmEvent
import com.solrinia.hsdoctor.common.utils.Convert
import com.scwang.smartrefresh.layout.internal.ProgressDrawable
import com.tamsiree.rxkit.view.RxToast
import com.solrinia.hsdoctor.chronic_disease.BloodSugarBleApi
import com.solrinia.hsdoctor.common.constant.Constants
import com.solrinia.hsdoctor.common.provider.UserProvider
import com.solrinia.hsdoctor.common.utils.DateUtils
import com.solrinia.hsdoctor.network.APIManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Needs both "userId" and "meterSn" extras: meterSn is compared with the advertised device name,
 * and userId is sent as the patient the reading belongs to.
 */
class MeterUploadBloodSugarActivity : AppCompatActivity() {
    private var loadingView: ImageView? = null
    private var loadTextView: TextView? = null
    private var userId: String = ""
    private var meterSn: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra leaves its field empty, which leads to the toast and finish below.
        intent?.extras?.run {
            if (containsKey("userId")) {
                userId = getString("userId", "")
            }

            if (containsKey("meterSn")) {
                meterSn = getString("meterSn", "")
            }
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(meterSn)) {
            RxToast.showToastShort("缺少必要的参数")
            finish()
        }
        window?.run {
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            setGravity(Gravity.CENTER)
        }
        System.out.println("MeterUploadBloodSugarActivity")
        // Alpha 0x21 keeps the backdrop mostly transparent, so the screen behind stays visible
        // under the loading overlay.
        window?.decorView?.setBackgroundColor(Color.argb(0x21, 0x42, 0x42, 0x42))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            val flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = flags
        }
        val frameLayout = LinearLayout(this)
        frameLayout.orientation = LinearLayout.VERTICAL
        frameLayout.gravity = Gravity.CENTER

        setContentView(frameLayout)

        loadingView = ImageView(this)
        loadingView!!.visibility = View.INVISIBLE
        // These sizes are raw pixels, not dp, so the spinner looks smaller on denser screens.
        val layoutParams = LinearLayout.LayoutParams(60, 60)
        frameLayout.addView(loadingView, layoutParams)
        // The drawable is started here even though the view is still invisible; showLoadingMsg
        // only changes visibility, and onDestroy stops the drawable.
        progressDrawable.setColor(Color.parseColor("#666666"))
        loadingView!!.setImageDrawable(progressDrawable)
        progressDrawable.start()

        loadTextView = TextView(this)
        loadTextView!!.setTextColor(Color.parseColor("#666666"))
        loadTextView!!.textSize = 15f
        loadTextView!!.gravity = Gravity.CENTER
        loadTextView!!.top = 30
        loadTextView!!.visibility = View.INVISIBLE
        frameLayout.addView(loadTextView)

        // This is posted on mHandler, so if stopScan or onDestroy clears all callbacks within the
        // first 500 ms, the permission check is cancelled and no scan starts.
        mHandler.postDelayed({
            checkPermissionWithPermissionCheck()
        }, 500)
    }

    private val progressDrawable = ProgressDrawable()

    /**
     * Created during construction on the main thread, so posted runnables run on the main looper
     * alongside the scan and EventBus callbacks.
     */
    private val mHandler = Handler()
    private var isScanning: Boolean = false//是否正在扫描
    private var isSyncAll: Boolean = false//是否是全部保存
    private var isRetry = false

    private val mScanner = BluetoothLeScannerCompat.getScanner()

    /**
     * Scan timeout posted by startScan. If no device has matched after 4000 ms, it stops scanning
     * and, unless a connection has begun, shows a toast and closes the screen through
     * hideLoadingMsg.
     */
    private val mStopScanRunnable = Runnable {
        isScanning = false
        mScanner.stopScan(mScanCallback)
        if (!isConnecting) {
            showMessage("没有找到你绑定的血糖仪")
            hideLoadingMsg()
        }

    }
    /**
     * Holds the readings of the current sync as maps built in onBgmEvent; it is cleared when a
     * scan starts and when the meter reports its record totals.
     */
    private val recordList = mutableListOf<Any>()
    private val mScanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            val device = result?.getDevice()
            println("device.name=$device")
            if (null != device) {
                // Only the first matching result acts: the scan and the timeout are cancelled at
                // once, and isConnecting blocks a second connect if another result is already
                // queued.
                if (findDevice(device)) {
                    mScanner.stopScan(this)
                    mHandler.removeCallbacks(mStopScanRunnable)
                    isScanning = false

                    if (!isConnecting) {
                        println("开始连接${device.name}")
                        connect(device)
                    }
                }
            }
        }
    }

    /**
     * Called by the permission dispatcher once every requested permission is granted, either right
     * away or after the user answers the request.
     */
    fun checkPermission() {
        uploadBlood()
    }

    private fun uploadBlood() {
        startScan(true)
    }

    /**
     * Restarts cleanly if a scan is already running: all handler callbacks, including a pending
     * timeout, are dropped before the new scan and timeout are set up.
     */
    private fun startScan(isSyncAll: Boolean) {
        recordList.clear()
        println("ChronicDiseaseIndexFragment==开始搜索蓝牙设备 == isScanning=$isScanning isSyncAll=$isSyncAll")
        if (isScanning) {
            isScanning = false
            mHandler.removeCallbacksAndMessages(null)
            mScanner.stopScan(mScanCallback)
        }

        this.isSyncAll = isSyncAll

        val scanSettings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setUseHardwareBatchingIfSupported(false)
                .build()

        val scanFilterList = mutableListOf<ScanFilter>()
        // Only devices advertising this service UUID are reported, so onScanResult sees just
        // compatible meters before the name check.
        val scanFilter: ScanFilter = ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString("0000fee0-0000-1000-8000-00805f9b34fb"))
                .build()
        scanFilterList.add(scanFilter)

        isScanning = true
        // The timeout is posted only after startScan returns. If startScan throws, no timeout is
        // scheduled and the screen shows the error and closes.
        try {
            showLoadingMsg("搜索中...")
            mScanner.startScan(scanFilterList, scanSettings, mScanCallback)
            mHandler.postDelayed(mStopScanRunnable, 4000)
        } catch (e: Exception) {
            isScanning = false
            showMessage(e.message)
            hideLoadingMsg()
        }

    }

    /**
     * Unlike the timeout, this clears isConnecting and every pending handler callback, so nothing
     * posted earlier runs after onStop.
     */
    private fun stopScan() {
        isConnecting = false
        mHandler.removeCallbacksAndMessages(null)
        if (isScanning) {
            isScanning = false
            mScanner.stopScan(mScanCallback)
        }
    }

    private fun showMessage(message: String?) {
        RxToast.showToastShort(message)
    }

    private fun showLoadingMsg(msg: String) {
        loadingView?.run {
            setVisibility(View.VISIBLE)
        }
        loadTextView?.run {
            setVisibility(View.VISIBLE)
        }
        loadTextView?.text = msg
    }

    /**
     * Closes the activity instead of hiding the views, so every caller (the timeout, a scan error,
     * an empty sync) ends the screen.
     */
    private fun hideLoadingMsg() {
        finish()
    }

    private var isConnecting = false
    /**
     * Shows the connecting message and sets isConnecting before handing off, so the timeout
     * runnable and any later scan results leave this attempt alone.
     */
    private fun connect(device: BluetoothDevice) {
        showLoadingMsg("连接中...")
        isConnecting = true
        isRetry = false
        val belmerixBleParameters = BelmerixBleParameters
                .Builder(0, 0, false, false, BelmerixBleParameters.Unit.MMOL_L)
                .build()
        BelmerixBleManager.getInstance(this, belmerixBleParameters, null).connect(device)
    }

    private fun findDevice(device: BluetoothDevice): Boolean {

        println("device.name===>${device.name}")

        // The comparison is exact and case-sensitive, and a device that reports no name never
        // matches.
        return meterSn == device.name
    }

    fun showDeniedForPermission() {
        RxToast.showToastShort("搜索血糖仪需要您的 位置权限\n请允许使用")
    }

    fun showNeverAskForPermission() {
        RxToast.showToastShort("搜索血糖仪需要您的 位置权限\n请允许使用")
    }

    /**
     * The member takes three arguments, so this call resolves to the two-argument extension in the
     * dispatcher file, which either starts the scan or shows a permission toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Registered in onStart and unregistered in onStop, so meter events are received only while
     * the screen is visible.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        progressDrawable.stop()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onStop() {
        super.onStop()
        stopScan()
        // The disconnect action is broadcast on every stop, after scanning ends, whether or not a
        // connection was ever made.
        this.sendBroadcast(Intent("com.belmerix.android.ble.disconnect"))
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBgmEvent(event: BgmEvent) {
        when (event.action) {
            "com.belmerix.android.ble.connecting" -> {
            }
            "com.belmerix.android.ble.get_glucose" -> {

                // Each reading arrives as its own event; its glucose value, reformatted timestamp
                // and marker are copied into a map and appended to recordList.
                val baseSecurityRecord = event.getIntent().getParcelableExtra<Parcelable>("glucose_value") as BaseSecurityRecord
                var result = baseSecurityRecord.getGlucose()
                val measureDate = DateUtils.transformationDate(baseSecurityRecord.measureDateTime, DateUtils.ymdhm, DateUtils.ymdhms)
                var mark = baseSecurityRecord.getMarker()

                val result1 = mapOf(
                        "measureDate" to measureDate,
                        "measureValue" to result,
                        "mark" to when (mark) {
                            2 -> {
                                2

                            }
                            3 -> {
                                1
                            }
                            else -> {
                                0
                            }
                        },
                        "measureUnit" to "mg/dL",
                        "period" to 0
                )
                recordList.add(result1)
            }
            "com.belmerix.android.ble.check_record_count" -> {
                val bluetoothDevice = event.getIntent().getParcelableExtra<Parcelable>("bluetooth_device") as BluetoothDevice
            }
            "com.belmerix.android.ble.get_model_name" -> {
                val modelName = event.getIntent().getStringExtra("model_name")
            }
            "com.belmerix.android.ble.get_brand_name" -> {

                val brandName = event.getIntent().getStringExtra("brand_name")
            }
            "com.belmerix.android.ble.get_firmware_version" -> {
                val firmwareVersion = event.getIntent().getStringExtra("firmware_version")
            }
            "com.belmerix.android.ble.get_ten_error_code_and_battery_voltage" -> {

                val errorCodeList = event.getIntent().getParcelableArrayListExtra<Parcelable>("ten_error_code")
                val batteryVoltage = event.getIntent().getIntExtra("battery_voltage", 0)
            }
            "com.belmerix.android.ble.get_ruid_and_total_from_meter" -> {
                // Clearing here drops readings gathered before the meter reported its totals, so
                // only records from this sync are kept.
                recordList.clear()

                val ruidFromMeter = event.getIntent().getIntExtra("ruid_from_meter", 0)
                val totalFromMeter = event.getIntent().getIntExtra("total_from_meter", 0)


            }
            "com.belmerix.android.ble.syncing" -> {
                val percent = event.getIntent().getDoubleExtra("percent", 0.0)
                // The percent value is read, but only the generic reading message is shown.
                showLoadingMsg("读取中...")
            }
            "com.belmerix.android.ble.disconnected" -> {
                val hasErrorInPair = event.getIntent().getBooleanExtra("has_error_in_pair", false)
                // Disconnection ends the sync: isConnecting is cleared, and if no readings came
                // in, the screen shows a toast and closes without uploading.
                isConnecting = false
                if (recordList.isEmpty()) {
                    showMessage("没有读取到血糖数据")
                    hideLoadingMsg()
                    return
                }
                showLoadingMsg("上传中...")
                // record_user_id is the logged-in user from UserProvider, while user_id is the
                // patient passed in the intent.
                val params = mutableMapOf<String, Any>(
                        "record_user_id" to UserProvider.getInstance().getUserId(),
                        "user_id" to userId,
                        "type" to 1,
                        "meterSn" to meterSn,
                        "timeZone" to "Asia/Shanghai",
                        "list" to Convert.formatJson(mutableListOf(recordList[recordList.size - 1]))
                )
                addBloodSugra(params)
                println("开始上传血糖数据\n${Gson().toJson(params)}")
            }
            "com.belmerix.android.ble.meter_sync_finish" -> {
                println(javaClass.simpleName + "==onBgmEvent==同步结束")
            }
        }
    }

    private fun addBloodSugra(params: Map<String, Any>) {
        val api = APIManager.getApi(Constants.BLOOD_BASE_URL, BloodSugarBleApi::class.java)
        api.addBloodSugra(params).observe(this@MeterUploadBloodSugarActivity, BaseObserver(object : BaseObserverCallBack<ApiResponse<Any>>() {
            override fun onSuccess(data: ApiResponse<Any>) {
                showMessage(data.message)
                // 刷新患者最近一次血糖
                FlutterBoostPlugin.singleton().sendEvent("FlutterEvent", mutableMapOf("From" to "UpdateLatestData"))
            }

            override fun onFail(message: String?) {
                showMessage(message)
            }

            // setResult is called nowhere else, so the caller gets RESULT_OK only when this
            // callback runs; every other exit leaves the default result.
            override fun onFinish() {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }))

    }
}
