/*
 * Builds a vertical sport-advice card. The constructor stacks the shared plan header and the
 * sport-advice body inside this view, sets a fixed title, hides the header's right text and
 * attaches a vertical RecyclerView to the inner adapter. setSportAdviceData fills the tips and
 * calorie fields and passes the sport list to that adapter, which binds one row per item. Views
 * are looked up by id on every call rather than cached.
 */
package com.solrinia.hsdoctor.chronic_disease.widget.plan

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.bean.plan.SportsData
import com.solrinia.hsdoctor.chronic_disease.bean.plan.SportsItem

class SportAdvicePlanView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = VERTICAL
        removeAllViews()

        setBackgroundColor(context.resources.getColor(R.color.color_f6f6f6))

        // The header is inflated before the body, so it sits on top in this vertical layout. Both
        // layouts are searched through this view's findViewById, so their ids must not clash.
        LayoutInflater.from(getContext())
            .inflate(R.layout.layout_chronic_disease_plan_item_header, this)

        LayoutInflater.from(getContext())
            .inflate(R.layout.layout_chronic_disease_plan_sport_advice, this)

        val titleLabelTextView = findViewById<TextView>(R.id.titleLabelText)
        titleLabelTextView.text = "运动建议"

        val rightTextView = findViewById<TextView>(R.id.rightText)
        rightTextView.visibility = View.GONE

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // sportAdvicePlanItemAdapter is declared further down, but Kotlin runs property
        // initializers before the body of a secondary constructor that delegates to super, so the
        // adapter is already set here.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = sportAdvicePlanItemAdapter

    }

    fun setSportAdviceData(datas: SportsData) {
        findViewById<TextView>(R.id.tipsView).text = datas.tips
        findViewById<TextView>(R.id.calorieValue).text = datas.value
        findViewById<TextView>(R.id.calorieUnit).text = datas.unit


        // A null or empty list hides the RecyclerView. The adapter keeps whatever list it held
        // before; that list is just not shown.
        if (datas.sportList != null && datas.sportList!!.size > 0) {
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE

            sportAdvicePlanItemAdapter.setList(datas.sportList)
        } else {
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        }
    }


    private val sportAdvicePlanItemAdapter = SportAdvicePlanItemAdapter()

    inner class SportAdvicePlanItemAdapter :
        BaseQuickAdapter<SportsItem, BaseViewHolder>(R.layout.item_view_chronic_disease_plan_sport_advice) {
        override fun convert(holder: BaseViewHolder, item: SportsItem) {
            holder
                .setText(R.id.nameView, item.name)
                .setText(R.id.kilocalorieView, item.kilocalorie)
                .setText(R.id.timeView, "${item.time}分钟")
            // The divider shows under every row except the last. With three items, positions 0 and
            // 1 show it and position 2 hides it.
            holder.setVisible(R.id.lineView, holder.layoutPosition != data.size - 1)
        }
    }
}
