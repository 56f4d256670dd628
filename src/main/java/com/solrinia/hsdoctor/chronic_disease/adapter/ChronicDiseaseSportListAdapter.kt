/*
 * Binds each SportDaily to a list row, setting its week and creation time and passing the day's
 * entries to an embedded ChronicDiseaseSportBodyView.
 */
package com.solrinia.hsdoctor.chronic_disease.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.bean.sport.SportDaily
import com.solrinia.hsdoctor.chronic_disease.widget.sport.ChronicDiseaseSportBodyView

class ChronicDiseaseSportListAdapter : BaseQuickAdapter<SportDaily, BaseViewHolder>(R.layout.item_view_chronic_sport_layout) {

    override fun convert(holder: BaseViewHolder, item: SportDaily) {
        holder.setText(R.id.weekView, item.week);
        holder.setText(R.id.createTime, item.createTime);
        val chronicDiseaseSportBodyView = holder.getView<ChronicDiseaseSportBodyView>(R.id.sportDataView);
        // datas is passed without copying, so the body view and the item share the same list.
        chronicDiseaseSportBodyView.setData(item.datas);
    }
}
