/*
 * Blood-pressure plan card built from the shared dynamic table layout: a title, a page indicator
 * and a PlanDynamicTableView that switches between showing one row and showing all rows. The
 * toggle row's click handler switches the table and updates its own label and arrow.
 * setBloodPressureData fills the title, the indicator and the table.
 */
package com.solrinia.hsdoctor.chronic_disease.widget.plan

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.get
import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.bean.plan.PlanDynamicTableData

class BloodPressurePlanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        removeAllViews()
        setBackgroundColor(context.resources.getColor(R.color.color_f6f6f6))
        LayoutInflater.from(context).inflate(R.layout.layout_chronic_disease_plan_dynamic_table, this)
        val showAllLayout = findViewById<LinearLayout>(R.id.showAllLayout)
        showAllLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Expects showAllLayout to hold a TextView at child 0 and an ImageView at child 1,
                // or the casts throw. The collapsed state shows the expand label with the arrow at
                // 0°, and the expanded state shows the collapse label with the arrow turned 180°.
                if(findViewById<PlanDynamicTableView>(R.id.planDynamicTableView).isShowAll()) {
                    findViewById<PlanDynamicTableView>(R.id.planDynamicTableView).showSingleLine()
                    ((findViewById<LinearLayout>(R.id.showAllLayout)[0]) as TextView).setText("展开全部")
                    (findViewById<LinearLayout>(R.id.showAllLayout)[1] as ImageView).rotation = 0f
                } else {
                    findViewById<PlanDynamicTableView>(R.id.planDynamicTableView).showAll()
                    ((findViewById<LinearLayout>(R.id.showAllLayout)[0]) as TextView).setText("收起全部")
                    (findViewById<LinearLayout>(R.id.showAllLayout)[1] as ImageView).rotation = 180f
                }
            }
        })
        // Placeholder title until setBloodPressureData replaces it with titleName.
        findViewById<TextView>(R.id.titleView).text = "血压测量"
    }

    fun setBloodPressureData(datas: PlanDynamicTableData) {
        findViewById<TextView>(R.id.titleView).text = datas.titleName
        // For example, currentPage 3, totalPage 10 and pageUnit "x" give "3/10x".
        val stringBuilder = "${datas.currentPage}/${datas.totalPage}${datas.pageUnit}"
        findViewById<TextView>(R.id.rightTextView).text = stringBuilder
        val titleNameList = datas.tableHeader
        // Shadows the parameter, so from here on datas is the row list.
        val datas = datas.datas
        findViewById<PlanDynamicTableView>(R.id.planDynamicTableView).setData(titleNameList, datas)
    }
}
