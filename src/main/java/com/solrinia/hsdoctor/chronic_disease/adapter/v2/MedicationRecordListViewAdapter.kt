/*
 * Binds each PlanDynamicTableData row to the MedicationRecordPlanView in the item layout. The
 * single click listener passed in is handed to every row's view. Only the view at adapter position
 * 0 is told to show its header.
 */
package com.solrinia.hsdoctor.chronic_disease.adapter.v2

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.bean.plan.PlanDynamicTableData
import com.solrinia.hsdoctor.chronic_disease.widget.plan.MedicationRecordPlanView

class MedicationRecordListViewAdapter(private val rightViewClickListener: View.OnClickListener) :
    BaseQuickAdapter<PlanDynamicTableData, BaseViewHolder>(R.layout.layout_chronic_disease_medication_record_item) {
    override fun convert(holder: BaseViewHolder, item: PlanDynamicTableData) {
        val medicationRecordListView = holder.getView<MedicationRecordPlanView>(R.id.medicationRecordListView)
        // If the holder is not attached, adapterPosition is RecyclerView.NO_POSITION (-1), so the
        // header stays hidden.
        val pos = holder.adapterPosition
        // Only the first row shows the header
        medicationRecordListView.setShowHeader(pos == 0)
        medicationRecordListView.setMedicationRecordData(item)
        medicationRecordListView.setRightViewClickListener(rightViewClickListener)
    }
}
