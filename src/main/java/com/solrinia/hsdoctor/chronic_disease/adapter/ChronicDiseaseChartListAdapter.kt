/*
 * A multi-type list adapter for the chronic-disease dashboard charts. init registers a layout for
 * each of the four item-type codes, and convert switches on the same codes to fill that layout.
 * Every type gets a title and right-hand text. Only types 1001 and 1002 also push item.data into a
 * chart view, and 1002 additionally shows an average text.
 */
package com.solrinia.hsdoctor.chronic_disease.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.bean.index.ChronicDiseaseMainChartItem
import com.solrinia.hsdoctor.chronic_disease.widget.index.ChronicMainBloodPressureChartView
import com.solrinia.hsdoctor.chronic_disease.widget.index.ChronicMainBloodSugarChartView

class ChronicDiseaseChartListAdapter : BaseMultiItemQuickAdapter<ChronicDiseaseMainChartItem, BaseViewHolder>() {

    init {
        // These codes must match the values items report in itemType, because each code selects
        // both the layout here and the branch in convert.
        addItemType(1001, R.layout.chronic_main_chart_type_1001)// 血糖
        addItemType(1002, R.layout.chronic_main_chart_type_1002)//血压
        addItemType(1003, R.layout.chronic_main_chart_type_1003)
        addItemType(1004, R.layout.chronic_main_chart_type_1004)
    }

    override fun convert(holder: BaseViewHolder, item: ChronicDiseaseMainChartItem) {
        when (item.itemType) {
            1001 -> {
                holder.setText(R.id.title, item.title)
                    .setText(R.id.rightText, item.rightText)
                val bloodSugarChartView =
                    holder.getView<ChronicMainBloodSugarChartView>(R.id.chartView)
                // The chart view receives item.data as is, including when it is null.
                bloodSugarChartView.setChartData(item.data)

            }
            1002 -> {
                holder.setText(R.id.title, item.title)
                    .setText(R.id.rightText, item.rightText)
                // If item.data is null, the safe call yields null and the text view is set to
                // empty.
                holder.setText(R.id.text, item.data?.averageText)
                val bloodPressureChartView =
                    holder.getView<ChronicMainBloodPressureChartView>(R.id.chartView)
                bloodPressureChartView.setChartData(item.data)
            }
            // Types 1003 and 1004 only fill their title and right-hand text. An item type missing
            // from this when is left unbound.
            1003 -> {
                holder.setText(R.id.title, item.title)
                    .setText(R.id.rightText, item.rightText)
            }
            1004 -> {
                holder.setText(R.id.title, item.title)
                    .setText(R.id.rightText, item.rightText)
            }
        }
    }
}
