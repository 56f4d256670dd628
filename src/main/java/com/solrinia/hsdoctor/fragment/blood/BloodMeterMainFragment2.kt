/*
 * Shows a blood-glucose screen: the user's profile, their registered meters, and two pages
 * (records and charts) in a ViewPager with a row of indicator dots. Readings are uploaded either
 * by hand through a dialog or from a Bluetooth meter. The meter path runs refreshBaseInfo, which
 * picks the default meter and wires the button, then uploadBloodData, then the permission-gated
 * checkPermission, then uploadBlood. That last step scans, connects, receives readings and posts
 * them through addBloodSugra. addBloodSugraResult then reloads both pages. The upload button's
 * label doubles as the busy flag, and the observers registered in initView are removed in
 * onDestroy.
 */
package com.solrinia.hsdoctor.fragment.blood

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.idlefish.flutterboost.FlutterBoostPlugin
import com.jy.baselibrary.http.CRMBaseResponseList
import com.solrinia.hsdoctor.common.utils.Convert
import com.jy.baselibrary.utils.JYSpTool
import com.jy.baselibrary.utils.UIUtils
import com.orhanobut.logger.Logger
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.ble.BleActivity
import com.solrinia.hsdoctor.activity.ble.BloodMeterListActivity
import com.solrinia.hsdoctor.ble.controller.BindingBleController
import com.solrinia.hsdoctor.chronic_disease.bean.BloodMeterInfo
import com.solrinia.hsdoctor.chronic_disease.bean.record.BloodConfig
import com.solrinia.hsdoctor.flutter.PageRouter
import com.solrinia.hsdoctor.fragment.BaseFragment
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.manager.UserManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import com.solrinia.hsdoctor.weiget.dialog.ConfirmCancelDialog
import com.solrinia.hsdoctor.weiget.dialog.ConfirmDialog
import com.solrinia.hsdoctor.weiget.dialog.UploadBloodDialog

import de.hdodenhof.circleimageview.CircleImageView

import java.util.HashMap

import kotlinx.android.synthetic.main.kt_fragment_blood_meter.*

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates checkPermissionWithPermissionCheck and the two-argument
 * onRequestPermissionsResult used below from the annotated methods of this class.
 */
@RuntimePermissions
class BloodMeterMainFragment2 :BaseFragment(),BloodMeterMainContract.View
    ,ViewPager.OnPageChangeListener
    ,View.OnClickListener
    ,FlutterBoostPlugin.EventListener
    ,UserManager.UserInfoObserver{

    // Handed over by the controller with each scan result; invoking it with a device starts the
    // connection to that device.
    var _connect2Device: ((BluetoothDevice) -> Unit)? = null
    var _device: BluetoothDevice? = null
    private var currentIndex = 0

    // Index 0 must be the record page and the last index the chart page. The refresh functions
    // cast by index, and the indicator count reads the page at lastIndex.
    private var fragments:MutableList<Fragment> = mutableListOf()
    private val _handler = Handler()
    // A snapshot of the user, replaced only in updateUserInfo when UserManager reports a change.
    private var userInfo= UserManager.instance.userInfo
    // Serial of the default meter, set in refreshBaseInfo and sent with Bluetooth uploads; before
    // any meter list arrives, toString turns it into the text "null".
    private var meterSn:String? = null
    private var meterList: MutableList<BloodMeterInfo> = mutableListOf()
    /**
     * The pages take callbacks into this fragment, which the fragment manager can't give back to
     * the pages it restores after a recreation: they are not restored, and initView builds them
     * again with their callbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
    }

    override fun initView(view: View) {
        // Both registrations are undone in onDestroy, so every initView must be matched by a
        // destroy.
        UserManager.getInstance().registerObserver(this)
        FlutterBoostPlugin.singleton().addEventListener("BloodEvent",this)

        // The list outlives the view, so a second initView on the same instance reuses the
        // existing pages instead of adding duplicates.
        if (fragments.isEmpty()) {
            fragments.add(BloodRecordFragment({
                refreshBloodRecordData()
                refreshBloodChartData()
            }))
            // Maps the chart's inner page to a dot after the record dot. With two outer pages,
            // inner page 0 selects dot 1 and inner page 2 selects dot 3. The !! throws if the
            // chart passes null.
            fragments.add(BloodChartMainFragment({pageIndex->
                selectedPage(fragments.size-1+pageIndex!!)
            }))
        }
        // With this behavior only the visible page is resumed; the others stay at most started.
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
            override fun getItem(position: Int): Fragment {
                return fragments.get(position)
            }

            override fun getCount(): Int {
               return fragments.size
            }


        }
        // A limit equal to the page count keeps every page attached rather than letting the pager
        // drop the off-screen one.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.addOnPageChangeListener(this)

        // Runs one second later; if the fragment's view is gone by then, it returns without
        // touching indicatorLayout.
        handler.postDelayed({
            this.view ?: return@postDelayed
            // One dot for the record page plus one per chart sub-page. For example, 2 pages and 3
            // chart sub-pages give 2 + 3 − 1 = 4 dots.
            var size = fragments.size +(fragments.get(fragments.lastIndex) as BloodChartMainFragment).getFragmentSize()-1
            for(index in 0 until size){
                val view = View(context)
                view.background = resources.getDrawable(R.drawable.bg_indicator)
                val lp = LinearLayout.LayoutParams(UIUtils.dip2px(10),UIUtils.dip2px(10))
                // Margins are raw pixels, while the dot size is converted from dp.
                lp.leftMargin = 10
                lp.rightMargin = 10
                indicatorLayout.addView(view,lp)
            }
            // Re-applies the current page so the freshly built dots match what is shown.
            selectedPage(currentIndex)
        },1000)


        getBloodMeter()
        getConfigByLife()
        setUserInfo()
        refreshBaseInfo()

        tvBloodManager.setOnClickListener(this)
        tvUploadHand.setOnClickListener(this)

        refreshBloodMeter.setOnClickListener {
            getBloodMeter()
            setUserInfo()
        }
    }

    // Clears every dot, then selects the one at index; an index past the last dot leaves none
    // selected, since getChildAt returns null.
    private fun selectedPage(index:Int){
        indicatorLayout.apply {
            if (childCount>=0){
                for (i in 0..childCount){
                    indicatorLayout.getChildAt(i)?.setSelected(false)
                }
            }
           indicatorLayout.getChildAt(index)?.setSelected(true)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    // position is the outer pager's index, so arriving on the chart page selects dot 1 until the
    // chart reports its own sub-page.
    override fun onPageSelected(position: Int) {
        currentIndex =position
        selectedPage(currentIndex)
    }

    private var bindingBleController: BindingBleController? = null


    private var defaultBloodMeterInfo: BloodMeterInfo? = null

    // Replaces any connected controller with a new one and passes five callbacks: the scan result,
    // connection status, received readings, progress, and a last one that only restores the idle
    // label.
    private fun uploadBlood() {
        context?.let {
            if(bindingBleController != null && bindingBleController!!.isConnected){
                bindingBleController!!.stop()
            }
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            bindingBleController = BindingBleController(it, bluetoothAdapter, locationManager)
            // The label now differs from the idle text, which makes checkPermission refuse a
            // second start until the label is reset.
            showLoadingMsg("搜索中...")
            bindingBleController?.upload({
                                            devices,connect2Device ->
                _connect2Device = connect2Device
                hideLoadingMsg()
                // The label was already reset above, so an empty scan only needs the dialog.
                if (devices.size == 0) {
                    context?.let {
                        ConfirmDialog(it, "暂未搜索到附近血糖仪\n请开启血糖仪", onConfirmListener = object : ConfirmDialog.OnConfirmListener {
                            override fun onConfirm() {
                            }
                        }).show()
                    }

                } else {
                    // Only a scanned device whose name equals the default meter's serial gets
                    // chosen. If several match, the last one wins, and _device is cleared at the
                    // start of each upload.
                    _device = null
                    devices.forEach {
                        if (it.name == defaultBloodMeterInfo?.meterSn) {
                            _device = it
                        }
                    }
                    if (_device == null) {
                        showMessage("没有匹配到默认的血糖仪")
                    }  else{
                        _connect2Device?.invoke(_device!!)
                    }
                }
            }, {
                println("connectStatus $it")
                // On connect, a 15-second timeout starts; a failed or lost connection just
                // restores the idle label.
                if(it){
                    showLoadingMsg("读取中...")
                    processHandler.postDelayed( processRunnable,15000)
                }else{
                    hideLoadingMsg()
                }
            }, {
                list ->
                handler.removeCallbacksAndMessages(null)
                processHandler.removeCallbacks( processRunnable)
                bindingBleController?.stop()
                if (list.size > 0) {
                    requireView().findViewById<TextView>(R.id.tvUploadByMeter)?.text = "上传中"
                    var params = mutableMapOf<String, Any>()
                    params["user_id"] = UserManager.instance.userInfo.id
                    params["type"] = 1
                    params["meterSn"] = meterSn.toString()
                    params["timeZone"] = "Asia/Shanghai"
                    // The readings travel as one JSON string in the list field, with a fixed time
                    // zone and the default meter's serial.
                    params["list"] = Convert.formatJson(list as MutableList<Any>)
                    addBloodSugra(params)
                } else {
                    hideLoadingMsg()
                    context?.let{
                        ConfirmDialog(it, "血糖仪中暂无数据\n请先测量", onConfirmListener = object : ConfirmDialog.OnConfirmListener {
                            override fun onConfirm() {
                            }
                        }).show()
                    }
                }
            },{
                // Each progress event pushes the deadline back, so the timeout fires only after 15
                // seconds without progress.
                processHandler.removeCallbacks( processRunnable)
                processHandler.postDelayed( processRunnable,15000)
            },{
                hideLoadingMsg()
            })
        }

    }


    private val processHandler: Handler = Handler()
    // Fires when the deadline passes: it reports the timeout, stops the controller and restores
    // the idle label.
    private val processRunnable = Runnable{
        println("BloodMeterMainFragment==>processRunnable===${bindingBleController?.isConnected}")
        showMessage("获取数据超时，请重试。")

        bindingBleController?.stop()
        hideLoadingMsg()
    }
    // requireView throws IllegalStateException if a callback lands after the view is destroyed.
    private fun showLoadingMsg(msg:String){
       requireView().findViewById<TextView>(R.id.tvUploadByMeter)?.text = msg
    }

    private fun hideLoadingMsg(){
        requireView().findViewById<TextView>(R.id.tvUploadByMeter)?.text = "自动上传"
    }

    override fun getBloodMeterResult(list: MutableList<BloodMeterInfo>) {
        meterList = list
        refreshBaseInfo()
    }

    // Reached after both success and failure of an upload. refreshBaseInfo resets the label when
    // meters exist, and both pages reload their data.
    override fun addBloodSugraResult() {
        refreshBaseInfo()
        refreshBloodRecordData()
        refreshBloodChartData()
    }

    private fun refreshBloodRecordData(){
        (fragments.get(0) as BloodRecordFragment).refreshData()
    }

    private fun refreshBloodChartData(){
        (fragments.get(1) as BloodChartMainFragment).refreshData()
    }

 override fun getConfigByLifeResult(resut: BloodConfig) {
     // Caches the config as JSON under key_blood_config; throws NullPointerException if the
     // fragment is detached.
     JYSpTool.putString(context?:throw NullPointerException(),"key_blood_config",Convert.toJson(resut))
    }


    //设备跳转回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 is the request code of both BleActivity and BloodMeterListActivity, so either
        // returning OK reloads the meter list; code 1003 from the shop page is not handled here.
        if(requestCode == 1001 && resultCode==Activity.RESULT_OK){
            getBloodMeter()
        }

    }

    // Cancels the delayed tasks, ends any Bluetooth session and drops both registrations from
    // initView.
    override fun onDestroy() {
        super.onDestroy()
        _handler.removeCallbacksAndMessages(null)
        processHandler.removeCallbacks(processRunnable)
         bindingBleController?.stop()
        UserManager.getInstance().unregisterObserver(this)
        FlutterBoostPlugin.singleton().removeEventListener(this)
    }

    override fun layoutId(): Int {
        return R.layout.kt_fragment_blood_meter
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tvBloodManager ->{
                val map = HashMap<String,Any>()
                // The user id is sent as a string under "param", and the page opens with request
                // code 1003.
                map.put("param",UserManager.getInstance().getUserInfo().getId().toString())
                PageRouter.open(context,"shop:bloodyManager",map,1003)
            }
            R.id.tvUploadHand->{
                context?.let { ctx ->
                    UploadBloodDialog(ctx,{
                        addBloodSugra(it)
                    }).show()
                }
            }


        }
    }

    override fun onEvent(name: String?, args: MutableMap<Any, Any>?) {
        Logger.t("onEvent").d("name>>"+name+" >>"+args)
        when(name){
            "BloodEvent"->{
                // The !! throws on a BloodEvent with null args; only an event whose From is
                // "bloodManager" reloads the config.
                if(args!!.containsKey("From")){
                    if("bloodManager" == args.get("From") as String?){
                      getConfigByLife()
                    }
                }
            }
        }
    }


    private fun getBloodMeter() {
        // The request is observed with this fragment as lifecycle owner; a response with null data
        // is ignored and the meter state is left as it was.
        Api.getBloodSugarBleApi().getBloodMeter(userInfo.id).observe(this,BaseObserver<ApiResponse<CRMBaseResponseList<BloodMeterInfo>>>(object :BaseObserverCallBack<ApiResponse<CRMBaseResponseList<BloodMeterInfo>>>( ){
            override fun onSuccess(data: ApiResponse<CRMBaseResponseList<BloodMeterInfo>>) {
              data.data?.apply {
                  getBloodMeterResult(data.data!!.data)
              }

            }
        }))
    }

    private fun getConfigByLife() {
        Api.getBloodSugarBleApi().getConfigByLife(userInfo.id).observe(this,BaseObserver(object :BaseObserverCallBack<ApiResponse<BloodConfig>>(){
            override fun onSuccess(data: ApiResponse<BloodConfig>) {
                data.data?.apply {
                    getConfigByLifeResult(this)
                }

            }

        }))

    }

    private fun addBloodSugra(params: MutableMap<String, Any>) {
        // Both outcomes show the server message and refresh, so a failed upload also returns the
        // screen to its idle state.
        Api.getBloodSugarBleApi().addBloodSugra(params).observe(this,BaseObserver(object :BaseObserverCallBack<ApiResponse<Any>>(){
            override fun onSuccess(data: ApiResponse<Any>) {
                showMessage(data.message)
                addBloodSugraResult()
            }

            override fun onFail(message: String?) {
                showMessage(message)
                addBloodSugraResult()
            }
        }))

    }

    override fun updateUserInfo() {
        userInfo = UserManager.instance.getUserInfo()
        setUserInfo()
    }


    // A user with an avatar gets the gender default as placeholder, error and fallback image.
    // Without one, gender 1 loads the man image and any other value loads the woman image.
    private fun setUserInfo(){
        requireView().findViewById<TextView>(R.id.tvUserName).text = userInfo.userName
        val imageView = requireView().findViewById<CircleImageView>(R.id.mCivUserIcon)
        var defaultImageRes = R.mipmap.ic_default_head_man
        if(!TextUtils.isEmpty(userInfo.getAvatar())){
            if (userInfo.getGender() != 1) {
                defaultImageRes = R.mipmap.ic_default_head_woman
            }
            Glide.with(this).load(userInfo.getAvatar())
                .error(defaultImageRes)
                .placeholder(defaultImageRes)
                .fallback(defaultImageRes)
                .into(imageView)
        } else{
            Glide.with(this).load(if ((userInfo.getGender() == 1)) defaultImageRes else R.mipmap.ic_default_head_woman)
                .into(imageView)
        }
    }

    // With at least one meter, the button uploads and the list row opens the meter list. With
    // none, both open BleActivity for binding.
    private fun refreshBaseInfo(){
        if(meterList.size > 0){
            // Setting the idle label here also clears the busy state used by checkPermission.
            requireView().findViewById<TextView>(R.id.tvUploadByMeter).text = "自动上传"
            requireView().findViewById<TextView>(R.id.tvUploadByMeter).background = resources.getDrawable(R.drawable.bg_51bc60_btn,resources.newTheme())
            requireView().findViewById<TextView>(R.id.tvUploadByMeter).setOnClickListener{
                uploadBloodData()
            }
            requireView().findViewById<TextView>(R.id.tvBloodMeterCount).text = meterList.size.toString()

            requireView().findViewById<TextView>(R.id.tvBloodMeterName).visibility = View.VISIBLE
            defaultBloodMeterInfo = null
            // The last meter with is_binding equal to 1 wins; if there is none, the first meter in
            // the list is used.
            for(bloodMeterInfo in meterList){
                if(bloodMeterInfo.is_binding==1){
                    defaultBloodMeterInfo = bloodMeterInfo
                }
            }

            // defaultBloodMeterInfo is cleared before each refresh, so it only holds a meter from
            // the current list.
            if(defaultBloodMeterInfo == null){
                defaultBloodMeterInfo = meterList.get(0)
            }

            requireView().findViewById<TextView>(R.id.tvBloodMeterName).text = defaultBloodMeterInfo?.meterName
            requireView().findViewById<TextView>(R.id.tvBloodMeterSn).text = defaultBloodMeterInfo?.meterSn
            // uploadBlood matches scanned device names against this meter's serial and sends
            // meterSn with the readings.
            meterSn = defaultBloodMeterInfo?.meterSn
            Glide.with(this).load(R.mipmap.ic_blood_meter).into(requireView().findViewById<ImageView>(R.id.ivMeterIcon))

            requireView().findViewById<LinearLayout>(R.id.llBloodMeterList).setOnClickListener {
                val intent = Intent(context, BloodMeterListActivity::class.java)
                startActivityForResult(intent, 1001)
            }
        }else{
            requireView().findViewById<TextView>(R.id.tvUploadByMeter).text = "去绑定"
            requireView().findViewById<TextView>(R.id.tvUploadByMeter).background = resources.getDrawable(R.drawable.bg_878997_btn,resources.newTheme())
            requireView().findViewById<TextView>(R.id.tvUploadByMeter).setOnClickListener{
                val intent = Intent(context, BleActivity::class.java)
                startActivityForResult(intent, 1001)
            }
            requireView().findViewById<TextView>(R.id.tvBloodMeterCount).text = "去绑定血糖仪"
            requireView().findViewById<TextView>(R.id.tvBloodMeterName).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvBloodMeterSn).text = "您还未绑定血糖仪,\n先去绑定血糖仪吧！"
            Glide.with(this).load(R.mipmap.ic_blood_meter_grey).into(requireView().findViewById<ImageView>(R.id.ivMeterIcon))

            requireView().findViewById<LinearLayout>(R.id.llBloodMeterList).setOnClickListener {
                val intent = Intent(context, BleActivity::class.java)
                startActivityForResult(intent, 1001)
            }
        }

    }

    // On a device without Bluetooth it stops with a message. If Bluetooth is off, it asks the
    // adapter to enable itself and returns, so the user must tap again once it is on.
    private fun uploadBloodData() {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if(bluetoothAdapter == null){
            showMessage("当前设备不支持蓝牙功能")
            return
        }
        if(!bluetoothAdapter.isEnabled){
            bluetoothAdapter.enable()
            return
        }else{
           checkPermissionWithPermissionCheck()
        }
    }

    // Called by the generated wrapper only once fine location is granted; it needs a default meter
    // and the idle label before starting a scan.
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public fun checkPermission() {
        if (defaultBloodMeterInfo == null) {
            showMessage("没有默认血糖仪")
            return
        }
        if ("自动上传" == requireView().findViewById<TextView>(R.id.tvUploadByMeter)?.text) {
            uploadBlood()
        } else {
            showMessage("正在上传中...")
        }
    }
    // The generated two-argument version routes the result to checkPermission, the rationale
    // dialog or the never-ask dialog.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated function
        onRequestPermissionsResult(requestCode, grantResults)
    }

    // Confirming runs the permission check again, which asks the system for the permission once
    // more.
    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
     fun showDeniedForPermission() {
        context?.let {
            ConfirmCancelDialog(it, "搜索血糖仪需要您的\n位置权限\n请允许使用", object : ConfirmCancelDialog.OnConfirmCancelListener {
                override fun onConfirm() {
                    checkPermissionWithPermissionCheck()
                }

                override fun onCancel() {

                }
            }).show()
        }

    }

    // After "never ask again" the system no longer shows its prompt, so this dialog is the only
    // way on to granting the permission.
    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
     fun showNeverAskForPermission() {
        context?.let {
            ConfirmCancelDialog(it, "搜索血糖仪需要您的\n位置权限\n请允许使用", object : ConfirmCancelDialog.OnConfirmCancelListener {
                override fun onConfirm() {
                    // open the app's settings page so the permission can be granted manually
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", it.packageName, null)
                    startActivity(intent)
                }

                override fun onCancel() {

                }
            }).show()
        }

    }



    // Null messages are dropped; others show near the top, 200 pixels down.
    private fun showMessage(msg: String?) {
        msg?.apply {
            val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.TOP, 0, 200)
            toast.show()
        }
    }

}
