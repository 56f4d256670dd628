/*
 * Screen that shows the user's health record and lets the user edit height, weight, the confirm
 * date and the use_ri and use_oral_drug flags. getBefore loads the user and health info from
 * UserManager. initView binds the views, and initData draws the record with refresh before it
 * attaches listeners. Each edit builds a one-key map and passes it to update, which posts it to
 * the user API. When that succeeds, UserManager stores the returned user, and updateSuccess
 * rereads the health info and redraws.
 */
package com.solrinia.hsdoctor.activity.health

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.bigkoo.pickerview.TimePickerView
import com.solrinia.hsdoctor.common.utils.Convert
import com.jy.baselibrary.widget.popup.PopupWindowListSelector
import com.tamsiree.rxkit.view.RxToast
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.BaseActivity
import com.solrinia.hsdoctor.bean.HealthInfo
import com.solrinia.hsdoctor.bean.UserInfo
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.manager.UserManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * Acts as its own HealthContract.View, click listener and switch listener, so one instance handles
 * every row and both switches.
 */
class KTHealthActivity : BaseActivity(), HealthContract.View, CompoundButton.OnCheckedChangeListener, View.OnClickListener{

    /**
     * Both lateinit records are assigned in getBefore and must be set before refresh or any picker
     * reads them.
     */
    private lateinit var mUserInfo: UserInfo
    private lateinit var mHealthInfo: HealthInfo

    private var mLlHeight: LinearLayout? = null

    private var mTvHeight: TextView? = null

    private var mLlWeight: LinearLayout? = null

    private var mTvWeight: TextView? = null

    private var mLlConfirmDate: LinearLayout? = null

    private var mTvConfirmDate: TextView? = null

    private var mLlUseRi: LinearLayout? = null

    private var mTvUseRi: TextView? = null

    private var mSwitchUseRi: Switch? = null

    private var mLlUseOralDrug: LinearLayout? = null

    private var mTvUseOralDrug: TextView? = null

    private var mSwitchUseOralDrug: Switch? = null

    private var mViewBottomDivider: View? = null

    override fun getBefore() {
        mUserInfo = UserManager.getInstance().userInfo
        mHealthInfo = UserManager.getInstance().getHealthyInfo()
        // Copies the user id onto the health record held by this screen.
        mHealthInfo.id = mUserInfo.id
    }

    override fun initLayout() {
        lightModule()
        setContentView(R.layout.kt_activity_health)
    }

    override fun initView() {
        mLlHeight = findViewById(R.id.ll_height)
        mTvHeight = findViewById(R.id.tv_height)
        mLlWeight = findViewById(R.id.ll_weight)
        mTvWeight = findViewById(R.id.tv_weight)
        mLlConfirmDate = findViewById(R.id.ll_confirm_date)
        mTvConfirmDate = findViewById(R.id.tv_confirm_date)
        mLlUseRi = findViewById(R.id.ll_use_ri)
        mTvUseRi = findViewById(R.id.tv_use_ri)
        mSwitchUseRi = findViewById(R.id.switch_use_ri)
        mLlUseOralDrug = findViewById(R.id.ll_use_oral_drug)
        mTvUseOralDrug = findViewById(R.id.tv_use_oral_drug)
        mSwitchUseOralDrug = findViewById(R.id.switch_use_oral_drug)
        mViewBottomDivider = findViewById(R.id.view_bottom_divider)
    }

    /**
     * Listeners are attached only after the first refresh, so the isChecked assignments in that
     * refresh do not send an update.
     */
    override fun initData() {
        refresh()
        mLlHeight?.setOnClickListener(this)
        mLlWeight?.setOnClickListener(this)
        mLlConfirmDate?.setOnClickListener(this)
        mSwitchUseRi?.setOnCheckedChangeListener(this)
        mSwitchUseOralDrug?.setOnCheckedChangeListener(this)
    }

    override fun updateError(message: String?) {
        RxToast.showToastShort(message)
    }

    /**
     * Runs after update has stored the server's user in UserManager, so getHealthyInfo returns the
     * saved values before the screen redraws.
     */
    override fun updateSuccess() {
        RxToast.showToastShort("修改成功")
        mHealthInfo = UserManager.getInstance().getHealthyInfo()
        refresh()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.switch_use_ri -> {
                val signMap: MutableMap<String, Any> = HashMap()
                // Sends 1 for on and 2 for off. refresh treats only 1 as on.
                signMap["use_ri"] = if (!isChecked) 2 else 1
                update(signMap)
            }
            R.id.switch_use_oral_drug -> {
                val signMap: MutableMap<String, Any> = HashMap()
                signMap["use_oral_drug"] = if (!isChecked) 2 else 1
                update(signMap)
            }
        }
    }

    override fun onClick(v: View?) {
        // Only the three row layouts are registered, and any other id is ignored; a null view
        // would throw here.
        when (v!!.id) {
            R.id.ll_height -> showHeightSelector()
            R.id.ll_weight -> showWeightSelector()
            R.id.ll_confirm_date -> showConfirmDate()
        }
    }

    private fun showHeightSelector() {
        val popupWindowListSelector = object : PopupWindowListSelector<String>(this@KTHealthActivity) {

            // Shows the raw string, so the list displays the bare number.
            override fun showText(item: String): String = "$item"

            override fun onItemSelected(item: String) {
                val signMap: MutableMap<String, Any> = HashMap()
                // The chosen value is sent as a String, not parsed to a number.
                signMap["height"] = item
                update(signMap)
            }

            override fun showRightIcon(): Boolean = false
            override fun textGravity(): Int = Gravity.CENTER
            override fun title(): String  = "请选择身高"
        }
        val items: MutableList<String> = ArrayList()
        // Offers 60 to 299 inclusive, which is 240 entries.
        for (i in 60..299) {
            items.add(i.toString() + "")
        }
        popupWindowListSelector.items = items
        popupWindowListSelector.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
    }

    private fun showWeightSelector() {
        val popupWindowListSelector = object : PopupWindowListSelector<String>(this@KTHealthActivity) {

            override fun showText(item: String): String = "$item"

            override fun onItemSelected(item: String) {
                val signMap: MutableMap<String, Any> = HashMap()
                signMap["weight"] = item
                update(signMap)
            }

            override fun showRightIcon(): Boolean = false
            override fun textGravity(): Int = Gravity.CENTER
            override fun title(): String = "请选择体重"
        }

        val items: MutableList<String> = ArrayList()
        // Offers 20 to 299 inclusive, which is 280 entries.
        for (i in 20..299) {
            items.add(i.toString() + "")
        }
        popupWindowListSelector.items = items
        popupWindowListSelector.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
    }

    private fun showConfirmDate(){
        //设置默认时间
        val defaultTimeStr = mHealthInfo.confirmDate
        val calendar = Calendar.getInstance()
        // Expects confirmDate as year-month-day joined by dashes. A value with fewer than three
        // parts, or with non-digit parts, throws. Otherwise the picker opens on today's date.
        if (!TextUtils.isEmpty(defaultTimeStr)) {
            val split = defaultTimeStr.split("-").toTypedArray()
            calendar[Calendar.YEAR] = split[0].toInt()
            // Calendar months start at zero, so a stored month of 3 becomes index 2.
            calendar[Calendar.MONTH] = split[1].toInt() - 1
            calendar[Calendar.DAY_OF_MONTH] = split[2].toInt()
        }

        //时间选择器
        val pvTime = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, v ->

            val formatter = SimpleDateFormat("yyyy-MM-dd")
            // Formats with the same dash pattern that showConfirmDate parses, so a saved date
            // reopens correctly next time.
            val dateTemp = formatter.format(date)
            val signMap: MutableMap<String, Any> = HashMap()
            signMap["confirm_date"] = dateTemp
            update(signMap)

        } )
            .setDate(calendar)
            .setTitleText("请选择确诊日")
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .isCenterLabel(false)
            .build()
        // Only year, month and day columns are enabled, because setType turns off the last three.
        pvTime.show()
    }

    /**
     * 刷新
     */
    private fun refresh() {
        // An empty or null value shows the not-set placeholder instead of a blank.
        mTvHeight!!.text = if(TextUtils.isEmpty(mHealthInfo.height)) "未设置" else mHealthInfo.height
        mTvWeight!!.text = if(TextUtils.isEmpty(mHealthInfo.weight)) "未设置" else mHealthInfo.weight
        mTvConfirmDate!!.text = if(TextUtils.isEmpty(mHealthInfo.confirmDate)) "未设置" else mHealthInfo.confirmDate
        val useRi = mHealthInfo.useRi
        // Only the value 1 shows yes and turns the switch on; 0, 2 or any other value shows no.
        mTvUseRi!!.text = if(useRi == 1) "是" else "否"
        mSwitchUseRi!!.isChecked = mHealthInfo.useRi == 1
        mTvUseOralDrug!!.text = if(mHealthInfo.useOralDrug == 1) "是" else "否"
        mSwitchUseOralDrug!!.isChecked = mHealthInfo.useOralDrug == 1
        val diabetesType = mHealthInfo.diabetesType
        // Types 0 and 10 hide the confirm date and both drug rows; every other type shows them.
        if(diabetesType == 0 || diabetesType == 10){
            mLlConfirmDate?.visibility = View.GONE
            mLlUseOralDrug?.visibility = View.GONE
            mLlUseRi?.visibility = View.GONE
        }else{
            mLlConfirmDate?.visibility = View.VISIBLE
            mLlUseOralDrug?.visibility = View.VISIBLE
            mLlUseRi?.visibility = View.VISIBLE
        }
    }

    /**
     * 修改用户信息
     */
    fun update(sign: Map<String, Any>){
        // Nests the edit under "sign", so one height change is sent as {"sign":{"height":"170"}}.
        val params: MutableMap<String, Any> = HashMap()
        params["sign"] = sign
        val json = Convert.toJson(params)
        // The map is serialized by Convert.toJson and sent as a UTF-8 JSON body.
        val requestBody: RequestBody = json.toRequestBody("application/json;charset=UTF-8".toMediaType())
        // Passes this activity as the observer owner, so the callback is bound to this screen.
        Api.getUserApi()
            .setUserSign(requestBody)
            .observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<UserInfo>>() {
                override fun onSuccess(data: ApiResponse<UserInfo>) {
                    val userManager = UserManager.getInstance()
                    // Stores the returned user before calling updateSuccess, which reads the
                    // health info back from UserManager. Swapping these two calls would redraw the
                    // old values.
                    userManager.refresh(data.data)
                    updateSuccess()
                }
            }))
    }

    /**
     * Plain holder that pairs a numeric diabetes type with its display name.
     */
    class DiabetesType(var type: Int, var name: String)
}
