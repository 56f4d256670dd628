/*
 * Shows one day's blood record entries as a vertical list inside a white card, or a centred
 * empty-state message when there are none. The constructor builds both children once. Each setData
 * call then chooses which child is visible, points the adapter's click and long-click listeners at
 * the caller's callbacks, and gives the entries to the adapter.
 */
package com.solrinia.hsdoctor.weiget.blood.record

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.adapter.blood.BloodRecordItemAdapter
import com.solrinia.hsdoctor.chronic_disease.bean.record.BloodRecordItem

class BloodRecordBodyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,defStyleAttr: Int = 0)
    : BaseBloodRecordItem(context, attrs, defStyleAttr){

    /**
     * Full-width, wrap-height params, used only for the RecyclerView.
     */
    private val params: RelativeLayout.LayoutParams
    private var itemLayoutManager:LinearLayoutManager
    private var itemAdapter: BloodRecordItemAdapter
    private var recyclerView:RecyclerView
    private val emptyView:TextView

    init {
        params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The array holds x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. Only the bottom corners are rounded, which mirrors the top-rounded
        // shape of BloodRecordHeaderView.
        val roundRectShape = RoundRectShape(floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius),
            null, null)
        val shapeDrawable = ShapeDrawable(roundRectShape)
        val paint = shapeDrawable.paint
        paint.color = colorBody
        background = shapeDrawable
        itemAdapter = BloodRecordItemAdapter()
        itemLayoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        recyclerView = RecyclerView(getContext())
        // Disables the edge glow when the list is scrolled past its ends.
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        addView(recyclerView, params)
        recyclerView.layoutManager = itemLayoutManager
        recyclerView.adapter = itemAdapter
        emptyView = TextView(getContext())
        emptyView.text = "当日暂无数据"
        emptyView.setTextColor(context.resources.getColor(R.color.color_3c414d))
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(CENTER_IN_PARENT)
        addView(emptyView, layoutParams)
        // Stays hidden until setData receives an empty list.
        emptyView.visibility = View.GONE

    }

    fun setData(
        datas: List<BloodRecordItem>,
        onClick:(BloodRecordItem)->Unit,
        onLongClick:(BloodRecordItem)->Unit
    ) {
        // Both children are hidden first so that exactly one of them is visible when this call
        // returns.
        emptyView.visibility = View.GONE
        recyclerView.visibility = View.GONE
        if(datas.size == 0){
            emptyView.visibility = View.VISIBLE
        }else{
            recyclerView.visibility = View.VISIBLE
            // The listeners are replaced on every call, so only the latest callbacks fire.
            // getItem(position) maps the tapped row back to its entry.
            itemAdapter.setOnItemClickListener(object : OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    onClick(itemAdapter.getItem(position))
                }
            })

            itemAdapter.setOnItemLongClickListener(object : OnItemLongClickListener{
                override fun onItemLongClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View,
                    position: Int
                ): Boolean {
                    onLongClick(itemAdapter.getItem(position))
                    // Returning true marks the long press as handled.
                    return true
                }
            })

            // setNewInstance replaces the adapter's whole data set with this list. When the list
            // is empty this branch is skipped, so the adapter keeps whatever rows it had before,
            // but they stay hidden.
            itemAdapter.setNewInstance(datas as MutableList<BloodRecordItem>?)
        }
    }

}
