/*
 * A bottom-anchored, full-screen dialog for picking a date from three scrolling lists (year, month
 * and day) that reports the choice as a string formatted with pattern. The init block fills each
 * list from currentDate and marks that date's parts as selected. Each adapter's click and select
 * callbacks write selectedYear, selectedMonth or selectedDay, and a change of year or month
 * rebuilds the day list to fit that month's length. The one calendar instance is shared by
 * updateTitle and getDate, which each overwrite its fields before formatting.
 */
package com.solrinia.hsdoctor.widget.dialog.datepicker

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tamsiree.rxkit.RxDeviceTool
import com.solrinia.hsdoctor.widget.R
import com.solrinia.hsdoctor.widget.dialog.BaseDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DatePickerDialog(context: Context,
                       private val title: String = "请选择日期",
                       private val pattern: String = "yyyy-MM-dd",
                       private val currentDate: Date = Date(),
                       private val startYear: Int = 1900,
                       private val endYear: Int = 2500,
                       private val callback: (success: Boolean, result: String) -> Unit
) : BaseDialog(context, R.layout.dialog_date_picker) {

    private val calendar = Calendar.getInstance()
    /**
     * The value -1 holds only until init; the year select listener tests selectedMonth.text for
     * emptiness to choose which list to rebuild.
     */
    private var selectedYear = DateItem("", -1)
    private var selectedMonth = DateItem("", -1)
    private var selectedDay = DateItem("", -1)

    private var years: MutableList<DateItem> = ArrayList()
    /**
     * Scrolling to position - 2 targets the row two above the tapped one, matching the two padding
     * rows at each end of every list.
     */
    private var yearAdapter = DateAdapter(Type.YEAR, onClickListener = { position, dateItem ->
        findViewById<RecyclerView>(R.id.rvYearList).layoutManager?.scrollToPosition(position - 2)
        selectedYear = dateItem
    }, onSelectListener = { _, _, selectItem ->
        selectedYear = selectItem

        if (selectedMonth.text.isEmpty()) {
            // With no month text, the month list is rebuilt with nothing marked, because
            // buildMonth's default of -1 matches no month.
            months = buildMonth()
            monthAdapter.setNewInstance(months)
        } else {
            // The stored day is kept, so switching from 2024 to 2023 with February and day 29
            // gives 28 days with day 28 marked.
            days = buildDay(selectItem.value, selectedMonth.value, selectedDay.value)
            dayAdapter.setNewInstance(days)
        }
    })

    private var months: MutableList<DateItem> = ArrayList()
    /**
     * A month change always rebuilds the day list, because month length decides the day count.
     */
    private var monthAdapter = DateAdapter(Type.MONTH, onClickListener = { position, dateItem ->
        findViewById<RecyclerView>(R.id.rvMonthList).layoutManager?.scrollToPosition(position - 2)
        selectedMonth = dateItem
    }, onSelectListener = { _, _, selectItem ->
        selectedMonth = selectItem


        days = buildDay(selectedYear.value, selectItem.value, selectedDay.value)
        dayAdapter.setNewInstance(days)
    })

    private var days: MutableList<DateItem> = ArrayList()
    /**
     * selectedMonth.value is 1-based, so 1 is subtracted before it reaches the 0-based Calendar
     * month in updateTitle.
     */
    private var dayAdapter = DateAdapter(Type.DAY, onClickListener = { position, dateItem ->
        findViewById<RecyclerView>(R.id.rvDayList).layoutManager?.scrollToPosition(position - 2)
        selectedDay = dateItem
        updateTitle(selectedYear.value, selectedMonth.value - 1, selectedDay.value)
    }, onSelectListener = { _, _, selectItem ->
        selectedDay = selectItem
        updateTitle(selectedYear.value, selectedMonth.value - 1, selectedDay.value)
    })

    /**
     * buildDay compares selectedMonth.toString() against these lists, so February, which is in
     * neither, falls through to the leap-year test.
     */
    private val monthsBig = mutableListOf("1", "3", "5", "7", "8", "10", "12")
    private val monthsLittle = mutableListOf("4", "6", "9", "11")

    init {

        calendar.time = currentDate
        selectedYear = DateItem(calendar[Calendar.YEAR].toString(), calendar[Calendar.YEAR])
        // The month is stored 1-based: Calendar.MONTH 4 becomes 5.
        selectedMonth = DateItem((calendar[Calendar.MONTH] + 1).toString(), calendar[Calendar.MONTH] + 1)
        selectedDay = DateItem(calendar[Calendar.DAY_OF_MONTH].toString(), calendar[Calendar.DAY_OF_MONTH])

        years = buildYear(startYear, endYear, calendar[Calendar.YEAR])
        findViewById<RecyclerView>(R.id.rvYearList).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvYearList).adapter = yearAdapter
        yearAdapter.setNewInstance(years)

        // buildMonth takes the 0-based Calendar month and adds 1 itself.
        months = buildMonth((calendar[Calendar.MONTH]))
        findViewById<RecyclerView>(R.id.rvMonthList).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvMonthList).adapter = monthAdapter
        monthAdapter.setNewInstance(months)

        // Unlike buildMonth, buildDay takes the 1-based month.
        days = buildDay(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])
        findViewById<RecyclerView>(R.id.rvDayList).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvDayList).adapter = dayAdapter
        dayAdapter.setNewInstance(days)

        findViewById<TextView>(R.id.tvTitle).text = title
        var params: LinearLayout.LayoutParams = findViewById<LinearLayout>(R.id.rvListView).layoutParams as LinearLayout.LayoutParams
        // The list area is five sp_40 units tall.
        params.height = context.resources.getDimensionPixelSize(R.dimen.sp_40) * 5
        findViewById<LinearLayout>(R.id.rvListView).layoutParams = params
        // Here the month is passed 0-based, straight from the calendar.
        updateTitle(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
            // Cancel dismisses and then reports (false, "").
            callback.invoke(false, "")
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
            // Confirm dismisses and then reports (true, formatted date).
            callback.invoke(true, getDate())
        }
    }

    private fun getDate(): String {
        // This overwrites the shared calendar's date with the selected parts, converting the month
        // back to 0-based.
        calendar.set(selectedYear.value, selectedMonth.value - 1, selectedDay.value)
        val formatter = SimpleDateFormat(pattern)
        return formatter.format(calendar.time)
    }

    private fun updateTitle(year: Int, month: Int, day: Int) {
        calendar.set(year, month, day)
        // The title uses a fixed pattern, whatever pattern was passed in.
        val formatter = SimpleDateFormat("yyyy年MM月dd日")
        findViewById<TextView>(R.id.tvTitle).text = formatter.format(calendar.time)
    }

    override fun getWindowAnimation(): Int {
        return R.style.anim_dialog_translate_bottom
    }

    override fun getWidth(): Int {
        // The dialog spans the full screen width and height, anchored at the bottom.
        return RxDeviceTool.getScreenWidths(context)
    }

    override fun getHeight(): Int {
        return RxDeviceTool.getScreenHeights(context)
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    // Two empty placeholder items pad each end of every list
    private fun buildYear(start: Int = 1900, end: Int = 2200, selectedYear: Int = -1): MutableList<DateItem> {
        // Padding rows carry value 0, are never selected and are the only rows built with 1002.
        // With the defaults of 1900 to 2500, the list has 601 years plus 4 padding rows.
        return ArrayList<DateItem>().apply {
            add(DateItem("", 0, false, 1002))
            add(DateItem("", 0, false, 1002))
            (start..end).forEach { year ->
                add(DateItem(year.toString(), year, year == selectedYear))
            }
            add(DateItem("", 0, false, 1002))
            add(DateItem("", 0, false, 1002))
        }
    }

    /**
     * selectedMonth is 0-based and is compared as selectedMonth + 1, so passing 4 marks "5".
     */
    private fun buildMonth(selectedMonth: Int = -1): MutableList<DateItem> {
        return ArrayList<DateItem>().apply {
            add(DateItem("", 0, false, 1002))
            add(DateItem("", 0, false, 1002))
            (1..12).forEach { month ->
                add(DateItem(month.toString(), month, month == selectedMonth + 1))
            }
            add(DateItem("", 0, false, 1002))
            add(DateItem("", 0, false, 1002))
        }
    }

    private fun buildDay(selectedYear: Int, selectedMonth: Int, selectedDay: Int = -1): MutableList<DateItem> {
        // A month in neither list is treated as February: a year divisible by 4 but not by 100, or
        // divisible by 400, gets 29 days. So 1900 gets 28 and 2000 gets 29.
        val days = if (monthsBig.contains(selectedMonth.toString())) {
            31
        } else if (monthsLittle.contains(selectedMonth.toString())) {
            30
        } else {
            if ((selectedYear % 4 == 0) && (selectedYear % 100 != 0) || (selectedYear % 400 == 0)) {
                29
            } else {
                28
            }
        }
        return ArrayList<DateItem>().apply {
            (1..days).forEach { day ->
                add(DateItem(day.toString(), day, day == selectedDay))
            }
            // If the previous day is past the new month's end, the last day is marked instead, so
            // day 31 moving to April marks 30. The index days - 1 is valid only because the
            // padding is not yet inserted.
            if (selectedDay > days) {
                this[days - 1].isSelected = true
            }
            // The padding is added after the selection step, so the leading rows shift the day
            // items to indices 2 and up.
            add(0, DateItem("", 0, false, 1002))
            add(1, DateItem("", 0, false, 1002))
            add(DateItem("", 0, false, 1002))
            add(DateItem("", 0, false, 1002))
        }
    }
}
