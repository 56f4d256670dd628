/*
 * Diet-advice card: a section header with its right text hidden, a tips/value/unit block and a
 * list of food entries. setDietaryData fills the block and shows the list only when it has
 * entries. The inner adapter binds each entry and shows a divider between rows but not after the
 * last one.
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
import com.solrinia.hsdoctor.chronic_disease.bean.plan.DietaryData
import com.solrinia.hsdoctor.chronic_disease.bean.plan.DietaryItem

class DietaryPlanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    private val dietaryPlanItemAdapter = DietaryPlanItemAdapter()

    init {
        orientation = VERTICAL
        removeAllViews()
        setBackgroundColor(context.resources.getColor(R.color.color_f6f6f6))
        LayoutInflater.from(context).inflate(R.layout.layout_chronic_disease_plan_item_header, this)
        LayoutInflater.from(context).inflate(R.layout.layout_chronic_disease_plan_dietary, this)
        findViewById<TextView>(R.id.titleLabelText).text = "饮食建议"
        // This card has no right-side action, so the header's right text is taken out of the
        // layout.
        findViewById<TextView>(R.id.rightText).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context,
            LinearLayoutManager.VERTICAL, false)

        findViewById<RecyclerView>(R.id.recyclerView).adapter = dietaryPlanItemAdapter
    }

    fun setDietaryData(datas: DietaryData) {
        findViewById<TextView>(R.id.tipsView).text = datas.tips
        findViewById<TextView>(R.id.valueView).text = datas.value
        findViewById<TextView>(R.id.unitView).text = datas.unit
        // A null or empty list hides the RecyclerView. The adapter is not cleared in that case, so
        // earlier entries stay bound but are not shown.
        if(datas.dietaryList != null && datas.dietaryList!!.size > 0) {
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            dietaryPlanItemAdapter.setList(datas.dietaryList)
        } else {
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        }
    }

    inner class DietaryPlanItemAdapter : BaseQuickAdapter<DietaryItem, BaseViewHolder>(R.layout.item_view_chronic_disease_plan_dietary) {
        override fun convert(holder: BaseViewHolder, item: DietaryItem) {
            holder.setText(R.id.nameView, item.name)
                .setText(R.id.gramView, item.gram)
                .setText(R.id.foodTitle, item.foodTitle)
            // Hides the divider on the last row only; with 3 items, that is position 2. The true
            // branch is needed because a recycled holder may still carry the hidden state from an
            // earlier last row.
            if(holder.layoutPosition == data.size - 1) {
                holder.setVisible(R.id.lineView, false)
            } else {
                holder.setVisible(R.id.lineView, true)
            }
        }

    }
}
