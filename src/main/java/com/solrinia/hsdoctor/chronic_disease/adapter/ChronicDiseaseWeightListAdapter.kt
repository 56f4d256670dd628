/*
 * Binds each WeightDaily to one row of the weight list, copying its week, record time, time,
 * height, weight and BMI into the matching text views.
 */
package com.solrinia.hsdoctor.chronic_disease.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.bean.weight.WeightDaily

class ChronicDiseaseWeightListAdapter : BaseQuickAdapter<WeightDaily, BaseViewHolder>(R.layout.item_view_chronic_weight_layout) {

    override fun convert(holder: BaseViewHolder, item: WeightDaily) {
        holder.setText(R.id.weekView, item.week);
        holder.setText(R.id.recordTimeView, item.recordTime);
        holder.setText(R.id.timeView, item.time);
        // Height, weight and BMI are passed straight to setText, unlike heartRate, which the
        // blood-pressure adapter converts with toString.
        holder.setText(R.id.heightView, item.height);
        holder.setText(R.id.weightView, item.weight);
        holder.setText(R.id.bmiView, item.bmi);
    }
}
