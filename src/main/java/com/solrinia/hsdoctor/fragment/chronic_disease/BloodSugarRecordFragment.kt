/*
 * Records a blood-sugar reading, either typed in by hand or read from a bound meter over Bluetooth
 * LE, and posts it to the server. initView loads the user's bound meters and the daily-schedule
 * config; the config result fills coonfigMap and picks a default meal segment (label, mark and
 * period) from the current time. The manual upload button checks the typed value and posts one
 * reading with type 2. The meter button scans for a device whose name equals a bound meter's
 * serial, connects through the BLE manager, gathers glucose records from BgmEvents into
 * recordList, and posts them with type 1 when the meter disconnects. onStart registers the
 * EventBus subscriber and Bluetooth receiver that this flow depends on, and onStop stops scanning,
 * asks the BLE layer to disconnect and unregisters both.
 */
package com.solrinia.hsdoctor.fragment.chronic_disease

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.ParcelUuid
import android.os.Parcelable
import android.provider.Settings
import android.text.TextUtils
import android.text.format.Time
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.bigkoo.pickerview.TimePickerView
import com.belmerix.android.ble.BelmerixBleManager
import com.belmerix.android.ble.model.BaseSecurityRecord
import com.belmerix.android.ble.model.BelmerixBleParameters
import com.bumptech.glide.Glide
import com.idlefish.flutterboost.FlutterBoostPlugin
import com.jy.baselibrary.event.BgmEvent
import com.solrinia.hsdoctor.flutter.PageRouter
import com.jy.baselibrary.http.CRMBaseResponseList
import com.solrinia.hsdoctor.common.utils.Convert
import com.jy.baselibrary.utils.JYSpTool
import com.jy.baselibrary.widget.popup.PopupWindowListSelector
import com.tamsiree.rxkit.view.RxToast
import com.solrinia.hsdoctor.JYApplication
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.MeterUploadBloodSugarActivity
import com.solrinia.hsdoctor.activity.ble.BleActivity
import com.solrinia.hsdoctor.activity.ble.BloodMeterListActivity
import com.solrinia.hsdoctor.bean.UserInfo
import com.solrinia.hsdoctor.chronic_disease.bean.BloodMeterInfo
import com.solrinia.hsdoctor.chronic_disease.bean.record.BloodConfig
import com.solrinia.hsdoctor.chronic_disease.bean.record.BloodConfigItem
import com.solrinia.hsdoctor.common.utils.DateUtils
import com.solrinia.hsdoctor.fragment.BaseFragment
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.manager.UserManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import com.solrinia.hsdoctor.weiget.dialog.ConfirmCancelDialog

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedHashMap

import kotlin.jvm.JvmStatic

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 * The annotation drives generation of checkPermissionWithPermissionCheck and the two-argument
 * onRequestPermissionsResult extension, which route the location-permission outcome to
 * checkPermission, showDeniedForPermission or showNeverAskForPermission.
 */
@RuntimePermissions
class BloodSugarRecordFragment : BaseFragment(), View.OnClickListener, FlutterBoostPlugin.EventListener,
    UserManager.UserInfoObserver, BelmerixBleManager.BleLogListener {


    /**
     * When true, the ids come from the arguments, meters are fetched for recordUserId, the meter
     * button opens MeterUploadBloodSugarActivity instead of scanning, and every BgmEvent is
     * ignored.
     */
    private var fromFlutter: Boolean = false
    /**
     * Read once when the fragment is constructed; updateUserInfo is empty, so later user changes
     * do not reach this field or userId.
     */
    private var userInfo: UserInfo = UserManager.instance.userInfo
    /**
     * Defaults to the logged-in user's id and is replaced from the arguments only when fromFlutter
     * is true.
     */
    private var userId: Int = userInfo.id
    /**
     * Set only when fromFlutter is true; it is then sent as record_user_id and parsed with toInt
     * for the meter query.
     */
    private var recordUserId: String = ""
    private var isRetry = false
    /**
     * True from startScan until a matching device is found, the 4-second timeout fires, or
     * stopScan runs.
     */
    private var isScanning = false
    /**
     * True from connect until the disconnected event or stopScan; it prevents a second connect and
     * lets the timeout runnable know a device was found.
     */
    private var isConnecting = false
    private var isSyncAll = false
    /**
     * Bound meters from the server; an empty list switches the meter button to its binding state
     * and makes findDevice match nothing.
     */
    private var meterList: List<BloodMeterInfo> = ArrayList()
    /**
     * Chosen in refreshBaseInfo: the last meter with is_binding == 1, or the first meter when none
     * has it.
     */
    private var defaultBloodMeterInfo: BloodMeterInfo? = null
    /**
     * Serial of the default meter, sent as meterSn with meter uploads.
     */
    private var meterSn: String? = null
    /**
     * Posted with manual readings; filled either from the segment popup or from the time-based
     * choice in getConfigByLifeResult.
     */
    private var mark: String? = null
    private var period: String? = null
    /**
     * markList, periodList and lunchList are parallel: index i gives the label lunchList[i], the
     * mark markList[i] and the period periodList[i]. Example: index 2 gives label "早餐后", mark 1,
     * period 1.
     */
    private var markList: List<Int> = mutableListOf(0, 2, 1, 2, 1, 2, 1, 0)
    /**
     * Each period code except 5 and 0 appears at two neighbouring indexes (1 at 1–2, 2 at 3–4, 3
     * at 5–6), and the first index of each pair is the one used as a coonfigMap key.
     */
    private var periodList: List<Int> = mutableListOf(5, 1, 1, 2, 2, 3, 3, 0)
    private var lunchList: List<String> =
        mutableListOf("半夜", "空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前")
    /**
     * Keyed by period code as a string: "5" midnight, "1" breakfast, "2" lunch, "3" dinner, "0"
     * bedtime.
     */
    private val coonfigMap = HashMap<String, BloodConfigItem>()
    /**
     * Snapshot of the clock when the fragment is constructed; the year-to-minute fields below are
     * later overwritten by the date picker and drive both the picker preset and the segment
     * choice.
     */
    private val calendar = Calendar.getInstance()
    private var yearNow: Int = calendar[Calendar.YEAR]
    /**
     * Calendar.MONTH is zero-based, so one is added here and subtracted again in showDateSelector.
     */
    private var monthNow: Int = calendar[Calendar.MONTH] + 1
    private var dayNow: Int = calendar[Calendar.DAY_OF_MONTH]
    private var hourNow: Int = calendar[Calendar.HOUR_OF_DAY]
    private var minuteNow: Int = calendar[Calendar.MINUTE]

    /**
     * Formatted with the default locale at construction and shown only after the config request
     * succeeds.
     */
    private var currentDate: String = SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.time)

    /**
     * Readings collected from the meter as JSON-ready maps; cleared when a scan starts, when the
     * meter reports its record count, and after each upload.
     */
    private val recordList: MutableList<Any> = ArrayList()

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; it
     * only schedules mStopScanRunnable.
     */
    private val mHandler = Handler()
    private val mScanner = BluetoothLeScannerCompat.getScanner()
    /**
     * Posted 4000 ms after a scan starts; when it fires without a connection under way, the user
     * sees the not-found message and the button label is reset.
     */
    private val mStopScanRunnable = Runnable {
        isScanning = false
        mScanner.stopScan(mScanCallback)
        if (!isConnecting) {
            showMessage("没有找到你绑定的血糖仪")
            hideLoadingMsg()
        }
    }

    override fun initView(view: View) {
        arguments?.let {
            fromFlutter = it.getBoolean("fromFlutter")
            if (fromFlutter) {
                // toInt throws NumberFormatException if the argument is not a plain integer; "0"
                // is used when the key is absent.
                userId = it.getString("userId", "0").toInt()
                recordUserId = it.getString("recordUserId", "0")
            }
        }

        // Paired with unregisterObserver in onDestroy.
        UserManager.getInstance().registerObserver(this)

        this.view!!.findViewById<LinearLayout>(R.id.bloodMeterListView).visibility = View.VISIBLE

        // Both requests are asynchronous LiveData calls observed with this fragment as lifecycle
        // owner, so their results arrive after initView returns.
        getBloodMeter()
        getConfigByLife()

        // meterList is still empty here, so the button first shows its binding state until
        // getBloodMeterResult refreshes it.
        refreshBaseInfo()

        this.view!!.findViewById<LinearLayout>(R.id.bloodMeterListView).setOnClickListener {
            val intent = Intent(context, BloodMeterListActivity::class.java)
            // Request code 1001 reloads the meter list in onActivityResult when the result is OK.
            startActivityForResult(intent, 1001)
        }

        this.view!!.findViewById<LinearLayout>(R.id.recordTimeLayout).setOnClickListener {
            showDateSelector()
        }

        this.view!!.findViewById<LinearLayout>(R.id.mealSegmentLayout).setOnClickListener {
            showDiabetesTypeSelector()
        }

        // Builds a type-2 upload with an empty meterSn, unlike the type-1 meter uploads built in
        // onBgmEvent.
        this.view!!.findViewById<TextView>(R.id.uploadValueView).setOnClickListener {
            val bloodSugarValue =
                this.view!!.findViewById<EditText>(R.id.bloodSugarValue).text.toString()
            if (TextUtils.isEmpty(bloodSugarValue)) {
                RxToast.showToastShort("请输入血糖数值")
                return@setOnClickListener
            }
            // Range check in mmol/L, inclusive of 0.6 and 33.3. Input that is not a number fails
            // the check.
            val parsedValue = bloodSugarValue.toDoubleOrNull()
            if (parsedValue == null || parsedValue > 33.3 || parsedValue < 0.6) {
                RxToast.showToastShort("血糖值应在0.6~33.3之间")
                return@setOnClickListener
            }
            // LinkedHashMap keeps the keys in insertion order in the request body.
            val map: MutableMap<String, Any> = LinkedHashMap()
            if (fromFlutter) {
                map["record_user_id"] = recordUserId
            }
            map["user_id"] = userId
            map["type"] = 2
            map["meterSn"] = ""
            map["timeZone"] = "Asia/Shanghai"
            val list: MutableList<Any> = ArrayList()
            val listMap: MutableMap<String, Any> = LinkedHashMap()
            // recordTimeView holds "yyyy-MM-dd HH:mm"; appending ":00" makes it "yyyy-MM-dd
            // HH:mm:ss".
            listMap["measureDate"] =
                "${this.view!!.findViewById<TextView>(R.id.recordTimeView).text}:00"
            listMap["measureValue"] = bloodSugarValue
            listMap["mark"] = mark.toString()
            listMap["measureUnit"] = "mmol/L"
            listMap["period"] = period.toString()
            list.add(listMap)
            // The readings are serialized to one JSON string and sent as the single "list" field.
            val s = Convert.formatJson(list)
            map["list"] = s
            hideSoftInput()
            // addBloodSugra finishes the host activity on success and on failure.
            addBloodSugra(map)
        }

        this.view!!.findViewById<LinearLayout>(R.id.addMarkView).setOnClickListener {
            // Opens the Flutter route with a nested param map and request code 0, which
            // onActivityResult does not handle.
            val param = mutableMapOf("type" to "2", "fromNative" to "true")
            PageRouter.open(context, "shop:myCaseMedicalRecord", mutableMapOf("param" to param), 0)
        }
    }

    /**
     * Passes true for isSyncAll, which startScan only stores.
     */
    private fun uploadBlood() {
        startScan(true)
    }


    /**
     * Progress text is shown on the upload button itself; checkPermission compares this text with
     * the idle label to refuse a second upload while one is running.
     */
    private fun showLoadingMsg(msg: String) {
        view!!.findViewById<TextView>(R.id.tvUploadByMeter)?.text = msg
    }

    private fun hideLoadingMsg() {
        view!!.findViewById<TextView>(R.id.tvUploadByMeter)?.text = "自动上传"
    }

    private fun getBloodMeterResult(list: List<BloodMeterInfo>) {
        meterList = list
        refreshBaseInfo()
    }

    /**
     * The broadcast lets other screens reload their blood-sugar lists before the host activity is
     * finished.
     */
    private fun addBloodSugraResult() {
        recordList.clear()
        refreshBaseInfo()
        context?.sendBroadcast(Intent("com.solrinia.hsdoctor.refresh_blood_sugar_list"))
        activity?.finish()
    }

    /**
     * Stores the config as JSON under "key_blood_config"; throws NullPointerException if the
     * fragment has no context.
     */
    private fun getConfigByLifeResult(configBlood: BloodConfig) {
        val s = Convert.toJson(configBlood)
        JYSpTool.putString(context ?: throw NullPointerException(), "key_blood_config", s)
        coonfigMap[periodList[0].toString()] = configBlood.midnight
        // The breakfast window is widened to start at the wake-up time; this change happens after
        // the JSON was stored, so the saved copy keeps the original begin.
        configBlood.breakfast.begin = configBlood.wakeUp.begin
        coonfigMap[periodList[1].toString()] = configBlood.breakfast
        coonfigMap[periodList[3].toString()] = configBlood.lunch
        coonfigMap[periodList[5].toString()] = configBlood.dinner
        coonfigMap[periodList[7].toString()] = configBlood.bedtime

        // Shows the construction-time date and time, which the manual upload then uses unless the
        // picker changes it.
        view!!.findViewById<TextView>(R.id.recordTimeView).text = currentDate

        getConfigByLifeResult()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 returns from the meter list or from binding; 1003 returns from
        // MeterUploadBloodSugarActivity.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            getBloodMeter()
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            //绑定血糖仪返回
        } else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            //自动上传未同步记录返回
            activity?.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        UserManager.getInstance().unregisterObserver(this)
    }

    override fun onClick(v: View?) {

    }

    override fun layoutId() = R.layout.fragment_blood_sugar_record

    private fun getBloodMeter() {
        // Queries by recordUserId when fromFlutter is true, otherwise by userId; a non-numeric
        // recordUserId makes toInt throw.
        Api.bloodSugarBleApi.getBloodMeter(if (fromFlutter) recordUserId.toInt() else userId)
            .observe(
                this,
                BaseObserver(object : BaseObserverCallBack<ApiResponse<CRMBaseResponseList<BloodMeterInfo>>>() {
                    override fun onSuccess(result: ApiResponse<CRMBaseResponseList<BloodMeterInfo>>) {
                        // A response without data leaves meterList and the screen unchanged.
                        result.data?.let {
                            getBloodMeterResult(it.data)
                        }
                    }
                })
            )
    }

    private fun getConfigByLife() {
        // Always uses userId, also when fromFlutter is true.
        Api.bloodSugarBleApi.getConfigByLife(userId)
            .observe(
                this,
                BaseObserver(object : BaseObserverCallBack<ApiResponse<BloodConfig>>() {
                    override fun onSuccess(result: ApiResponse<BloodConfig>) {
                        result.data?.let {
                            getConfigByLifeResult(it)
                        }
                    }
                })
            )
    }

    /**
     * Both callbacks show the server message and then call addBloodSugraResult, so the screen
     * closes whatever the outcome.
     */
    private fun addBloodSugra(params: Map<String, Any>) {
        Api.bloodSugarBleApi.addBloodSugra(params)
            .observe(
                this,
                BaseObserver(object : BaseObserverCallBack<ApiResponse<Any>>() {
                    override fun onSuccess(result: ApiResponse<Any>) {
                        showMessage(result.message)
                        addBloodSugraResult()
                    }

                    override fun onFail(message: String?) {
                        showMessage(message)
                        addBloodSugraResult()
                    }
                })
            )
    }

    /**
     * Switches the meter button between the upload state and the binding state; each call replaces
     * the button's click listener.
     */
    private fun refreshBaseInfo() {
        if (meterList.size > 0) {
            view!!.findViewById<TextView>(R.id.tvUploadByMeter).text = "自动上传"
            view!!.findViewById<TextView>(R.id.tvUploadByMeter).background =
                resources.getDrawable(
                    R.drawable.bg_51bc60_btn,
                    resources.newTheme()
                )
            view!!.findViewById<TextView>(R.id.tvUploadByMeter).setOnClickListener {
                // The Flutter path hands the upload to MeterUploadBloodSugarActivity with request
                // code 1003, whose OK result finishes the host activity.
                if (fromFlutter) {
                    val intent =
                        Intent(context, MeterUploadBloodSugarActivity::class.java)
                    intent.putExtra("userId", userId.toString())
                    intent.putExtra("meterSn", defaultBloodMeterInfo?.meterSn)
                    startActivityForResult(intent, 1003)
                } else {
                    uploadBloodData()
                }
            }
            view!!.findViewById<TextView>(R.id.tvBloodMeterName).visibility = View.VISIBLE
            // Cleared first so a meter from an earlier list is not kept after the list changes.
            defaultBloodMeterInfo = null
            // The loop does not stop at the first match, so with several bound meters the last one
            // wins.
            for (info in meterList) {
                if (info.is_binding == 1) {
                    defaultBloodMeterInfo = info
                }
            }
            if (defaultBloodMeterInfo == null) {
                // Non-empty is guaranteed by the enclosing size check, so index 0 exists.
                defaultBloodMeterInfo = meterList[0]
            }
            view!!.findViewById<TextView>(R.id.tvBloodMeterName).text =
                defaultBloodMeterInfo?.meterName
            view!!.findViewById<TextView>(R.id.tvBloodMeterSn).text =
                defaultBloodMeterInfo?.meterSn
            meterSn = defaultBloodMeterInfo?.meterSn
            Glide.with(this).load(R.mipmap.ic_blood_meter)
                .into(view!!.findViewById<ImageView>(R.id.ivMeterIcon))
        } else {
            view!!.findViewById<TextView>(R.id.tvUploadByMeter).text = "去绑定"
            view!!.findViewById<TextView>(R.id.tvUploadByMeter).background =
                resources.getDrawable(
                    R.drawable.bg_878997_btn,
                    resources.newTheme()
                )
            view!!.findViewById<TextView>(R.id.tvUploadByMeter).setOnClickListener {
                //去绑定血糖仪
                val intent = Intent(context, BleActivity::class.java)
                // Uses 1001 so the meter list reloads after a successful binding.
                startActivityForResult(intent, 1001)
            }
            view!!.findViewById<TextView>(R.id.tvBloodMeterName).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvBloodMeterSn).text =
                "您还未绑定血糖仪,\n先去绑定血糖仪吧！"
            Glide.with(this).load(R.mipmap.ic_blood_meter_grey)
                .into(view!!.findViewById<ImageView>(R.id.ivMeterIcon))
        }
    }

    /**
     * Without an adapter only a message appears; a disabled adapter is asked to turn on, and no
     * scan starts until the next tap reaches the permission check.
     */
    private fun uploadBloodData() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter == null) {
            showMessage("当前设备不支持蓝牙功能")
        } else if (!adapter.isEnabled) {
            adapter.enable()
        } else {
            this@BloodSugarRecordFragment.checkPermissionWithPermissionCheck()
        }
    }

    /**
     * Called by the generated permission check once coarse location is granted; the scan needs a
     * default meter and an idle button.
     */
    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    fun checkPermission() {
        if (defaultBloodMeterInfo == null) {
            showMessage("没有默认血糖仪")
        } else {
            // Any progress text on the button means an upload is already running.
            if ("自动上传" == view!!.findViewById<TextView>(R.id.tvUploadByMeter)?.text) {
                //自动上传
                uploadBlood()
            } else {
                showMessage("正在上传中...")
            }
        }
    }

    /**
     * Runs when the user declines the request; confirming asks for the permission again.
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION)
    fun showDeniedForPermission() {
        context?.let {
            ConfirmCancelDialog(
                it,
                "搜索血糖仪需要您的\n位置权限\n请允许使用",
                object : ConfirmCancelDialog.OnConfirmCancelListener {
                    override fun onConfirm() {
                        this@BloodSugarRecordFragment.checkPermissionWithPermissionCheck()
                    }

                    override fun onCancel() {
                    }
                }).show()
        }
    }

    /**
     * Runs when the system no longer shows the prompt, so confirming opens the app's details page
     * in system settings.
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_COARSE_LOCATION)
    fun showNeverAskForPermission() {
        context?.let {
            ConfirmCancelDialog(
                it,
                "搜索血糖仪需要您的\n位置权限\n请允许使用",
                object : ConfirmCancelDialog.OnConfirmCancelListener {
                    override fun onConfirm() {
                        // Permission can only be granted from the app's system settings page now
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.fromParts("package", it.packageName, null)
                        this@BloodSugarRecordFragment.startActivity(intent)
                    }

                    override fun onCancel() {
                    }
                }
            ).show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the grant results to the generated dispatcher, which calls checkPermission or one
        // of the denial handlers.
        this@BloodSugarRecordFragment.onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Null messages are dropped; the toast appears near the top, offset 200 pixels down.
     */
    private fun showMessage(message: String?) {
        if (message != null) {
            val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.TOP, 0, 200)
            toast.show()
        }
    }

    /**
     * A scanned device matches when its advertised name equals the serial of any bound meter; a
     * device without a name never matches.
     */
    private fun findDevice(device: BluetoothDevice): Boolean {
        if (meterList.size == 0) {
            return false
        }
        var result = false
        for (insulinInfo in meterList) {
            if (insulinInfo.meterSn == device.name) result = true
        }
        return result
    }

    /**
     * On the first matching result it stops the scan and cancels the timeout; isConnecting keeps
     * repeated results for the same device from starting a second connection.
     */
    private val mScanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            // Results without a device are ignored.
            val device = result?.device ?: return
            println("BloodMeterMainFragment2==" + device.name)
            if (findDevice(device)) {
                mScanner.stopScan(this)
                mHandler.removeCallbacks(mStopScanRunnable)
                isScanning = false
                if (!isConnecting) {
                    connect(device)
                }
            }
        }
    }

    /**
     * A running scan is stopped first, and removeCallbacksAndMessages(null) drops its pending
     * timeout so it cannot end the new scan early.
     */
    private fun startScan(isSyncAll: Boolean = false) {
        recordList.clear()
        println("BloodMeterMainFragment2==开始搜索蓝牙设备 == isScanning=$isScanning isSyncAll=$isSyncAll")
        if (isScanning) {
            isScanning = false
            mHandler.removeCallbacksAndMessages(null)
            mScanner.stopScan(mScanCallback)
        }

        this.isSyncAll = isSyncAll
        // Low latency and no hardware batching so each advertisement is delivered as it arrives.
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setUseHardwareBatchingIfSupported(false)
            .build()

        val filters = ArrayList<ScanFilter>()
        // Only devices advertising this service UUID are reported; findDevice then narrows them by
        // name.
        val filter = ScanFilter.Builder()
            .setServiceUuid(ParcelUuid.fromString("0000fee0-0000-1000-8000-00805f9b34fb"))
            .build()
        filters.add(filter)
        isScanning = true
        try {
            showLoadingMsg("搜索中...")
            mScanner.startScan(filters, settings, mScanCallback)
            // The scan gives up after 4000 ms unless onScanResult cancels this runnable.
            mHandler.postDelayed(mStopScanRunnable, 4000)
        } catch (e: Exception) {
            // If starting the scan throws, only the flag is reset and no timeout is posted.
            isScanning = false
        }
    }

    /**
     * Called from onStop and when Bluetooth starts turning off; it also clears any pending
     * timeout.
     */
    private fun stopScan() {
        isConnecting = false
        mHandler.removeCallbacksAndMessages(null)
        if (isScanning) {
            isScanning = false
            mScanner.stopScan(mScanCallback)
        }
    }

    /**
     * Readings, progress and disconnection come back as BgmEvents handled in onBgmEvent; this
     * fragment is passed as the log listener.
     */
    private fun connect(device: BluetoothDevice) {
        showLoadingMsg("连接中...")
        isConnecting = true
        isRetry = false
        val parameters =
            BelmerixBleParameters.Builder(
                0L,
                0L,
                false,
                false, BelmerixBleParameters.Unit.MMOL_L
            ).build()
        // The manager instance is obtained with the application context rather than this
        // fragment's context.
        BelmerixBleManager.getInstance(JYApplication.getApplication(), parameters, this)
            .connect(device)
    }

    override fun onEvent(name: String, args: MutableMap<Any, Any>?) {

    }

    override fun updateUserInfo() {

    }

    override fun onAppendBleLog(log: String?) {
        println("BloodMeterMainFragment2==log==$log")
    }

    /**
     * Runs on the main thread; the Flutter path is skipped because its meter upload happens in
     * MeterUploadBloodSugarActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBgmEvent(event: BgmEvent) {
        if (fromFlutter) {
            return
        }

        println("BloodMeterMainFragment2==onBgmEvent==" + event.action)
        when (event.action) {
            "com.belmerix.android.ble.connecting" -> {

            }
            "com.belmerix.android.ble.check_record_count" -> {
                val device = event.intent.getParcelableExtra<Parcelable>("bluetooth_device") as BluetoothDevice
                println("BloodMeterMainFragment2==onBgmEvent==device=$device")
            }
            "com.belmerix.android.ble.get_brand_name" -> {
                val brandName = event.intent.getStringExtra("brand_name")
                println("BloodMeterMainFragment2==onBgmEvent==brandName=$brandName")
            }
            "com.belmerix.android.ble.get_model_name" -> {
                val modelName = event.intent.getStringExtra("model_name")
                println("BloodMeterMainFragment2==onBgmEvent==modelName=$modelName")
            }
            "com.belmerix.android.ble.get_ruid_and_total_from_meter" -> {
                // The meter reports its record count before sending records, so clearing here
                // keeps earlier readings out of this upload.
                recordList.clear()
                val ruid = event.intent.getIntExtra("ruid_from_meter", 0)
                val total = event.intent.getIntExtra("total_from_meter", 0)
                println("BloodMeterMainFragment2==onBgmEvent==ruid=$ruid")
                println("BloodMeterMainFragment2==onBgmEvent==total=$total")
            }
            "com.belmerix.android.ble.get_ten_error_code_and_battery_voltage" -> {
                val errorDateArraylist =
                    event.intent.getParcelableArrayListExtra<Parcelable>("ten_error_code")
                val batteryVoltage = event.intent.getIntExtra("battery_voltage", 0)
                println("BloodMeterMainFragment2==onBgmEvent==errorDateArraylist=$errorDateArraylist")
                println("BloodMeterMainFragment2==onBgmEvent==batteryVoltage=$batteryVoltage")
            }
            "com.belmerix.android.ble.get_firmware_version" -> {
                val firmwareVersion = event.intent.getStringExtra("firmware_version")
                println("BloodMeterMainFragment2==onBgmEvent==firmwareVersion=$firmwareVersion")
            }
            "com.belmerix.android.ble.get_glucose" -> {
                val record = event.intent.getParcelableExtra<Parcelable>("glucose_value") as BaseSecurityRecord
                println("BloodMeterMainFragment2==onBgmEvent==record=$record")
                val measureValue = record.glucose
                // Converts the meter's date from the DateUtils ymdhm pattern to ymdhms, the form
                // the server receives.
                val measureDate: String = DateUtils.transformationDate(
                    record.measureDateTime,
                    DateUtils.ymdhm,
                    DateUtils.ymdhms
                )
                // Meter marker codes mapped to the server's mark values
                val mark = when (record.marker) {
                    3 -> 1
                    2 -> 2
                    else -> 0
                }
                // Meter readings always carry period 0; only mark comes from the meter's marker.
                val period = 0
                val params: MutableMap<String, Any> = LinkedHashMap()
                params["measureDate"] = measureDate
                params["measureValue"] = measureValue
                params["mark"] = mark
                params["measureUnit"] = "mg/dL"
                params["period"] = period
                recordList.add(params)
                println("BloodMeterMainFragment2==onBgmEvent==params=$params")
            }
            "com.belmerix.android.ble.disconnected" -> {
                // Disconnection ends a read: everything gathered in recordList is sent as one
                // type-1 upload for meterSn, and the reply then finishes the activity.
                println("BloodMeterMainFragment2==onBgmEvent==hasError=" + event.intent.getBooleanExtra("has_error_in_pair", false))
                isConnecting = false
                showLoadingMsg("上传中...")
                val map: MutableMap<String, Any> = LinkedHashMap()
                map["user_id"] = userId
                map["type"] = 1
                map["meterSn"] = meterSn.toString()
                map["timeZone"] = "Asia/Shanghai"
                val s = Convert.formatJson(recordList)
                map["list"] = s
                addBloodSugra(map)
            }
            "com.belmerix.android.ble.syncing" -> {
                // The percentage arrives as a double and is truncated, so 57.9 shows as 57.
                val percent = event.intent.getDoubleExtra("percent", 0.0).toInt()
                println("BloodMeterMainFragment2==onBgmEvent==percent=$percent")
                showLoadingMsg("读取中${percent}%")
            }
            "com.belmerix.android.ble.meter_sync_finish" -> {
                println("BloodMeterMainFragment2==onBgmEvent==同步结束")
            }
        }
    }

    /**
     * Paired with onStop; both the EventBus subscription and the receiver exist only while the
     * fragment is started.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        context?.registerReceiver(mReceiver, filter)
    }

    /**
     * Stops scanning before asking the BLE layer to disconnect, then removes both listeners so no
     * further events reach a stopped fragment.
     */
    override fun onStop() {
        super.onStop()
        stopScan()
        context?.sendBroadcast(Intent("com.belmerix.android.ble.disconnect"))
        EventBus.getDefault().unregister(this)
        context?.unregisterReceiver(mReceiver)
    }

    /**
     * Only STATE_TURNING_OFF triggers an action, which stops any scan and clears isConnecting.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            when (action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    val state =
                        intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
                    when (state) {
                        BluetoothAdapter.STATE_TURNING_OFF -> stopScan()
                    }
                }
            }
        }
    }

    /**
     * Hides the keyboard for the fragment's window and clears focus from recordTimeView before a
     * popup or upload.
     */
    private fun hideSoftInput() {
        val inputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            view?.windowToken,
            0
        )
        view!!.findViewById<TextView>(R.id.recordTimeView).clearFocus()
    }

    /**
     * Each DiabetesType.type is an index into the parallel lists; picking "午餐后" (type 4) sets mark
     * 1 and period 2.
     */
    private fun showDiabetesTypeSelector() {
        hideSoftInput()

        val popWin = object : PopupWindowListSelector<DiabetesType>(context) {
            override fun showText(item: DiabetesType): String {
                return item.name
            }

            override fun onItemSelected(item: DiabetesType) {
                this@BloodSugarRecordFragment.view!!.findViewById<TextView>(R.id.mealSegmentView).text = item.name
                mark = markList[item.type].toString()
                period = periodList[item.type].toString()
            }

            override fun textGravity(): Int {
                return Gravity.CENTER
            }

            override fun title(): String {
                return ""
            }
        }
        val activityList = ArrayList<DiabetesType>()
        activityList.add(DiabetesType(0, "半夜"))
        activityList.add(DiabetesType(1, "空腹"))
        activityList.add(DiabetesType(2, "早餐后"))
        activityList.add(DiabetesType(3, "午餐前"))
        activityList.add(DiabetesType(4, "午餐后"))
        activityList.add(DiabetesType(5, "晚餐前"))
        activityList.add(DiabetesType(6, "晚餐后"))
        activityList.add(DiabetesType(7, "睡前"))
        popWin.items = activityList
        // The popup is shown at the bottom of the activity's decor view.
        popWin.showAtLocation(activity?.window?.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Chooses the meal segment from hourNow and minuteNow; coonfigMap is a HashMap, so entries are
     * tried in no set order and the first window that contains the time wins, leaving label, mark
     * and period unchanged when none does.
     */
    private fun getConfigByLifeResult() {
        for (item in coonfigMap.entries) {
            val configBloodItem = item.value
            val begin = configBloodItem.begin
            val middle = configBloodItem.middle
            val end = configBloodItem.end

            // Each time string must be in "H:mm" form with a colon; split followed by toInt throws
            // otherwise.
            val beginTimes = begin.split(":")
            val endTimes = end.split(":")

            val beginHour = beginTimes[0].toInt()
            val beginMin = beginTimes[1].toInt()
            val endHour = endTimes[0].toInt()
            val endMin = endTimes[1].toInt()

            // Without a middle time the whole begin–end window maps to the first index whose
            // period equals the key.
            if (TextUtils.isEmpty(middle)) {
                if (isCurrentInTimeScope(
                        beginHour,
                        beginMin,
                        endHour,
                        endMin,
                        hourNow,
                        minuteNow
                    )
                ) {
                    for (i in 0..7) {
                        if (periodList[i].toString() == item.key) {
                            view!!.findViewById<TextView>(R.id.mealSegmentView).text =
                                lunchList[i]
                            mark = markList[i].toString()
                            period = periodList[i].toString()
                            return
                        }
                    }
                }
            } else {
                // With a middle time, begin–middle maps to the first index of the key's pair and
                // middle–end to the next one. Example: lunch key "2" is index 3; if middle is
                // 12:00 and the time is 13:00, index 4 is chosen: "午餐后", mark 1, period 2.
                val middleTimes = middle.split(":")
                val middleHour = middleTimes[0].toInt()
                val middleMin = middleTimes[1].toInt()
                if (isCurrentInTimeScope(
                        beginHour,
                        beginMin,
                        middleHour,
                        middleMin,
                        hourNow,
                        minuteNow
                    )
                ) {
                    for (i in 0..7) {
                        if (periodList[i].toString() == item.key) {
                            view!!.findViewById<TextView>(R.id.mealSegmentView).text =
                                lunchList[i]
                            mark = markList[i].toString()
                            period = periodList[i].toString()
                            return
                        }
                    }
                }
                if (isCurrentInTimeScope(middleHour, middleMin, endHour, endMin, hourNow, minuteNow)) {
                    for (i in 0..7) {
                        if (periodList[i].toString() == item.key) {
                            view!!.findViewById<TextView>(R.id.mealSegmentView).text =
                                lunchList[i + 1]
                            mark = markList[i + 1].toString()
                            period = periodList[i + 1].toString()
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds three Time values on today's date, each set to the given hour and minute; all bounds
     * are inclusive.
     */
    private fun isCurrentInTimeScope(
        beginHour: Int,
        beginMin: Int,
        endHour: Int,
        endMin: Int,
        currentHour: Int,
        currentMin: Int
    ): Boolean {
        val date = System.currentTimeMillis()
        val currentTime = Time()
        currentTime.set(date)
        currentTime.hour = currentHour
        currentTime.minute = currentMin

        val dawn = Time()
        dawn.set(date)
        dawn.hour = beginHour
        dawn.minute = beginMin

        val dusk = Time()
        dusk.set(date)
        dusk.hour = endHour
        dusk.minute = endMin

        var result: Boolean

        // An equal begin and end also takes the else branch, which then matches any time of day.
        if (dawn.before(dusk)) {
            result = !currentTime.before(dawn) && !currentTime.after(dusk)
        } else {
            // The range crosses midnight: move the start back one day
            dawn.set(dawn.toMillis(true) - 24 * 60 * 60 * 1000)
            result = !currentTime.before(dawn) && !currentTime.after(dusk)
            val nextTime = Time()
            // Adds today's occurrence of the start. Example: 22:00–06:00 with the time at 23:30
            // fails the first check (after 06:00) but passes this one, 05:00 passes the first, and
            // 12:00 fails both.
            nextTime.set(dawn.toMillis(true) + 24 * 60 * 60 * 1000)
            if (!currentTime.before(nextTime)) {
                result = true
            }
        }
        return result
    }

    /**
     * The picker opens on the stored year-to-minute fields and shows no seconds; a pick updates
     * those fields and re-runs the segment choice for the new time.
     */
    private fun showDateSelector() {
        hideSoftInput()

        val selectedDate = Calendar.getInstance()
        selectedDate.set(Calendar.YEAR, yearNow)
        selectedDate.set(Calendar.MONTH, monthNow - 1)
        selectedDate.set(Calendar.DAY_OF_MONTH, dayNow)
        selectedDate.set(Calendar.HOUR_OF_DAY, hourNow)
        selectedDate.set(Calendar.MINUTE, minuteNow)

        val pvTime = TimePickerView.Builder(
            context,
            TimePickerView.OnTimeSelectListener { date, v ->
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
                view!!.findViewById<TextView>(R.id.recordTimeView).text =
                    simpleDateFormat.format(date)
                // Each part is read back with its own pattern so the stored fields match the shown
                // text.
                yearNow = SimpleDateFormat("yyyy").format(date).toInt()
                monthNow = SimpleDateFormat("MM").format(date).toInt()
                dayNow = SimpleDateFormat("dd").format(date).toInt()
                hourNow = SimpleDateFormat("HH").format(date).toInt()
                minuteNow = SimpleDateFormat("mm").format(date).toInt()
                getConfigByLifeResult()
            })
            .setTitleText("请选择日期")
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .isCenterLabel(false)
            .setDate(selectedDate)
            .build()

        pvTime.decorView = activity?.window?.decorView as ViewGroup
        pvTime.show()
    }

    /**
     * type indexes markList, periodList and lunchList; name is the text shown in the popup.
     */
    inner class DiabetesType(var type: Int, var name: String)

    companion object {
        @JvmStatic
        fun newInstance(fromFlutter: Boolean, userId: String, recordUserId: String): Fragment {
            val fragment = BloodSugarRecordFragment()
            fragment.arguments = Bundle().apply {
                putBoolean("fromFlutter", fromFlutter)
                putString("userId", userId)
                putString("recordUserId", recordUserId)
            }
            return fragment
        }
    }
}
