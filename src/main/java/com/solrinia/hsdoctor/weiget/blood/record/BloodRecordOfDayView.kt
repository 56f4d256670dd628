/*
 * Inflates the per-day blood record layout and fills it from one BloodRecordOfDay. The header
 * takes its colour from the day's blood flag, and the text views show the weekday, the date, the
 * average reading and the entry count.
 */
package com.solrinia.hsdoctor.weiget.blood.record

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.chronic_disease.bean.record.BloodRecordOfDay

class BloodRecordOfDayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr){

    init {
        // Because the parent is null, the layout_ attributes on the layout's root are ignored.
        addView(inflate(getContext(), R.layout.view_blood_record_of_day, null))
    }

    fun setData(data: BloodRecordOfDay) {
        val headerView = findViewById<BloodRecordHeaderView>(R.id.headerView)
        headerView.setBloodFlag(data.bloodFlag)
        val tvWeek = findViewById<TextView>(R.id.tvWeek)
        tvWeek.text = data.week

        val tvDate = findViewById<TextView>(R.id.tvDate)
        tvDate.text = data.date

        val tvAverage = findViewById<TextView>(R.id.tvAverage)
        tvAverage.text = "平均 ${data.average} mmol/L"

        val tvTotal = findViewById<TextView>(R.id.tvTotal)
        tvTotal.text = "${data.total}笔"
    }

}
