/*
 * Lists sport entries in a vertical RecyclerView that the constructor creates in code and adds to
 * this RelativeLayout at full width and content height. setData swaps the adapter's items for the
 * given list. The inner adapter binds each item's name, value, unit, distance and calorie text
 * into one row layout.
 */
package com.solrinia.hsdoctor.chronic_disease.widget.sport

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.bean.sport.SportItem

class ChronicDiseaseSportBodyView : RelativeLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        var lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        var recyclerView = RecyclerView(context)
        // Turning over-scroll off removes the edge glow when the list is dragged past its ends.
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The adapter property is declared below, but its initializer runs before this secondary
        // constructor's body, so the adapter attached here is already built.
        recyclerView.adapter = chronicDiseaseSportBodyAdApter
        addView(recyclerView, lp)
    }

    fun setData(datas: List<SportItem>) {
        // This replaces the whole item list and refreshes the rows. An empty list leaves no rows
        // at all.
        chronicDiseaseSportBodyAdApter.setNewInstance(datas)
    }


    private var chronicDiseaseSportBodyAdApter = ChronicDiseaseSportBodyAdApter()

    inner class ChronicDiseaseSportBodyAdApter :
        BaseQuickAdapter<SportItem, BaseViewHolder>(R.layout.item_view_chronic_sport_body_item) {
        override fun convert(holder: BaseViewHolder, item: SportItem) {
            holder
                .setText(R.id.nameView, item.name)
                .setText(R.id.valueView, item.values)
                .setText(R.id.unitView, item.unit)
                .setText(R.id.distanceView, item.distanceText)
                .setText(R.id.calorieView, item.calorieText)
        }

    }
}
