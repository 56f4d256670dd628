/*
 * Inflates a layout holding a blood pressure chart and forwards chart data to that chart.
 */
package com.solrinia.hsdoctor.chronic_disease.widget.index

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.bean.index.ChartData
import com.solrinia.hsdoctor.chronic_disease.widget.chart.BloodPressureChartView

class ChronicMainBloodPressureChartView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(
            R.layout.view_chronic_main_blood_pressure_chart,
            this
        )
        initView()
    }

    private fun initView() {

    }

    /**
     * A null argument is ignored. Otherwise the data goes to the BloodPressureChartView with id
     * bloodPressureChatView, so the inflated layout must contain that view.
     */
    fun setChartData(chartData: ChartData?) {
        chartData?.let {
            findViewById<BloodPressureChartView>(R.id.bloodPressureChatView).setChartData(it)
        }
    }

}
