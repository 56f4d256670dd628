/*
 * Collects one blood glucose reading in a full-screen dialog and passes it to the caller as a
 * request map. On construction it fills in the current date and time, loads per-meal time windows
 * from stored JSON, and picks the meal slot whose window contains the current hour and minute. The
 * time picker repeats that pick, while the date picker and the manual slot list change only their
 * own fields. mark, period and the hour and minute fields are shared state that these paths write
 * and confirmSubmit reads.
 */
package com.solrinia.hsdoctor.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.text.format.Time
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.bigkoo.pickerview.TimePickerView
import com.solrinia.hsdoctor.common.utils.Convert
import com.jy.baselibrary.utils.JYSpTool
import com.jy.baselibrary.widget.popup.PopupWindowListSelector
import com.tamsiree.rxkit.view.RxToast
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.health.KTHealthActivity
import com.solrinia.hsdoctor.chronic_disease.bean.record.BloodConfig
import com.solrinia.hsdoctor.chronic_disease.bean.record.BloodConfigItem
import com.solrinia.hsdoctor.common.utils.DateUtils
import com.solrinia.hsdoctor.manager.UserManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class UploadBloodDialog(context: Context, _callback: (MutableMap<String, Any>) -> Unit) : Dialog(context, R.style.custom_dialog) {

    private var mark: String? = null
    private var period: String? = null
    private val view = layoutInflater.inflate(R.layout.dialog_upload_blood, null)

    /**
     * Parallel tables indexed by slot position 0..7. This is the same index as lunchList and as
     * the type of each entry in the manual selector list, and position n gives the mark and period
     * sent for that slot.
     */
    private var markList = mutableListOf(0, 2, 1, 2, 1, 2, 1, 0)
    /**
     * periodList values also serve as coonfigMap keys. A value can repeat (1 sits at positions 1
     * and 2), so a lookup by key resolves to the first position holding it.
     */
    private var periodList = mutableListOf(5, 1, 1, 2, 2, 3, 3, 0)
    private var lunchList = mutableListOf("半夜", "空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前")

    private var callback = _callback
    /**
     * Maps a period value, as a string, to its time window. Only five keys are filled: "5", "1",
     * "2", "3" and "0".
     */
    private val coonfigMap = HashMap<String, BloodConfigItem>()
    private val calendar = Calendar.getInstance()

    /**
     * Current selection with a 1-based month. It is seeded from calendar at construction and
     * overwritten by the pickers.
     */
    private var yearNow = 0
    private var monthNow = 0
    private var dayNow = 0
    private var hourNow = 0
    private var minuteNow = 0

    private lateinit var configBlood: BloodConfig

    init {
        setContentView(view)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            hideSoftInput()
            dismiss()
        }

        yearNow = calendar.get(Calendar.YEAR)
        monthNow = calendar.get(Calendar.MONTH) + 1
        dayNow = calendar.get(Calendar.DAY_OF_MONTH)
        hourNow = calendar.get(Calendar.HOUR_OF_DAY)
        minuteNow = calendar.get(Calendar.MINUTE)

        findViewById<TextView>(R.id.tvDate).text = DateUtils.ymd.format(calendar.time)
        findViewById<TextView>(R.id.tvTime).text = DateUtils.hm.format(calendar.time)

        findViewById<TextView>(R.id.tvTime)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) { showTimeSelector(context) }
        })
        findViewById<TextView>(R.id.tvLunch)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) { showDiabetesTypeSelector(context) }
        })
        findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) { confirmSubmit() }
        })
        findViewById<TextView>(R.id.tvDate)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) { showDateSelector(context) }
        })

        // The stored config must be present and parse, because every item's begin and end are
        // later split on ':' as HH:mm.
        configBlood = Convert.fromJson(
            JYSpTool.getString(context, "key_blood_config"),
            BloodConfig::class.java
        )
        coonfigMap[periodList[0].toString()] = configBlood.midnight
        // The breakfast window is widened to start at wake-up time. This mutates the parsed object
        // before it is stored in the map.
        configBlood.breakfast.begin = configBlood.wakeUp.begin
        coonfigMap[periodList[1].toString()] = configBlood.breakfast
        coonfigMap[periodList[3].toString()] = configBlood.lunch
        coonfigMap[periodList[5].toString()] = configBlood.dinner
        coonfigMap[periodList[7].toString()] = configBlood.bedtime

        // Auto-selects the slot for the construction-time hour and minute. If no window matches,
        // mark and period stay null.
        getConfigByLifeResult()
    }

    private fun confirmSubmit() {
        val etBlood = findViewById<EditText>(R.id.tvInputBlood).text.toString()

        if (TextUtils.isEmpty(etBlood)) {
            RxToast.showToastShort("请输入血糖数值")
            return
        }

        val bloodValue = etBlood.toDoubleOrNull()
        if (bloodValue == null || bloodValue > 33.3 || bloodValue < 0.6) {
            RxToast.showToastShort("血糖值应在0.6~33.3之间")
            return
        }

        val resultMap = linkedMapOf<String, Any>()
        resultMap["user_id"] = UserManager.instance.userInfo.id
        resultMap["type"] = 2
        resultMap["meterSn"] = ""
        resultMap["timeZone"] = "Asia/Shanghai"
        // The list holds a single reading and is sent as a JSON string rather than a nested list.
        // measureValue is the raw typed text, such as "5.6", and measureDate appends ":00" seconds
        // to the shown date and time.
        val listTemps = arrayListOf<Any>()
        listTemps.add(mapOf(
            "measureDate" to "${findViewById<TextView>(R.id.tvDate)?.text} ${findViewById<TextView>(R.id.tvTime)?.text}:00",
            "measureValue" to etBlood,
            "mark" to mark.toString(),
            "measureUnit" to "mmol/L",
            "period" to period.toString()
        ))
        resultMap["list"] = Convert.formatJson(listTemps)

        // Runs before dismiss while the content view is still attached, so its window token is
        // available to the input method manager.
        hideSoftInput()
        callback.invoke(resultMap)
        dismiss()
    }

    private fun hideSoftInput() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun show() {
        // Attributes are changed after super.show() so that the existing window is resized to fill
        // the screen.
        super.show()
        val windowManager = window?.attributes
        windowManager?.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowManager?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = windowManager
    }

    private fun showTimeSelector(context: Context) {
        hideSoftInput()
        val selectedDate = Calendar.getInstance()
        // Seeds the picker with the last chosen hour and minute, so reopening it shows the
        // previous choice.
        selectedDate.set(Calendar.HOUR_OF_DAY, hourNow)
        selectedDate.set(Calendar.MINUTE, minuteNow)
        val pickerView = TimePickerView.Builder(context, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {
                findViewById<TextView>(R.id.tvTime).text = SimpleDateFormat("HH:mm").format(date)
                // Hour and minute are taken back out of formatted strings; for example, 07:05
                // gives 7 and 5.
                hourNow = SimpleDateFormat("HH").format(date).toInt()
                minuteNow = SimpleDateFormat("mm").format(date).toInt()

                // Re-picks the slot for the new time, which replaces any slot chosen manually from
                // the list.
                getConfigByLifeResult()
            }
        }).setTitleText("请选择时间")
            .setType(booleanArrayOf(false, false, false, true, true, false))
            .isCenterLabel(false)
            .setDate(selectedDate)
            .build()
        // Attaches the picker to the dialog's own root view instead of the activity's.
        pickerView.decorView = (view.rootView as ViewGroup)

        pickerView.show()
    }

    private fun showDateSelector(context: Context) {
        hideSoftInput()
        val selectedDate = Calendar.getInstance()
        selectedDate.set(Calendar.YEAR, yearNow)
        // Calendar months are zero-based, while monthNow is 1-based, hence the -1.
        selectedDate.set(Calendar.MONTH, monthNow - 1)
        selectedDate.set(Calendar.DAY_OF_MONTH, dayNow)
        val pickerView = TimePickerView.Builder(context, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {
                findViewById<TextView>(R.id.tvDate).text = SimpleDateFormat("yyyy-MM-dd").format(date)
                yearNow = SimpleDateFormat("yyyy").format(date).toInt()
                monthNow = SimpleDateFormat("MM").format(date).toInt()
                // Changing the date does not re-run slot selection, so the slot depends only on
                // the time of day.
                dayNow = SimpleDateFormat("dd").format(date).toInt()
            }
        }).setTitleText("请选择日期")
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .isCenterLabel(false)
            .setDate(selectedDate)
            .build()
        pickerView.decorView = (view.rootView as ViewGroup)

        pickerView.show()
    }

    private fun showDiabetesTypeSelector(context: Context) {
        hideSoftInput()
        val view = object : PopupWindowListSelector<KTHealthActivity.DiabetesType>(context) {

            override fun showText(item: KTHealthActivity.DiabetesType): String {
                return item.name
            }

            override fun onItemSelected(item: KTHealthActivity.DiabetesType) {
                findViewById<TextView>(R.id.tvLunch).text = item.name
                // item.type indexes markList and periodList directly, so the selector types must
                // stay within 0..7 and keep the table order.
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
        val typeList: ArrayList<KTHealthActivity.DiabetesType> = ArrayList()
        typeList.add(KTHealthActivity.DiabetesType(0, "半夜"))
        typeList.add(KTHealthActivity.DiabetesType(1, "早餐前"))
        typeList.add(KTHealthActivity.DiabetesType(2, "早餐后"))
        typeList.add(KTHealthActivity.DiabetesType(3, "午餐前"))
        typeList.add(KTHealthActivity.DiabetesType(4, "午餐后"))
        typeList.add(KTHealthActivity.DiabetesType(5, "晚餐前"))
        typeList.add(KTHealthActivity.DiabetesType(6, "晚餐后"))
        typeList.add(KTHealthActivity.DiabetesType(7, "睡前"))

        view.items = typeList
        view.showAtLocation(
            window?.decorView,
            Gravity.BOTTOM,
            0,
            0
        )
    }

    /**
     * Scans the configured windows and, on the first hit, sets the label, mark and period, then
     * returns. HashMap iteration order decides which entry wins when windows overlap. A window
     * without middle maps to the position of its key. With middle, begin..middle maps to that
     * position and middle..end maps to the next one. For example, lunch key "2" is at position 3,
     * so a time in its first half selects 午餐前 and a time in its second half selects position 4,
     * 午餐后.
     */
    private fun getConfigByLifeResult() {
        for (entry in coonfigMap.entries) {
            val bloodConfigItem = entry.value
            val begin: String? = bloodConfigItem.begin
            val middle: String? = bloodConfigItem.middle
            val end: String? = bloodConfigItem.end
            val beginArray = begin?.split(":")?.toTypedArray()
            val endArray = end?.split(":")?.toTypedArray()

            // Every item must carry begin and end as HH:mm; a null begin or end makes the !!
            // throw.
            val startHour = beginArray!![0].toInt()
            val startMin = beginArray[1].toInt()
            val endHour = endArray!![0].toInt()
            val endMin = endArray[1].toInt()

            if (TextUtils.isEmpty(middle)) {
                if (isCurrentInTimeScope(startHour, startMin, endHour, endMin, hourNow, minuteNow)) {
                    for (position in 0..7) {
                        // The first matching position wins, so key "1" resolves to position 1, not
                        // 2.
                        if (periodList[position].toString() == entry.key.toString()) {
                            findViewById<TextView>(R.id.tvLunch).text = lunchList[position]
                            mark = markList[position].toString()
                            period = periodList[position].toString()
                            return
                        }
                    }
                }
            } else {
                val middleArray = middle?.split(":")?.toTypedArray()
                val middleHour = middleArray!![0].toInt()
                val middleMin = middleArray[1].toInt()
                // The bounds are inclusive on both sides, so a time exactly at middle matches this
                // first half before the second check runs.
                if (isCurrentInTimeScope(startHour, startMin, middleHour, middleMin, hourNow, minuteNow)) {
                    for (position in 0..7) {
                        if (periodList[position].toString() == entry.key.toString()) {
                            findViewById<TextView>(R.id.tvLunch).text = lunchList[position]
                            mark = markList[position].toString()
                            period = periodList[position].toString()
                            return
                        }
                    }
                }
                // from the middle to the end the following slot applies
                if (isCurrentInTimeScope(middleHour, middleMin, endHour, endMin, hourNow, minuteNow)) {
                    for (position in 0..7) {
                        if (periodList[position].toString() == entry.key.toString()) {
                            // position + 1 selects the slot that follows the keyed one in all
                            // three tables.
                            findViewById<TextView>(R.id.tvLunch).text = lunchList[position + 1]
                            mark = markList[position + 1].toString()
                            period = periodList[position + 1].toString()
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks whether currentHour:currentMin falls within begin..end, inclusive. All three Time
     * objects are set from the same instant today, so they share date and seconds and differ only
     * in hour and minute.
     */
    private fun isCurrentInTimeScope(beginHour: Int, beginMin: Int, endHour: Int, endMin: Int, currentHour: Int, currentMin: Int): Boolean {
        val aDayInMillis = (1000 * 60 * 60 * 24).toLong()
        val currentTime = System.currentTimeMillis()
        val now = Time()
        now.set(currentTime)
        now.hour = currentHour
        now.minute = currentMin
        val beginTime = Time()
        beginTime.set(currentTime)
        beginTime.hour = beginHour
        beginTime.minute = beginMin
        val endTime = Time()
        endTime.set(currentTime)
        endTime.hour = endHour
        endTime.minute = endMin
        var isInScope = false

        // A begin that is not before end means the window wraps past midnight. Take begin 22:00
        // and end 06:00: 05:00 lies between yesterday 22:00 and today 06:00, 23:30 is not before
        // today 22:00, and 12:00 fails both. Equal begin and end also count as wrapping and match
        // any time.
        if (!beginTime.before(endTime)) {
            // the range crosses midnight
            beginTime.set(beginTime.toMillis(true) - aDayInMillis)
            isInScope = !now.before(beginTime) && !now.after(endTime)
            val startTime = Time()
            // startTime restores begin to today, which covers the evening part of a wrapping
            // window.
            startTime.set(beginTime.toMillis(true) + aDayInMillis)
            if (!now.before(startTime)) {
                return true
            }
        } else {
            isInScope = !now.before(beginTime) && !now.after(endTime)
        }

        return isInScope
    }
}
