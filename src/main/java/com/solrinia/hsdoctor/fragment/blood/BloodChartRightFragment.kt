/*
 * Shows a blood sugar report as an overall average in a text view and as a vertical percentage
 * chart of nine time-of-day averages, each with its colour. setData binds the views again from the
 * fragment's current root view before filling them, so it works whenever the fragment has a view.
 * Without a view, the fields keep their earlier bindings or stay null, and the safe calls skip the
 * update.
 */
package com.solrinia.hsdoctor.fragment.blood

import android.view.View
import android.widget.TextView
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.chronic_disease.bean.report.BloodSugraReport
import com.solrinia.hsdoctor.fragment.BaseFragment
import com.solrinia.hsdoctor.weiget.blood.BloodPercentageVerticalView

/**
 * Desc : 右侧血糖仓图
 * <p/>
 */
class BloodChartRightFragment : BaseFragment(), BloodChartRightContract.View {

    private var bloodPercentageVerticalView: BloodPercentageVerticalView? = null

    private var tvAverage: TextView? = null


    /**
     * Set to true on the first onResume and never reset here.
     */
    private var isShow: Boolean = false

    override fun initView(view: View) {

        tvAverage = view?.findViewById(R.id.tvAverage)

        bloodPercentageVerticalView = view?.findViewById(R.id.bloodPercentageVerticalView)
    }

    override fun layoutId(): Int = R.layout.kt_fragment_blood_meter_right

    override fun onResume() {
        super.onResume()
        if (!isShow) {
            isShow = true
        }
    }


    fun setData(data: BloodSugraReport) {
        // Binding again here lets setData be called before initView has run, as long as the
        // fragment's view exists.
        view?.let { initView(it) }
        tvAverage?.text = data.bloodSugras.all.average.toString()

        // Each entry is an [average, colorAve] pair, ordered from midnight to bedtime, and the
        // chart receives the pairs in this order.
        bloodPercentageVerticalView?.setDatas(
                arrayListOf(
                        mutableListOf(data.bloodSugras.values.midnight.average, data.bloodSugras.values.midnight.colorAve),//凌晨
                        mutableListOf(data.bloodSugras.values.wakeUp.average, data.bloodSugras.values.wakeUp.colorAve),//起床
                        mutableListOf(data.bloodSugras.values.breakfastBefore.average, data.bloodSugras.values.breakfastBefore.colorAve),//早餐前
                        mutableListOf(data.bloodSugras.values.breakfastAfter.average, data.bloodSugras.values.breakfastAfter.colorAve),//早餐后
                        mutableListOf(data.bloodSugras.values.lunchBefore.average, data.bloodSugras.values.lunchBefore.colorAve),//午餐前
                        mutableListOf(data.bloodSugras.values.lunchAfter.average, data.bloodSugras.values.lunchAfter.colorAve),//午餐后
                        mutableListOf(data.bloodSugras.values.dinnerBefore.average, data.bloodSugras.values.dinnerBefore.colorAve),//晚餐前
                        mutableListOf(data.bloodSugras.values.dinnerAfter.average, data.bloodSugras.values.dinnerAfter.colorAve),//晚餐后
                        mutableListOf(data.bloodSugras.values.bedtime.average, data.bloodSugras.values.bedtime.colorAve)//就寝
                )
        )
    }

}
