/*
 * Records one blood sugar reading for the meter whose serial comes in the intent, shown in a
 * dialog-styled activity, and posts it to the server. On start it fills the date and time with now
 * and requests the user's daily time-slot config. The reply picks the slot containing the current
 * time and fills the meal-period label, mark and period together. The user can change the date,
 * time or slot through pickers. Confirm checks the fields, wraps the reading in a one-element JSON
 * list and posts it, and success returns RESULT_OK and finishes.
 */
package com.solrinia.hsdoctor.activity.ble

import android.content.Context
import android.text.format.Time
import android.view.Gravity
import android.view.View
import com.bigkoo.pickerview.TimePickerView
import com.solrinia.hsdoctor.common.utils.Convert
import com.jy.baselibrary.widget.popup.PopupWindowListSelector
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.BaseActivity
import com.solrinia.hsdoctor.activity.health.KTHealthActivity
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.manager.UserManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import kotlinx.android.synthetic.main.dialog_upload_blood.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap

class BloodUploadActivity : BaseActivity(), BloodUploadContract.View,View.OnClickListener {

    private var userInfo = UserManager.instance.userInfo

    /**
     * Mark code sent for each of the nine slots; index i lines up with lunchList[i] and
     * periodList[i].
     */
    private var markList:MutableList<Int> = mutableListOf(0,0,2,1,2,1,2,1,0)

    /**
     * Period code for each slot, matched as text against the config keys; codes 1, 2 and 3 each
     * appear twice (before and after a meal), so a key's first match is the before-meal slot.
     */
    private var periodList:MutableList<Int> = mutableListOf(5,6,1,1,2,2,3,3,0)

    /**
     * Slot labels shown in tvLunch, in the same order as the popup's type values 0 to 8.
     */
    private var lunchList:MutableList<String> = mutableListOf("半夜","晨起","早餐前","早餐后","午餐前","午餐后","晚餐前","晚餐后","睡前")

    private var configMap: Map<Any, Any>? = null

    private var meterSn: String? = null

    /**
     * mark and period are set only where tvLunch's text is set, so the non-empty tvLunch check on
     * confirm means a slot was chosen.
     */
    private var mark:String?=null

    private var period:String?=null

    /**
     * Captured in initView; getConfigByLifeResult does nothing while it is null.
     */
    private var hourNow:Int?=null

    private var minuteNow:Int?=null

    override fun getBefore() {
        // Serial forwarded as meterSn in the upload map.
        meterSn = intent?.extras?.get("meterSn") as String
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initLayout() {
        // The theme is set before setContentView so the dialog style applies to the inflated
        // layout.
        setTheme(R.style.mActivityDialogStyle)
        setContentView(R.layout.dialog_upload_blood) }

    override fun initView() {
        lightModule()
        theme.applyStyle(R.style.mActivityDialogStyle, true)
        val calendar: Calendar = Calendar.getInstance()
        val yearNow = calendar.get(Calendar.YEAR)
        val monthNow = calendar.get(Calendar.MONTH) + 1
        val dayNow = calendar.get(Calendar.DAY_OF_MONTH)
        hourNow = calendar.get(Calendar.HOUR_OF_DAY)
        minuteNow = calendar.get(Calendar.MINUTE)
        // These values are not zero-padded (minute 5 shows as "h:5"), unlike the picker formats
        // yyyy-MM-dd and HH:mm.
        tvDate?.text = "$yearNow-$monthNow-$dayNow"
        tvTime?.text = "$hourNow:$minuteNow"
        tvLunch?.text = ""
        tvTime?.setOnClickListener(this)
        tvLunch?.setOnClickListener(this)
        tvCancel?.setOnClickListener(this)
        tvConfirm?.setOnClickListener(this)
        tvDate?.setOnClickListener(this)
        // Called last, so hourNow is already set when the config reply reaches
        // getConfigByLifeResult.
        getConfigByLife() }

    override fun onClick(v: View?) {
        // tvCancel and tvConfirm ids come from the common module's R, the rest from this app's R.
        if (v?.id == R.id.tvLunch) { showDiabetesTypeSelector(this) }
        else if (v?.id == R.id.tvTime) { showTimeSelector(this) }
        else if (v?.id == com.solrinia.hsdoctor.common.R.id.tvCancel) { finish() }
        else if (v?.id == com.solrinia.hsdoctor.common.R.id.tvConfirm) {
            // The reading is checked first, then date, time and slot, so only one toast shows per
            // tap.
            if (tvInputBlood?.text.toString() == "") { toast("请输入血糖数值") }
            else if (tvDate?.text.toString() == "" || tvTime?.text.toString() == ""|| tvLunch?.text.toString() == "") { toast("都是必填项") }
            else {
                var map = LinkedHashMap<String,Any>()
                map["user_id"] = UserManager.instance.userInfo.getId()
                map["type"] = 1
                map["meterSn"] = meterSn.toString()
                map["timeZone"] = "Asia/Shanghai"

                var list = ArrayList<Any>()

                var bloodParam = LinkedHashMap<String, Any>()
                // Seconds are appended to the picked time, e.g. time "08:30" yields "...
                // 08:30:00".
                bloodParam["measureDate"] = tvDate.text.toString() + " " + tvTime.text.toString() + ":00"
                bloodParam["measureValue"] = tvInputBlood.text.toString()
                bloodParam["mark"] = mark.toString()
                bloodParam["measureUnit"] = "mg/dL"
                bloodParam["period"] = period.toString()

                list.add(bloodParam)
                // The list is serialized to a JSON string, so "list" carries a one-element array
                // as text.
                val json = Convert.formatJson(list)
                map["list"] = json

                addBloodSugra(map) }

        } else if (v?.id == R.id.tvDate) { showDateSelector(this) }
    }

    private fun showTimeSelector(context: Context) {
        val builder = TimePickerView.Builder(context, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {val sf = SimpleDateFormat("HH:mm")
                val value = sf.format(date)
                tvTime?.text = value
            } })
        builder.setTitleText("请选择时间")
        // Flags select only hour and minute columns; the date picker below enables only year,
        // month and day.
        builder.setType(booleanArrayOf(false, false, false, true, true, false))
        builder.isCenterLabel(false)
        val pickerView = builder.build()
        pickerView.show() }

    private fun showDateSelector(context: Context) {
        val builder = TimePickerView.Builder(context, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                val sf = SimpleDateFormat("yyyy-MM-dd")
                val value = sf.format(date)
                tvDate?.text = value } })
        builder.setTitleText("请选择日期")
        builder.setType(booleanArrayOf(true, true, true, false, false, false))
        builder.isCenterLabel(false)
        val pickerView = builder.build()
        pickerView.show()
    }

    private fun showDiabetesTypeSelector(context: Context) {
        val diabetesTypeSelector = object : PopupWindowListSelector<KTHealthActivity.DiabetesType>(context) {
            override fun showText(diabetesType : KTHealthActivity.DiabetesType): String { return diabetesType.name }
            override fun onItemSelected(diabetesType: KTHealthActivity.DiabetesType) {
                val params = HashMap<String, Any>()
                params.put("diabetes_type", diabetesType.type)
                tvLunch?.text = diabetesType.name
                // The item's type doubles as the index into markList and periodList, so type
                // values must stay 0 to 8 in lunchList order.
                mark = markList[diabetesType.type].toString()
                period = periodList[diabetesType.type].toString()}
            override fun title(): String { return "" }
            override fun textGravity(): Int { return Gravity.CENTER } }

        val diabetesTypes = ArrayList<KTHealthActivity.DiabetesType>()
        diabetesTypes.add(KTHealthActivity.DiabetesType(0, "半夜"))
        diabetesTypes.add(KTHealthActivity.DiabetesType(1, "晨起"))
        diabetesTypes.add(KTHealthActivity.DiabetesType(2, "早餐前"))
        diabetesTypes.add(KTHealthActivity.DiabetesType(3, "早餐后"))
        diabetesTypes.add(KTHealthActivity.DiabetesType(4, "午餐前"))
        diabetesTypes.add(KTHealthActivity.DiabetesType(5, "午餐后"))
        diabetesTypes.add(KTHealthActivity.DiabetesType(6, "晚餐前"))
        diabetesTypes.add(KTHealthActivity.DiabetesType(7, "晚餐后"))
        diabetesTypes.add(KTHealthActivity.DiabetesType(8, "睡前"))
        diabetesTypeSelector.items = diabetesTypes
        // Shown at the bottom of the window's decor view.
        diabetesTypeSelector.showAtLocation(window?.decorView, Gravity.BOTTOM, 0, 0) }

    /**
     * Reached from addBloodSugra's success callback.
     */
    override fun addBloodSugraResult() {
        setResult(RESULT_OK)
        finish() }

    /**
     * Each config key is a period code and each value holds "begin", "end" and optional "middle"
     * as "H:mm" text. The first entry whose range holds the current time fills tvLunch, mark and
     * period, then returns.
     */
    override fun getConfigByLifeResult(resut: Map<Any?, Any?>) {
        if (hourNow != null) {
            for (data: Map.Entry<Any?, Any?> in resut.entries) {
                val itemMap = data.value as Map<String, String>
                val beginTime = itemMap.get("begin")
                val midTime = itemMap.get("middle")
                val endTime = itemMap.get("end")

                // With no colon, getOrNull leaves the minute null and the null checks below skip
                // that entry.
                val begin: Array<String>? = beginTime?.split(":")?.toTypedArray()
                val endT: Array<String>? = endTime?.split(":")?.toTypedArray()

                val beginH = begin?.get(0)?.toInt()
                val beginM = begin?.getOrNull(1)?.toInt()
                val endH = endT?.get(0)?.toInt()
                val endM = endT?.getOrNull(1)?.toInt()

                // With a middle time, the scope is split: before it selects this period, after it the following one
                if (midTime != "" && midTime!=null){
                    val mid: Array<String>? = midTime?.split(":")?.toTypedArray()
                    val midH = mid?.get(0)?.toInt()
                    val midM = mid?.getOrNull(1)?.toInt()
                    if (beginH != null && endH != null && beginM != null && endM != null) {
                        // Before the middle time the first slot with this code is used, e.g. key
                        // "1" gives index 2, 早餐前.
                        if (isCurrentInTimeScope(beginH,beginM,midH!!,midM!!)){
                            for (i in 0 until 9){
                                if(periodList[i].toString() == data.key.toString()){
                                    tvLunch.text = lunchList[i]
                                    mark = markList[i].toString()
                                    period = periodList[i].toString()
                                    return
                                }
                            }
                        }
                        // After the middle time the next slot is used, e.g. key "1" gives index 3,
                        // 早餐后, and key "5" gives index 1, 晨起.
                        if (isCurrentInTimeScope(midH,midM,endH!!,endM!!)){
                            for (i in 0 until 9){
                                if(periodList[i].toString() == data.key.toString()){
                                    tvLunch.text = lunchList[i + 1]
                                    mark = markList[i + 1].toString()
                                    period = periodList[i + 1].toString()
                                    return
                                }
                            } } }
                } else {
                    if (beginH != null && beginM != null && endH != null && endM != null) {
                        // With no middle time the whole range maps to the first slot carrying this
                        // code.
                        if (isCurrentInTimeScope(beginH,beginM,endH,endM)) {
                            for (j in 0 until 9){
                                if(periodList[j].toString() == data.key.toString()){
                                    tvLunch.text = lunchList[j]
                                    mark = markList[j].toString()
                                    period = periodList[j].toString()
                                    return
                                }
                            }
                        }
                    } }
            } } }

    // A scope whose end is not after its begin is taken to span midnight
    fun isCurrentInTimeScope(beginHour: Int, beginMin: Int, endHour: Int, endMin: Int): Boolean {
        // Start and end copy today's date from now and replace only hour and minute.
        val aDayMillis = (24 * 60 * 60 * 1000).toLong()

        val currentTime = System.currentTimeMillis()
        val now = Time()
        now.set(currentTime)

        val startTime = Time()
        startTime.set(currentTime)
        startTime.hour = beginHour
        startTime.minute = beginMin

        val endTime = Time()
        endTime.set(currentTime)
        endTime.hour = endHour
        endTime.minute = endMin

        // Example begin 22:00, end 06:00: start moves to 22:00 yesterday. At 03:00 now lies
        // between that and 06:00 today, so true. At 23:00 it is past today's 22:00, so true. At
        // 12:00 both tests fail, so false. Equal begin and end also take this branch and match all
        // day.
        if (!startTime.before(endTime)) {
            startTime.set(startTime.toMillis(true) - aDayMillis)

            val inScopeSinceYesterday = !now.before(startTime) && !now.after(endTime)

            val startTimeInThisDay = Time()
            startTimeInThisDay.set(startTime.toMillis(true) + aDayMillis)
            if (!now.before(startTimeInThisDay)) {
                return true
            }
            return inScopeSinceYesterday
        } else {
            // Normal range: both bounds are inclusive.
            if (now.before(startTime) || now.after(endTime)) {
                return false
            } }
        return true }

    private fun getConfigByLife() {
        // The lifecycle owner is this activity, and the reply's nested "data" map is cast and
        // passed to getConfigByLifeResult.
        Api.getBloodSugarBleApi().getConfigByLifeMap(userInfo.id)
                .observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<Map<String, Map<String, Any>>>>() {
                    override fun onSuccess(data: ApiResponse<Map<String, Map<String, Any>>>) {
                        getConfigByLifeResult(data.data?.get("data") as Map<Any?, Any?>) } })) }

    private fun addBloodSugra(params: Map<String,Any>) {
        // Only success is handled here; the dialog closes only when the upload succeeds.
        Api.getBloodSugarBleApi().addBloodSugra(params).observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<Any>>() {
            override fun onSuccess(data: ApiResponse<Any>) {
                addBloodSugraResult() } })) } }
