/*
 * Shows two blood sugar pages in a ViewPager. Both pages are inflated once in the constructor and
 * kept in views, and setChartData fills each page's texts and chart from the same ChartData. The
 * adapter hands out those same instances rather than creating new pages.
 */
package com.solrinia.hsdoctor.chronic_disease.widget.index

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.bean.index.ChartData
import com.solrinia.hsdoctor.chronic_disease.widget.chart.BloodSugarOneChartView
import com.solrinia.hsdoctor.chronic_disease.widget.chart.BloodSugarTwoChartView

class ChronicMainBloodSugarChartView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(
            R.layout.view_chronic_main_blood_sugar_chart,
            this
        )
        initView()
    }

    /**
     * Index 0 is the first page (average text and BloodSugarOneChartView), and index 1 is the
     * second (low, high and normal texts and BloodSugarTwoChartView); setChartData relies on this
     * order.
     */
    private var views: MutableList<View> = mutableListOf()

    private fun initView() {
        views.add(
            LayoutInflater.from(context).inflate(
                R.layout.item_view_chronic_main_blood_chart_1,
                null
            )
        )
        views.add(
            LayoutInflater.from(context).inflate(
                R.layout.item_view_chronic_main_blood_chart_2,
                null
            )
        )
        val viewPageAdapter = ViewPageAdapter(views)
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

        })
        findViewById<ViewPager>(R.id.viewPager).adapter = viewPageAdapter

    }

    fun setChartData(chartData: ChartData?) {
        chartData?.let {
            // Lookups go through each page view, because both pages use the id chartView for
            // different chart classes.
            setText(views[0].findViewById(R.id.text), it.averageText)
            setText(views[1].findViewById(R.id.lowText), it.lowText)
            setText(views[1].findViewById(R.id.highText), it.highText)
            setText(views[1].findViewById(R.id.normalText), it.normalText)
            setText(views[1].findViewById(R.id.averageLow), it.averageLow)
            setText(views[1].findViewById(R.id.averageHigh), it.averageHigh)
            setText(views[1].findViewById(R.id.averageNormal), it.averageNormal)

            views[0].findViewById<BloodSugarOneChartView>(R.id.chartView).setChartData(it)
            views[1].findViewById<BloodSugarTwoChartView>(R.id.chartView).setChartData(it)
        }
    }

    private fun setText(view: TextView, text: String?) {
        view.text = text
    }

    /**
     * Serves a fixed list of pre-built pages; the page view itself is the key object returned to
     * the pager.
     */
    class ViewPageAdapter(private var views: List<View>) : PagerAdapter() {

        override fun getCount(): Int {
            return views.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        /**
         * Adds the stored instance instead of inflating a new one, so text and chart state set
         * earlier survives paging.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(views[position])
            return views[position]
        }

        /**
         * Removing the view detaches it, so instantiateItem can add the same instance again when
         * the page returns.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

}
