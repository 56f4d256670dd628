/*
 * Binds each MedicationRecordDaily to a list row, setting the week, record time and meal text, and
 * handing the day's records to an embedded ChronicDiseaseMedicationRecordBodyView.
 */
package com.solrinia.hsdoctor.chronic_disease.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.bean.medicationrecord.MedicationRecordDaily
import com.solrinia.hsdoctor.chronic_disease.widget.medicationrecord.ChronicDiseaseMedicationRecordBodyView

class ChronicDiseaseMedicationRecordListAdapter :
    BaseQuickAdapter<MedicationRecordDaily, BaseViewHolder>(R.layout.item_view_chronic_medication_record_layout) {


    override fun convert(holder: BaseViewHolder, item: MedicationRecordDaily) {
        holder.setText(R.id.weekView, item.week);
        holder.setText(R.id.createTime, item.recordTime);
        holder.setText(R.id.mealTextView, item.mealText);
        val medicationRecordDataView =
            holder.getView<ChronicDiseaseMedicationRecordBodyView>(R.id.medicationRecordDataView);
        // toMutableList always builds a new list, so any changes the body view makes do not affect
        // item.list.
        medicationRecordDataView.setData(item.list.toMutableList());
    }
}
