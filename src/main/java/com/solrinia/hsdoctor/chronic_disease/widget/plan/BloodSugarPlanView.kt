/*
 * Blood-sugar plan card: a section header with a label and a right-hand text, above the same
 * folding dynamic table used for blood pressure. The header is inflated first, so it sits on top.
 * setBloodSugarData fills only the table part, and the header keeps its fixed texts.
 * setRightViewClickListener lets callers react to taps on the header's right text.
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

class BloodSugarPlanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        removeAllViews()
        setBackgroundColor(context.resources.getColor(R.color.color_f6f6f6))
        LayoutInflater.from(context).inflate(R.layout.layout_chronic_disease_plan_item_header, this)
        LayoutInflater.from(context).inflate(R.layout.layout_chronic_disease_plan_dynamic_table, this)
        val showAllLayout = findViewById<LinearLayout>(R.id.showAllLayout)
        showAllLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Same toggle as the blood-pressure card: the table's own isShowAll state picks
                // the branch, and showAllLayout must have a TextView and then an ImageView as its
                // first two children.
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
        findViewById<TextView>(R.id.titleLabelText).text = "量测计划"
        // These header texts are set only here, and setBloodSugarData never changes them.
        findViewById<TextView>(R.id.rightText).text = "历史测量"
    }

    fun setBloodSugarData(datas: PlanDynamicTableData) {
        // titleView belongs to the table layout, not to the header's titleLabelText.
        findViewById<TextView>(R.id.titleView).text = datas.titleName
        val stringBuilder = "${datas.currentPage}/${datas.totalPage}${datas.pageUnit}"
        findViewById<TextView>(R.id.rightTextView).text = stringBuilder
        val titleNameList = datas.tableHeader
        // Shadows the parameter with the row list, which goes to the table together with the
        // header names.
        val datas = datas.datas
        findViewById<PlanDynamicTableView>(R.id.planDynamicTableView).setData(titleNameList, datas)
    }

    fun setRightViewClickListener(rightViewClickListener: View.OnClickListener) {
        findViewById<TextView>(R.id.rightText).setOnClickListener(rightViewClickListener)
    }
}
