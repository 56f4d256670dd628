/*
 * Shows a person's blood glucose home screen: a pager with a record page and a chart page plus a
 * row of page dots, a panel for the account's bound glucose meters, and buttons to add a reading
 * by hand or pull readings from a meter over Bluetooth LE. Meter upload runs as a chain:
 * uploadBloodData checks Bluetooth, the permission check leads to startScan, a matching scan
 * result leads to connect, and onBgmEvent collects each glucose record into recordList and posts
 * them all with addBloodSugra when the meter disconnects. The upload button's label doubles as the
 * busy flag, and refreshBaseInfo resets it once the post returns. Choosing a family member through
 * FlutterBoost events changes userId, isSelf, userName and avatar, which every later network call
 * and both pages use. Observers are registered in initView and removed in onDestroy, while
 * EventBus and the Bluetooth receiver are active only between onStart and onStop.
 */
package com.solrinia.hsdoctor.fragment.blood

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
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.belmerix.android.ble.BelmerixBleManager
import com.belmerix.android.ble.model.BaseSecurityRecord
import com.belmerix.android.ble.model.BelmerixBleParameters
import com.bumptech.glide.Glide
import com.idlefish.flutterboost.FlutterBoostPlugin
import com.jy.baselibrary.event.BgmEvent
import com.jy.baselibrary.http.CRMBaseResponseList
import com.solrinia.hsdoctor.common.utils.Convert
import com.jy.baselibrary.utils.JYSpTool
import com.jy.baselibrary.utils.UIUtils
import com.orhanobut.logger.Logger
import com.solrinia.hsdoctor.JYApplication
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.ble.BleActivity
import com.solrinia.hsdoctor.activity.ble.BloodMeterListActivity
import com.solrinia.hsdoctor.chronic_disease.bean.BloodMeterInfo
import com.solrinia.hsdoctor.chronic_disease.bean.record.BloodConfig
import com.solrinia.hsdoctor.common.utils.DateUtils
import com.solrinia.hsdoctor.flutter.PageRouter
import com.solrinia.hsdoctor.fragment.BaseFragment
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.manager.UserManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import com.solrinia.hsdoctor.weiget.dialog.ConfirmCancelDialog
import com.solrinia.hsdoctor.weiget.dialog.UploadBloodDialog

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.kt_fragment_blood_meter.*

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
 *血糖仪
 */
@RuntimePermissions
class BloodMeterMainFragment : BaseFragment(),BloodMeterMainContract.View,ViewPager.OnPageChangeListener,View.OnClickListener,FlutterBoostPlugin.EventListener, UserManager.UserInfoObserver,BelmerixBleManager.BleLogListener
{

   // Holds the pager's pages in a fixed order: index 0 is the record page and index 1 the chart
   // page, which refreshBloodRecordData and refreshBloodChartData cast by position.
   private var fragments =mutableListOf<Fragment>()

    // Index of the page the pager last reported as selected; used to select the matching dot once
    // the dots are built.
    private var currentIndex: Int=0

    // Meter whose serial is shown and sent with uploads; null until refreshBaseInfo sees a
    // non-empty meter list, and checkPermission refuses to upload while it is null.
    private var defaultBloodMeterInfo: BloodMeterInfo?=null


    // Logged-in user, read once at construction and replaced in updateUserInfo; switching back to
    // self takes its id, name and avatar from here.
    private var userInfo = UserManager.getInstance().getUserInfo()

    // Meters bound to the account, replaced by each getBloodMeter reply; its size picks the bound
    // or unbound panel, and its serials are what scan results are matched against.
    private var meterList = mutableListOf<BloodMeterInfo>()

    // Identity of the person currently viewed, starting as the logged-in user and changed together
    // in switchUser; userId is what every network call and both pages use.
    private var isSelf=true
    private var userId=userInfo.id
    private var userName=userInfo.userName
    private var avatar=userInfo.avatar


    private var isRetry = false
    private var isSyncAll = false
    // isConnecting is true from connect until a disconnect event, a Bluetooth turn-off or onStop;
    // while true, further scan matches don't start a second connection and the scan timeout
    // doesn't report a miss.
    private var isConnecting = false
    // isScanning is true between a successful startScan call and the scan being stopped by a
    // match, the timeout or stopScan, so stopScan and startScan only stop a scan that is running.
    private var isScanning = false


    // Readings collected from the meter during one sync, one map per record; cleared when a scan
    // starts, when the meter reports its record total and after each upload reply.
    private val recordList = mutableListOf<Any>()

    // Serial of the default meter, sent as meterSn with the meter upload.
    private var meterSn:String?=null

    /**
     * The pages take callbacks into this fragment, which the fragment manager can't give back to
     * the pages it restores after a recreation: they are not restored, and initView builds them
     * again with their callbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
    }

    override fun initView(view: View) {
        // Removed again in onDestroy, as are both FlutterBoost listeners.
        UserManager.getInstance().registerObserver(this)
        // BloodEvent and FamileSelectorEvent both arrive in onEvent.
        FlutterBoostPlugin.singleton().addEventListener("BloodEvent",this)
        FlutterBoostPlugin.singleton().addEventListener("FamileSelectorEvent",this)
        //初始化数据
        if (fragments.isEmpty()) {
            // The list is only filled once, so a second initView on the same instance reuses the
            // same pages. The record page's callback refreshes both pages, since a changed record
            // changes the chart as well.
            fragments.add(BloodRecordFragment(bloodRecordChangedNotification = {
                refreshBloodRecordData()
                refreshBloodChartData()
            }))
            // The chart page reports its own inner position; adding fragments.size-1 maps it onto
            // the dot row, e.g. with two pages an inner position of 2 selects dot 3.
            fragments.add(BloodChartMainFragment(callback = {
                selectedPage(fragments.size-1+it)
            }))
        }

       // getItem hands back the list's instances rather than building new ones, and only the
       // visible page is resumed.
       viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

           override fun getCount(): Int {
               return fragments.size
           }

           override fun getItem(position: Int): Fragment {
               return fragments[position]
           }

       }

        // Keeps every page attached while off-screen, so switchUser calls reach pages that aren't
        // shown.
        viewPager.offscreenPageLimit = fragments.size

        viewPager.addOnPageChangeListener(this)


        // Dots are built one second after initView, and the guard skips the work if the fragment's
        // view is gone by then.
        handler.postDelayed({
            this.view ?: return@postDelayed
            // One dot for the record page plus one per chart sub-page: two pages with a chart
            // holding 3 sub-pages give 2 + 3 - 1 = 4 dots. This relies on the last page being the
            // chart page.
            val childCount =  fragments.size + (fragments.last() as BloodChartMainFragment).getFragmentSize() - 1

            for (index in 0..childCount-1) {//小圆点计算
                val indicatorView = View(context)
                indicatorView.setBackground(resources.getDrawable(R.drawable.bg_indicator))
                val layoutParams = LinearLayout.LayoutParams(UIUtils.dip2px(10), UIUtils.dip2px(10))
                // Dot size is converted from dp, but these 10 margins are passed as raw pixels.
                layoutParams.leftMargin=10
                layoutParams.rightMargin=10
                indicatorLayout.addView(indicatorView,layoutParams)
            }

            // Marks the dot of the page that was selected before the dots existed.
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

        tvUserName.setOnClickListener {
            PageRouter.open(context, "shop:selectFamily",mutableMapOf(Pair("param", mutableMapOf(Pair("userId",userInfo.id.toString()),Pair("fromNative","true")))),0)
        }
    }


    // Clears the selection on every dot, then selects the one at index; getChildAt returns null
    // past the last dot and the safe calls skip it, so an out-of-range index leaves no dot
    // selected.
    private fun selectedPage(index: Int) {
        val childCount = indicatorLayout.childCount
        if (childCount >= 0){
            for(index in 0 .. childCount){
                indicatorLayout.getChildAt(index)?.isSelected = false
            }
        }
        indicatorLayout.getChildAt(index)?.isSelected = true
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Pager positions map onto the first dots directly; dots past the record page are also
        // driven by the chart page's callback.
        currentIndex = position

        selectedPage(position)
    }

    override fun layoutId(): Int {
        return R.layout.kt_fragment_blood_meter
    }

    private fun uploadBlood() {
        // Always passes true, so isSyncAll is set on every meter upload.
        startScan(true)
    }

    private fun showLoadingMsg(msg : String) {
        // The label set here is also what checkPermission reads to tell whether an upload is in
        // progress.
        tvUploadByMeter?.apply {
            text = msg
        }
    }

    private fun hideLoadingMsg() {
        tvUploadByMeter?.apply {
            // Restoring this exact idle label is what lets checkPermission start another upload.
            text = "自动上传"
        }
    }

    override fun getBloodMeterResult(list: MutableList<BloodMeterInfo>) {
        // Called from getBloodMeter's success reply; the new list replaces the old one wholesale.
        meterList = list
        refreshBaseInfo()
    }

    override fun addBloodSugraResult() {
        // Runs after both success and failure of addBloodSugra, so collected readings are dropped
        // either way; refreshBaseInfo then restores the upload label and both pages reload.
        recordList.clear()
        refreshBaseInfo()
        refreshBloodRecordData()
        refreshBloodChartData()
    }

    //选择用户切换 刷新记录
    private fun refreshBloodRecordData() {
        // Relies on the record page being first in fragments.
        var fragment = fragments[0] as BloodRecordFragment
        fragment.switchUser(isSelf, userId)
    }

    //选择用户切换 刷新统计
    private fun refreshBloodChartData() {
        var fragment = fragments[1] as BloodChartMainFragment
        fragment.switchUser(isSelf, userId)
    }

    override fun getConfigByLifeResult(resut: BloodConfig) {
        // Saves the config as JSON through JYSpTool under key_blood_config, replacing any earlier
        // copy.
        JYSpTool.putString(context!!, "key_blood_config", Convert.toJson(resut))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the bind screen and the meter list screen are opened with 1001, so returning OK
        // from either reloads the meter list.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // 血糖仪绑定成功
            getBloodMeter()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        UserManager.getInstance().unregisterObserver(this)
        FlutterBoostPlugin.singleton().removeEventListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvBloodManager->{
                val params = HashMap<String, Any>()
                params["param"]= UserManager.getInstance().userInfo.id.toString()
                PageRouter.open(context, "shop:bloodyManager", params,1003 )
            }
            R.id.tvUploadHand->{
                context?.let {
                    UploadBloodDialog(it, _callback = {
                        it.put("user_id",userId)
                       addBloodSugra(it)
                    }).show()
                } }
        }
    }

    override fun onEvent(name: String?, args: MutableMap<Any, Any>?) {

        Logger.t("onEvent").d("name>>" + name + " >>" + args)

        // A BloodEvent carrying From is consumed here: the config is reloaded only when From is
        // bloodManager, and the family branch below never runs for it.
        if ("BloodEvent" == name) {
            if (args?.containsKey("From")!!) {
                if ("bloodManager" == args?.get("From") as String?) {
                    getConfigByLife()
                }
                return
            }
        }
        // Family selection: isSelf true, or no isSelf key at all, switches back to the logged-in
        // user; false switches to the member given by userId, userName and avatar, with a null
        // avatar turned into an empty string.
        if ("FamileSelectorEvent" == name && args != null) {
            if (args.containsKey("isSelf")) {
                var isSelf = args?.get("isSelf") as Boolean
                if(isSelf){
                    var id = userInfo.id
                    var userName = userInfo.userName
                    var avatar = userInfo.avatar
                    switchUser(true, id, userName, avatar)
                }else {
                    var id = args!!.get("userId") as Int
                    var userName = args!!.get("userName") as String
                    var avatar = if (args!!.get("avatar") == null) "" else args!!.get("avatar").toString()
                    // Only the switch to another member is delayed, by 500 ms.
                    handler.postDelayed({
                        switchUser(isSelf, id, userName, avatar)
                    },500)
                }
            }else{
                var id = userInfo.id
                var userName = userInfo.userName
                var avatar = userInfo.avatar
                switchUser(true, id, userName, avatar)
            }
        }
    }

    // Stores the viewed identity first, since getConfigByLife, setUserInfo and both page refreshes
    // read these fields. The meter panel is shown only for self; for another member it is hidden
    // and the meter list is not reloaded, so meterList still holds the logged-in user's meters.
    private fun switchUser(isSelf: Boolean, userId: Int, userName: String, avatar: String) {
        this.isSelf=isSelf
        this.userId=userId
        this.userName=userName
        this.avatar=avatar
         if(isSelf){
             getConfigByLife()
             refreshBaseInfo()
             meterLayout.visibility=View.VISIBLE
         }else{
             meterLayout.visibility=View.GONE
         }

        setUserInfo()
        refreshBloodRecordData()
        refreshBloodChartData()
    }


    /**
     * 获取绑定血糖仪信息
     */
    private fun getBloodMeter() {
        // Loads meters for the viewed userId, with the reply tied to this fragment's lifecycle
        // through observe; only a reply with a non-null data body updates the screen.
        Api.getBloodSugarBleApi().getBloodMeter(userId)
            .observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<CRMBaseResponseList<BloodMeterInfo>>>() {
                override fun onSuccess(data: ApiResponse<CRMBaseResponseList<BloodMeterInfo>>) {
                    data.data?.let {
                        getBloodMeterResult(it.data)
                    }
                }
            }))
    }

    /**
     * 获取血糖仪配置信息
     */
    private fun getConfigByLife() {
        // Loads the config for the viewed userId and hands it to getConfigByLifeResult for
        // storage.
        Api.getBloodSugarBleApi().getConfigByLife(userId)
            .observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<BloodConfig>>() {
                override fun onSuccess(data: ApiResponse<BloodConfig>) {
                    data.data?.let {
                        getConfigByLifeResult(it)
                    }
                }
            }))
    }

    /**
     * 添加血糖记录
     */
    private fun addBloodSugra(params: Map<String, Any>) {
        // Used by both the manual dialog and the meter sync. Success shows the server message,
        // failure its error text, and both end in addBloodSugraResult.
        Api.getBloodSugarBleApi().addBloodSugra(params)
            .observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<Any>>() {
                override fun onSuccess(data: ApiResponse<Any>) {
                    showMessage(data.message)
                    addBloodSugraResult()
                }

                override fun onFail(msg: String?) {
                    showMessage(msg)
                    addBloodSugraResult()
                }
            }))
    }


    override fun updateUserInfo() {
        // The stored userInfo is always refreshed, but the header only changes while viewing self,
        // so another member's name stays on screen.
        userInfo = UserManager.getInstance().getUserInfo()
        if(isSelf){
            userName=userInfo.userName
            avatar=userInfo.avatar
            setUserInfo()
        }
    }

    private fun setUserInfo() {
        tvUserName.text = userName

        // An empty or null avatar shows the default head image directly; for a URL, the same image
        // is the placeholder and the result of a failed load.
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(this).load(avatar).error(R.mipmap.ic_default_head_man).placeholder(R.mipmap.ic_default_head_man).fallback(R.mipmap.ic_default_head_man)
                .into(mCivUserIcon)
        }  else {
            Glide.with(this).load(
                R.mipmap.ic_default_head_man
            ).into(mCivUserIcon)
        }
    }

    // With at least one meter it sets the idle upload label and green button, shows the count and
    // picks the default meter; with none, both the button and the panel open the bind screen.
    // Called after each meter reply and each upload reply.
    private fun refreshBaseInfo() {
        if (meterList.size > 0) {
            tvUploadByMeter.apply {
                text = "自动上传"
            }
            tvUploadByMeter.background = resources.getDrawable(R.drawable.bg_51bc60_btn, resources.newTheme())
            tvUploadByMeter.setOnClickListener { uploadBloodData() }
            tvBloodMeterCount.apply {
                text = meterList.size.toString()
            }
            tvBloodMeterName.apply {
                visibility = View.VISIBLE
            }
            // The loop has no break, so the last meter with is_binding 1 wins: with three meters
            // where the first and third are bound, the third becomes the default.
            defaultBloodMeterInfo = null
            for (bloodMeterInfo in meterList) {
                if (bloodMeterInfo.is_binding == 1) {
                    defaultBloodMeterInfo = bloodMeterInfo
                }
            }
            // defaultBloodMeterInfo is reset on every refresh, so the default always comes from the
            // current list.
            if (defaultBloodMeterInfo == null) {
                defaultBloodMeterInfo = meterList[0]
            }
            tvBloodMeterName.apply {
                text = defaultBloodMeterInfo?.meterName
            }
            tvBloodMeterSn.apply {
                text = defaultBloodMeterInfo?.meterSn
            }
            // meterSn is only updated when the list is non-empty.
            meterSn = defaultBloodMeterInfo?.meterSn


            Glide.with(this).load(R.mipmap.ic_blood_meter).into(ivMeterIcon)
            llBloodMeterList.setOnClickListener {
                val intent = Intent(context, BloodMeterListActivity::class.java)
                // Comes back through onActivityResult with request code 1001.
                startActivityForResult(intent, 1001)
            }
        } else {

            tvUploadByMeter.apply {
                text = "去绑定"
            }
            tvUploadByMeter.background = resources.getDrawable(R.drawable.bg_878997_btn, resources.newTheme())
            tvUploadByMeter.setOnClickListener {
                val intent = Intent(context, BleActivity::class.java)
                startActivityForResult(intent, 1001)
            }

            tvBloodMeterCount.apply {
                text = "去绑定血糖仪"
            }
            tvBloodMeterName.apply {
                visibility = View.GONE
            }

            tvBloodMeterSn.apply {
                text = "您还未绑定血糖仪,\n先去绑定血糖仪吧！"
            }

            Glide.with(this).load(R.mipmap.ic_blood_meter_grey).into(ivMeterIcon)
            llBloodMeterList.setOnClickListener {
                val intent = Intent(context, BleActivity::class.java)
                startActivityForResult(intent, 1001)
            }
        }
    }

    private fun uploadBloodData() {
        // No adapter ends with a toast. If Bluetooth is off, enable() is requested and this tap
        // goes no further; a later tap with Bluetooth on reaches the permission check.
        var bluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: kotlin.run {
            showMessage("当前设备不支持蓝牙功能")
            return
        }
        if (!bluetoothAdapter.isEnabled) {
            bluetoothAdapter.enable()
        } else {
            // PermissionsDispatcher's checkPermissionWithPermissionCheck runs checkPermission once
            // fine location is granted and otherwise calls showDeniedForPermission or
            // showNeverAskForPermission.
            checkPermissionWithPermissionCheck()
        }
    }

    @NeedsPermission(
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    fun checkPermission() {
        // True when no meter reply has arrived yet or every reply so far held an empty list.
        if (null == defaultBloodMeterInfo){
            showMessage("没有默认血糖仪")
            return
        }
        val textStr = tvUploadByMeter?.text
        // The button label is the busy flag: only the idle label starts a scan, while any progress
        // label such as searching, connecting or reading gets a toast instead.
        if ("自动上传" == textStr) {
            uploadBlood()
        } else {
            showMessage("正在上传中...")
        }
    }

    @OnPermissionDenied(
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    fun showDeniedForPermission() {
        context?.apply {
            ConfirmCancelDialog(this,"搜索血糖仪需要您的\n位置权限\n请允许使用", object : ConfirmCancelDialog.OnConfirmCancelListener{
                override fun onConfirm() {
                    // Confirming asks for the permission again through the same check.
                    this@BloodMeterMainFragment.checkPermissionWithPermissionCheck()
                }

                override fun onCancel() {
                }
            }).show()
        }
    }

    @OnNeverAskAgain(
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    fun showNeverAskForPermission() {
        context?.apply {
            ConfirmCancelDialog(this,"搜索血糖仪需要您的\n位置权限\n请允许使用", object : ConfirmCancelDialog.OnConfirmCancelListener{
                override fun onConfirm() {
                    // 跳转到应用设置页手动开启权限
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // Opens this app's details page in system settings, since after
                    // never-ask-again the system no longer shows the request dialog.
                    intent.data = Uri.fromParts("package", packageName, null)
                    this@BloodMeterMainFragment.startActivity(intent)
                }

                override fun onCancel() {
                }
            }).show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to PermissionsDispatcher's handler, which calls checkPermission or one
        // of the denied handlers.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun showMessage(msg:String?) {
        // A null message shows nothing; toasts appear at the top, 200 px down.
        msg?.apply {
            val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.TOP, 0, 200)
            toast.show()
        }
    }

    // Handler for the scan timeout; startScan and stopScan clear every callback and message on it,
    // not just the timeout.
    private val mHandler: Handler = Handler()
    // A device matches when its advertised name equals the meterSn of any meter in meterList, not
    // only the default one; an empty list matches nothing.
    private fun findDevice(device: BluetoothDevice) : Boolean{
        if (meterList.size == 0) {
            return false
        }
        var isContain = false
        for (bioinfo in meterList) {
            if (bioinfo.meterSn == device.name) {
                isContain = true
            }
        }
        return isContain
    }



    // Scan timeout, posted 4 s after the scan starts and cancelled when a match is found. If no
    // connection began, it reports that no bound meter was found and restores the idle label so
    // another upload can start.
    private val stopScanRunnable = Runnable {
        isScanning = false
        mScanner!!.stopScan(mScanCallback)
        if (isSyncAll && !isConnecting) {
        }

        if (!isConnecting) {
            showMessage("没有找到你绑定的血糖仪")
            hideLoadingMsg()
        }
    }
    private val mScanner = BluetoothLeScannerCompat.getScanner()
    // Clears old readings and stops any running scan first. Scans only for devices advertising the
    // service UUID in the filter, in low-latency mode without hardware batching, and then
    // schedules the 4-second timeout. If startScan throws, isScanning is reset and no timeout is
    // posted.
    private fun startScan(isSyncAll: Boolean) {
        recordList.clear()
        println("BloodMeterMainFragment2==开始搜索蓝牙设备 == isScanning=$isScanning isSyncAll=$isSyncAll")
        if (isScanning) {
            isScanning = false
            mHandler.removeCallbacksAndMessages(null)
            mScanner!!.stopScan(mScanCallback)
        }
        this.isSyncAll = isSyncAll
        var settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)//如果扫描的app在前台，提供高频率扫描，以消耗更多电量为代价
            .setUseHardwareBatchingIfSupported(false)
            .build()
        val filters: MutableList<ScanFilter> = ArrayList()
        val filter =
            ScanFilter
                .Builder()
                .setServiceUuid(ParcelUuid.fromString("0000fee0-0000-1000-8000-00805f9b34fb"))
                .build()
        filters.add(filter)
        isScanning = true
        try {
            showLoadingMsg("搜索中...")
            mScanner!!.startScan(filters, settings, mScanCallback)
            mHandler.postDelayed(stopScanRunnable, 4000)
        } catch (e: Exception) {
            isScanning = false
        }
    }
    // Clears isConnecting and every pending callback on mHandler, including the scan timeout, and
    // stops the scan only if one is running. Called from onStop and when Bluetooth is turning off.
    private fun stopScan() {
        isConnecting = false
        mHandler.removeCallbacksAndMessages(null)
        if (isScanning) {
            isScanning = false
            mScanner!!.stopScan(mScanCallback)
        }
    }


    // Marks the connection as started before connecting, so later scan matches and the timeout
    // leave it alone. This fragment is passed as the manager's log listener, and progress is then
    // handled as BgmEvent actions in onBgmEvent.
    private fun connect(bluetoothDevice: BluetoothDevice) {
        showLoadingMsg("连接中...")
        isConnecting = true
        isRetry = false
        val builder =
            BelmerixBleParameters.Builder(
                0,
                0,
                false,
                false,
                BelmerixBleParameters.Unit.MMOL_L
            )
        var belmerixBleManager =
            BelmerixBleManager.getInstance(
                JYApplication.getApplication(),
                builder.build(),
                this
            )
        belmerixBleManager.connect(bluetoothDevice)
    }

    override fun onAppendBleLog(s: String?) {
        println("BloodMeterMainFragment2==" + "log==" + s)
    }

    // For each result with a device: on a match, stops the scan and cancels the timeout so no
    // not-found message appears, then connects unless a connection is already under way.
    private val mScanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            result?.device?.let{device ->
                println("BloodMeterMainFragment2==" + device.name)
                if (findDevice(device)){
                    mScanner?.stopScan(this)
                    mHandler.removeCallbacks(stopScanRunnable)
                    isScanning = false

                    if (!isConnecting) {
                        connect(device)
                    }
                }
            }
        }
    }
    // Runs on the main thread for each BgmEvent between onStart and onStop. In the upload flow,
    // the ruid/total action clears recordList, each get_glucose action appends one reading and the
    // disconnected action posts every collected reading; syncing actions show the read percentage
    // on the button. The remaining actions are only logged.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBgmEvent(bgEvent: BgmEvent) {
        println("BloodMeterMainFragment2==" + "onBgmEvent==" + bgEvent.action)
        val action = bgEvent.action
        when (action) {
            "com.belmerix.android.ble.connecting" -> {
            }
            "com.belmerix.android.ble.disconnected" -> {
                // hasError is only logged; the upload below runs either way, even with an empty
                // recordList.
                val hasError = bgEvent.intent.getBooleanExtra("has_error_in_pair", false)
                println("BloodMeterMainFragment2==" + "onBgmEvent==" + "hasError=$hasError")
                isConnecting = false
                showLoadingMsg("上传中...")

                // The readings go as one JSON string in list rather than as a nested array, and
                // the time zone is fixed rather than taken from the device.
                var paramMap = mutableMapOf<String,Any>()
                paramMap.put("user_id",userId)
                paramMap.put("type",1)
                paramMap.put("meterSn",meterSn.toString())
                paramMap.put("timeZone","Asia/Shanghai")
                paramMap.put("list",Convert.formatJson(recordList))

                addBloodSugra(paramMap);
            }
            "com.belmerix.android.ble.syncing" -> {
                // percent arrives as a double and is truncated, e.g. 57.9 shows as 57%.
                val percent = bgEvent.intent.getDoubleExtra(
                    "percent",
                    0.0
                ).toInt()
                println("BloodMeterMainFragment2==" + "onBgmEvent==" + "percent=$percent")
                showLoadingMsg("读取中$percent%")
            }
            "com.belmerix.android.ble.meter_sync_finish" -> {
                println("BloodMeterMainFragment2==" + "onBgmEvent==" + "同步结束")

            }
            "com.belmerix.android.ble.check_record_count" -> {
                val device = bgEvent.intent.getParcelableExtra<Parcelable>("bluetooth_device") as BluetoothDevice
                println("BloodMeterMainFragment2==" + "onBgmEvent==" + "device=$device")

            }
            "com.belmerix.android.ble.get_ruid_and_total_from_meter" -> {
                // Clearing here drops readings from any earlier sync, so one upload holds only
                // this session's records.
                recordList.clear()
                val ruid = bgEvent.intent.getIntExtra("ruid_from_meter", 0)
                val total = bgEvent.intent.getIntExtra("total_from_meter", 0)
                println("BloodMeterMainFragment2==" + "onBgmEvent==" + "ruid=$ruid")
                println("BloodMeterMainFragment2==" + "onBgmEvent==" + "total=$total")
            }
            "com.belmerix.android.ble.get_ten_error_code_and_battery_voltage" -> {
                val errorDateArraylist = bgEvent.intent.getParcelableArrayListExtra<Parcelable>(
                    "ten_error_code"
                )
                val batteryVoltage = bgEvent.intent.getIntExtra(
                    "battery_voltage",
                    0
                )
                println("BloodMeterMainFragment2==" + "onBgmEvent==" + "errorDateArraylist=" + errorDateArraylist)
                println("BloodMeterMainFragment2==" + "onBgmEvent==" + "batteryVoltage=" + batteryVoltage)
            }
            "com.belmerix.android.ble.get_model_name" -> {
                val modelName = bgEvent.intent.getStringExtra("model_name")
                println("BloodMeterMainFragment2==" + "onBgmEvent==" + "modelName=" + modelName)
            }
            "com.belmerix.android.ble.get_brand_name" -> {
                val brandName = bgEvent.intent.getStringExtra("brand_name")
                println("BloodMeterMainFragment2==" + "onBgmEvent==" + "brandName=" + brandName)

            }
            "com.belmerix.android.ble.get_firmware_version" -> {
                val firmwareVersion =
                    bgEvent.intent.getStringExtra("firmware_version")
                println("BloodMeterMainFragment2==" + "onBgmEvent==" + "firmwareVersion=" + firmwareVersion)
            }
            "com.belmerix.android.ble.get_glucose" -> {
                val record = bgEvent.intent.getParcelableExtra<Parcelable>(
                    "glucose_value"
                ) as BaseSecurityRecord
                println("BloodMeterMainFragment2==" + "onBgmEvent==" + "record=" + record)
                record.let {
                    val glucose = it.glucose
                    // Reformats the meter's time from the DateUtils.ymdhm pattern into the
                    // DateUtils.ymdhms pattern.
                    val measureDateTime =  DateUtils.transformationDate(it.measureDateTime, DateUtils.ymdhm, DateUtils.ymdhms)
                    val marker = it.marker
                    var params= mutableMapOf<String,Any>()
                    params.put("measureDate",measureDateTime)
                    params.put("measureValue",glucose)

                    // Marker 3 maps to mark 1, marker 2 to mark 2, and every other marker value to
                    // mark 0.
                    params.put("mark",when (marker) {
                        3 -> {
                            1
                        }
                        2 -> {
                            2
                        }
                        else -> {
                            0
                        }
                    })

                    params.put("measureUnit","mg/dL")
                    params.put("period",0)

                    recordList.add(params)

                    println("BloodMeterMainFragment2==" + "onBgmEvent==" + "params=" + params)
                }

            }
        }
    }


    override fun onStart() {
        super.onStart()
        // Both registrations are undone in onStop, so meter events and Bluetooth changes are only
        // handled while the fragment is started.
        EventBus.getDefault().register(this)
        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        context?.registerReceiver(mReceiver, filter)
    }


    override fun onStop() {
        super.onStop()
        // Stops scanning and clears isConnecting, then broadcasts the disconnect action, then
        // unregisters; stopScan returns Unit, so apply only puts the calls in sequence.
        stopScan().apply{
            context?.sendBroadcast(Intent("com.belmerix.android.ble.disconnect"))
            EventBus.getDefault().unregister(this@BloodMeterMainFragment)
            context?.unregisterReceiver(mReceiver)
        }
    }

    //开启蓝牙和位置服务变化的监听
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent
        ) {
            val action = intent.action
            when (action) {
                // Only the turning-off state stops the scan; other Bluetooth states and location
                // provider changes are ignored.
                BluetoothAdapter.ACTION_STATE_CHANGED -> if (intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        0
                    ) == BluetoothAdapter.STATE_TURNING_OFF
                ) {
                    stopScan()
                }
                LocationManager.PROVIDERS_CHANGED_ACTION -> {
                    //do nothing
                }
            }
        }
    }

}
