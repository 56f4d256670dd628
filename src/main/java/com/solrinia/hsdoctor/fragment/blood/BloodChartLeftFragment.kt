/*
 * Shows one blood sugar report through three percentage rings for low, normal and high readings,
 * three range labels, and nine BloodPercentageView slots covering midnight to bedtime. initView
 * looks up every view by id in the inflated layout. setData runs initView again on the current
 * view and then fills values from data.bloodSugras.all and data.bloodSugras.values. When the
 * fragment has no view, the lookup is skipped and the fields keep whatever references they already
 * held. Any field that is still null makes its safe call do nothing.
 */
package com.solrinia.hsdoctor.fragment.blood

import android.view.View
import android.widget.TextView
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.chronic_disease.bean.report.BloodSugraReport
import com.solrinia.hsdoctor.fragment.BaseFragment
import com.solrinia.hsdoctor.weiget.blood.BloodPercentageCircularView
import com.solrinia.hsdoctor.weiget.blood.BloodPercentageView

class BloodChartLeftFragment : BaseFragment() ,BloodChartLeftContract.View{


    /**
     * setData fills these three rings as low, normal and high, in that order.
     */
    private var bloodPercentageCircularView1 : BloodPercentageCircularView? = null
    private var bloodPercentageCircularView2 : BloodPercentageCircularView? = null
    private var bloodPercentageCircularView3 : BloodPercentageCircularView? = null

    private var regionLoView : TextView? = null
    private var regionHiView : TextView? = null
    private var regionNormalView : TextView? = null


    /**
     * Each view matches one slot of data.bloodSugras.values, from midnight through bedtime.
     */
    private var midnightView : BloodPercentageView? = null
    private var wakeUpView : BloodPercentageView? = null
    private var breakfastBeforeView : BloodPercentageView? = null
    private var breakfastAfterView : BloodPercentageView? = null
    private var lunchBeforeView : BloodPercentageView? = null
    private var lunchAfterView : BloodPercentageView? = null
    private var dinnerBeforeView : BloodPercentageView? = null
    private var dinnerAfterView : BloodPercentageView? = null
    private var bedtimeView : BloodPercentageView? = null


    override fun layoutId(): Int {
        return R.layout.kt_fragment_blood_meter_left
    }

    override fun initView(v: View) {
        // If an id is missing from the layout, the field stays null and setData silently skips
        // that view.
        bloodPercentageCircularView1 = v?.findViewById(R.id.bloodPercentageCircularView1)
        bloodPercentageCircularView2 = v?.findViewById(R.id.bloodPercentageCircularView2)
        bloodPercentageCircularView3 = v?.findViewById(R.id.bloodPercentageCircularView3)

        regionLoView = v?.findViewById(R.id.regionLoView)
        regionHiView = v?.findViewById(R.id.regionHiView)
        regionNormalView = v?.findViewById(R.id.regionNormalView)

        midnightView = v?.findViewById(R.id.midnightView)
        wakeUpView = v?.findViewById(R.id.wakeUpView)
        breakfastBeforeView = v?.findViewById(R.id.breakfastBeforeView)
        breakfastAfterView = v?.findViewById(R.id.breakfastAfterView)
        lunchBeforeView = v?.findViewById(R.id.lunchBeforeView)
        lunchAfterView = v?.findViewById(R.id.lunchAfterView)
        dinnerBeforeView = v?.findViewById(R.id.dinnerBeforeView)
        dinnerAfterView = v?.findViewById(R.id.dinnerAfterView)
        bedtimeView = v?.findViewById(R.id.bedtimeView)


    }

    fun setData(data: BloodSugraReport) {
        // Binding again from the live view makes values land on the current layout's views, even
        // after the view was recreated.
        view?.let { initView(it) }


        // Percentages come from data.bloodSugras.all. Colors are passed as six hex digits with no
        // leading #.
        bloodPercentageCircularView1?.setDatas(data.bloodSugras.all.isLoPercent,"6089FF")
        bloodPercentageCircularView2?.setDatas(data.bloodSugras.all.isNormalPercent,"69C776")
        bloodPercentageCircularView3?.setDatas(data.bloodSugras.all.isHiPercent,"FF6A71")

        // The range labels are passed to setText exactly as the report gives them.
        regionLoView?.setText(data.bloodSugras.all.regionLo)
        regionHiView?.setText(data.bloodSugras.all.regionHi)
        regionNormalView?.setText(data.bloodSugras.all.regionNormal)

        // Each slot's data is handed unchanged to its own view.
        midnightView?.setDatas(data.bloodSugras.values.midnight)
        wakeUpView?.setDatas(data.bloodSugras.values.wakeUp)
        breakfastBeforeView?.setDatas(data.bloodSugras.values.breakfastBefore)
        breakfastAfterView?.setDatas(data.bloodSugras.values.breakfastAfter)
        lunchBeforeView?.setDatas(data.bloodSugras.values.lunchBefore)
        lunchAfterView?.setDatas(data.bloodSugras.values.lunchAfter)
        dinnerBeforeView?.setDatas(data.bloodSugras.values.dinnerBefore)
        dinnerAfterView?.setDatas(data.bloodSugras.values.dinnerAfter)
        bedtimeView?.setDatas(data.bloodSugras.values.bedtime)


    }

}
