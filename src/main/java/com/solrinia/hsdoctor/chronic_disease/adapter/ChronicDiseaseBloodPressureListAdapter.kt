/*
 * Binds each BloodPressureItem to one row of the blood-pressure list, filling the text fields from
 * the item inside BaseQuickAdapter's convert.
 */
package com.solrinia.hsdoctor.chronic_disease.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.bean.bloodpressure.BloodPressureItem

class ChronicDiseaseBloodPressureListAdapter : BaseQuickAdapter<BloodPressureItem, BaseViewHolder>(R.layout.item_view_chronic_blood_pressure_layout) {

    override fun convert(holder: BaseViewHolder, item: BloodPressureItem) {
        holder.setText(R.id.weekView, item.week);
        holder.setText(R.id.recordTimeView, item.measureTime);
        holder.setText(R.id.timeView, item.time3);
        // Converted to a string, since BaseViewHolder's setText overload that takes an Int treats
        // it as a string resource id.
        holder.setText(R.id.bpmView, item.heartRate.toString());
        // Systolic over diastolic, e.g. sys 120 and dia 80 show as "120/80".
        holder.setText(R.id.bloodPressureValueView, "${item.sys}/${item.dia}");
    }
}
