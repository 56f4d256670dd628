/*
 * Builds the medication plan card: a vertical LinearLayout that inflates a header layout and a
 * dynamic table layout into itself, then fills in the title and right-hand texts. The show-all row
 * switches the embedded PlanDynamicTableView between expanded and single-row heights, and updates
 * its own label and arrow to match. Callers supply content through setMedicationRecordData, which
 * sets the title, a page indicator and the table's headers and rows.
 */
package com.solrinia.hsdoctor.chronic_disease.widget.plan

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.bean.plan.PlanDynamicTableData

/**
 * Medication Record Plan 用药计划
 */
class MedicationRecordPlanView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        //默认
        removeAllViews()
        setBackgroundColor(context.resources.getColor(R.color.color_f6f6f6))
        //标题栏
        LayoutInflater.from(context).inflate(R.layout.layout_chronic_disease_plan_item_header, this)
        //表格
        LayoutInflater.from(context)
            .inflate(R.layout.layout_chronic_disease_plan_dynamic_table, this)

        // Each click reads the table's current state before switching it, so clicks alternate
        // between expanded and collapsed. Child 0 of showAllLayout must be a TextView and child 1
        // an ImageView, or the casts throw ClassCastException. The arrow turns to 180 degrees when
        // expanded and back to 0 when collapsed.
        findViewById<LinearLayout>(R.id.showAllLayout).setOnClickListener {
            if (findViewById<PlanDynamicTableView>(R.id.planDynamicTableView).isShowAll()) {
                findViewById<PlanDynamicTableView>(R.id.planDynamicTableView).showSingleLine()
                (findViewById<LinearLayout>(R.id.showAllLayout)[0] as TextView).text = "展开全部"
                (findViewById<LinearLayout>(R.id.showAllLayout)[1] as ImageView).rotation = 0f
            } else {
                findViewById<PlanDynamicTableView>(R.id.planDynamicTableView).showAll()
                (findViewById<LinearLayout>(R.id.showAllLayout)[0] as TextView).text = "收起全部"
                (findViewById<LinearLayout>(R.id.showAllLayout)[1] as ImageView).rotation = 180f
            }
        }
        //标题
        findViewById<TextView>(R.id.titleLabelText).text = "用药计划"
        findViewById<TextView>(R.id.rightText).text = "历史用药"
    }

    //是否显示头部
    fun setShowHeader(isShow: Boolean) {
        findViewById<ConstraintLayout>(R.id.header).visibility =
            if (isShow) View.VISIBLE else View.GONE
    }

    fun setMedicationRecordData(datas: PlanDynamicTableData) {
        findViewById<TextView>(R.id.titleView).text = datas.titleName
        // Joins the current page, a slash, the total pages and the unit with no spaces. For
        // example, currentPage 2 and totalPage 7 give "2/7" followed by pageUnit.
        val str = "${datas.currentPage}/${datas.totalPage}${datas.pageUnit}"
        findViewById<TextView>(R.id.rightTextView).text = str
        //表格
        findViewById<PlanDynamicTableView>(R.id.planDynamicTableView).setData(
            datas.tableHeader,
            datas.datas
        )
    }

    fun setRightViewClickListener(rightViewClickListener: OnClickListener) {
        // Replaces any earlier listener on rightText, the label that init sets to the history
        // text.
        findViewById<TextView>(R.id.rightText).setOnClickListener(rightViewClickListener)
    }
}
