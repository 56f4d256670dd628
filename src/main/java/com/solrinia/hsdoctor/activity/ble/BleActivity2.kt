/*
 * Lets the user find nearby Bluetooth LE blood glucose meters, pick one, read its model and
 * firmware, and register it with the server for the current user. Control starts at the rescan
 * button, goes through the Bluetooth and location-permission checks, and then reaches
 * seachBlueTooth. That method starts a BindingBleController whose callbacks fill the list, report
 * the connection state, signal progress and deliver the meter info. Tapping a row and confirming
 * connects through the callback the controller supplied. A 15-second timeout is posted on
 * processHandler and re-armed on each progress signal. The registration result then either
 * finishes the activity or resets the prompt texts.
 */
package com.solrinia.hsdoctor.activity.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.tamsiree.rxkit.view.RxToast
import com.tamsiree.rxui.view.dialog.RxDialogLoading
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.BaseActivity
import com.solrinia.hsdoctor.adapter.blood.BloodMeterListAdapter
import com.solrinia.hsdoctor.ble.controller.BindingBleController
import com.solrinia.hsdoctor.chronic_disease.bean.BloodMeterInfo
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.manager.UserManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import com.solrinia.hsdoctor.weiget.dialog.ConfirmCancelDialog
import kotlinx.android.synthetic.main.kt_activity_blood_meter_binding.*
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates checkPermissionWithPermissionCheck and the two-argument
 * onRequestPermissionsResult helper from the annotated methods below.
 */
@RuntimePermissions
class BleActivity2 : BaseActivity(), KtBleContract.View, View.OnClickListener {
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Carries only the data-timeout runnable, so it can be cancelled and reposted on its own.
     */
    private val processHandler = Handler()
    private val _handler = Handler()
    private var dialog: RxDialogLoading? = null


    private var adapter = BloodMeterListAdapter()
    private var datas = mutableListOf<BloodMeterInfo>()
    private var bindingBleController: BindingBleController? = null

    /**
     * Holds the devices in the same order as the adapter rows built from them, so a row position
     * indexes straight into this list.
     */
    var deviceList: List<BluetoothDevice> = mutableListOf()
    /**
     * Supplied by the controller with every scan result and invoked once the user confirms a row.
     */
    var _connect2Device: ((BluetoothDevice) -> Unit)? = null
    /**
     * The confirmed device: its name becomes the meter serial and its address the device id sent
     * to the server.
     */
    var _device: BluetoothDevice? = null
    private var userInfo = UserManager.instance.userInfo


    /**
     * Stopping the controller here ends any scan or connection still running when the screen
     * closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        _handler.removeCallbacksAndMessages(null)
        bindingBleController?.stop()
    }

    override fun initLayout() {
        setContentView(R.layout.kt_activity_blood_meter_binding)
    }

    override fun initView() {
        lightModule()
        dialog = RxDialogLoading(this)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvBloodMeterList?.layoutManager = layoutManager
        rvBloodMeterList?.adapter = adapter

        tvStopScan?.setOnClickListener(this)
        tvRescan?.setOnClickListener(this)
        adapter?.setOnItemClickListener { _, _, position ->
            if (deviceList.size == 0) {
                toast("缓存数据, 请重新搜索")
                return@setOnItemClickListener
            }
            val device = deviceList[position]
            ConfirmCancelDialog(this@BleActivity2, "确认绑定 ${device.name} ？",
                    object : ConfirmCancelDialog.OnConfirmCancelListener {
                override fun onConfirm() {

                    // Stored before connecting so the result callback can read the device's name
                    // and address afterwards.
                    _device = device
                    _connect2Device?.invoke(device)
                }

                override fun onCancel() {}
            }).show()

        }
    }

    /**
     * Any earlier controller is stopped before a new one is built, so only one scan or connection
     * runs at a time.
     */
    private fun seachBlueTooth() {
        showLoadingDialog("设备搜索中... 请不要离开")
        bindingBleController?.stop()


        //初始化
        bindingBleController = BindingBleController(
                this@BleActivity2,
                BluetoothAdapter.getDefaultAdapter(),
                getSystemService(Context.LOCATION_SERVICE) as LocationManager
        )
        // The progress callback cancels and reposts the timeout, so it fires only after 15 s with
        // no progress. The result callback cancels the timeout, stops the controller, hides the
        // dialog and registers the meter. Its map must hold String values under model_name and
        // firmware_version, because of the casts.
        bindingBleController?.start(
                devices = { devices, connect2Device ->
                    this._connect2Device = connect2Device

                    hideLoadingDialog()
                    if (devices.size == 0) {
                        toast("暂未搜索到附近血糖仪,请开启血糖仪")
                        datas.clear()
                        adapter.setList(datas)
                    } else {
                        datas.clear()
                        // deviceList is replaced before the rows are rebuilt so positions stay
                        // aligned, for example row 2 maps to devices[2].
                        deviceList = devices
                        for (device in devices) {
                            val info = BloodMeterInfo(BloodMeterInfo.Type.SCAN_RESULT, device.name, device.address)
                            datas?.add(info)
                            println("BLE--BleActivity.bindingBle==>${device.name}====>${device.address}")
                        }
                        adapter.setList(datas)

                        rlScanningLayout?.visibility = View.VISIBLE
                    }
                }, connectStatus =  {
            if(it){
                rlScanningLayout?.visibility = View.GONE
                showLoadingDialog("血糖仪数据加载中...")

                processHandler.postDelayed(
                        processRunnable,
                        15 * 1000.toLong()
                )
            }
        }, processHandler =  {
            processHandler.removeCallbacks(processRunnable)
            processHandler.postDelayed(
                    processRunnable,
                    15 * 1000.toLong()
            )
        }, result =
        { info ->
            handler.removeCallbacksAndMessages(null)
            processHandler.removeCallbacks(processRunnable)

            bindingBleController?.stop()
            hideLoadingDialog()
            println("BLE--通过指令获取的蓝牙信息==$info")

            tvModelName.text = "${info["model_name"] as String}\n${info["firmware_version"] as String}"
            tvModelAddress?.let {
                // The same device name that is shown here is sent as meterSn.
                it.text = "血糖仪编号: ${_device?.name}"
            }

            tvSearch?.let {
                it.setText("绑定中...")
            }


            val bloodMeterInfo = BloodMeterInfo()
            bloodMeterInfo.meterSn = _device?.name
            bloodMeterInfo.meterFirmware = info["firmware_version"].toString()
            bloodMeterInfo.meterName = info["model_name"].toString()
            bloodMeterInfo.deviceId = _device?.address
            addBloodMeter(bloodMeterInfo)
        }
        )

    }

    /**
     * 获取数据超时后停止连接并关闭加载框
     */
    private val processRunnable = Runnable {
        println("BloodMeterMainFragment==>processRunnable===${bindingBleController?.isConnected()}")

        RxToast.showToastShort("获取数据超时，请重试。")
        bindingBleController?.stop()
        hideLoadingDialog()
    }

    /**
     * Shows the dialog non-cancelable only when it is not already visible. If it is showing, this
     * call dismisses it instead of changing the text, so a second call in a row closes it.
     */
    private fun showLoadingDialog(msg: String) {
        if (dialog != null && !dialog!!.isShowing) {
            dialog?.setLoadingText(msg)
            dialog!!.setCancelable(false)
            dialog!!.show()
        } else {
            dialog!!.dismiss()
        }
    }

    /**
     * Dismisses only a dialog that is actually visible, so extra calls do nothing.
     */
    private fun hideLoadingDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog?.let {
                it.dismiss()
            }

        }
    }

    override fun onClick(v: View?) {
        when {
            v?.getId() == R.id.tvStopScan -> {
                // Stopping from the button also hides the scan panel, but the rows already listed
                // stay.
                bindingBleController?.stop()
                rlScanningLayout?.visibility = View.GONE
            }
            v?.getId() == R.id.tvRescan -> {
                // Rescans go through seachDevice so the Bluetooth and permission checks run each
                // time.
                seachDevice(v!!)

            }
        }
    }

    override fun addBloodMeterSuccess() {
        // Returns the launching intent unchanged with RESULT_OK to the caller.
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun addBloodMeterFail() {
        // Puts the texts back to the pre-binding prompt so the user can search again.
        tvModelName.text = ""
        tvModelAddress?.let {
            it.text = "请将血糖仪靠近手机，\n 整个过程请不要关闭蓝牙。"
        }

        tvSearch?.let {
            it.setText("搜索血糖仪")
        }
    }

    private fun addBloodMeter(bloodMeterInfo: BloodMeterInfo) {
        // The request LiveData is observed with this activity as lifecycle owner. BaseObserver
        // routes the response to onSuccess or onFail.
        Api.getBloodSugarBleApi().addBloodMeter(userInfo.id, 1, bloodMeterInfo.meterSn, bloodMeterInfo.meterName, bloodMeterInfo.meterFirmware, bloodMeterInfo.deviceId)
                .observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<Any>>() {
                    override fun onSuccess(data: ApiResponse<Any>) {
                        addBloodMeterSuccess()
                    }

                    override fun onFail(message: String) {
                        super.onFail(message)
                        this@BleActivity2.addBloodMeterFail()
                    }
                }))
    }


    /**
     * With no adapter it shows a toast and returns. With Bluetooth off it only calls enable() and
     * does not scan, so the user has to tap again. With Bluetooth on it checks the location
     * permissions before scanning.
     */
    fun seachDevice(view: View) {
        //判断是否开启蓝牙
        val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: run {
            RxToast.showToastShort("当前设备不支持蓝牙功能")
            return
        }
        if (!mBluetoothAdapter.isEnabled()) { //没打开蓝牙时
            mBluetoothAdapter.enable()
        } else {
            checkPermissionWithPermissionCheck()
        }

    }

    /**
     * Called directly by the generated check when both location permissions are granted.
     */
    @NeedsPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
    fun checkPermission() {
        seachBlueTooth()
    }

    /**
     * On confirm it requests the permissions again through the generated check. Cancel leaves the
     * scan unstarted.
     */
    @OnShowRationale(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
    fun showDeniedForPermission() {
        ConfirmCancelDialog(this@BleActivity2, "搜索血糖仪需要您的\n位置权限\n请允许使用", object : ConfirmCancelDialog.OnConfirmCancelListener {
            override fun onConfirm() {
                checkPermissionWithPermissionCheck()
            }

            override fun onCancel() {}
        }).show()

    }

    /**
     * Once the system no longer shows the request, confirming opens this app's details page in
     * Settings, where the permission can be granted.
     */
    @OnNeverAskAgain(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
    fun showNeverAskForPermission() {
        ConfirmCancelDialog(this@BleActivity2, "搜索血糖仪需要您的\n位置权限\n请允许使用", object : ConfirmCancelDialog.OnConfirmCancelListener {
            override fun onConfirm() {
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            }

            override fun onCancel() {}
        }).show()

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the generated helper so that checkPermission or the denial handlers
        // run.
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
