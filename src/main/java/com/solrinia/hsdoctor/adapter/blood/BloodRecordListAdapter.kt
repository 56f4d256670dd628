/*
 * Lists blood readings grouped by day. For each BloodRecordOfDay it fills a header with the
 * weekday, date, average in mmol/L and reading count. It then hands bloodList to
 * BloodRecordBodyView, which renders the single readings and sends their clicks to the onClick and
 * onLongClick lambdas given to the constructor.
 */
package com.solrinia.hsdoctor.adapter.blood

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.chronic_disease.bean.record.BloodRecordItem
import com.solrinia.hsdoctor.chronic_disease.bean.record.BloodRecordOfDay
import com.solrinia.hsdoctor.weiget.blood.record.BloodRecordBodyView
import com.solrinia.hsdoctor.weiget.blood.record.BloodRecordHeaderView

class BloodRecordListAdapter(var onClick: (item: BloodRecordItem) -> Unit, var onLongClick: (item: BloodRecordItem) -> Unit)
    : BaseMultiItemQuickAdapter<BloodRecordOfDay, BaseViewHolder>(null) {

    init {
        addItemType(1001, R.layout.view_blood_record_of_day)
    }

    override fun convert(holder: BaseViewHolder, item: BloodRecordOfDay) {
        holder.getView<BloodRecordHeaderView>(R.id.bloodRecordHeaderView).setHeaderBgColor(item.headerBgColor)
        holder.setText(R.id.tvWeekOfDay, item.week)
                .setText(R.id.tvDayOfMonth, item.date)
                .setText(R.id.tvAverage, "平均 ${item.average} mmol/L")
                .setText(R.id.tvRecordCount, "${item.total}笔")
        // Before onClick runs, the tapped item gets currentDate set to this day's date, so the
        // callback can read the day from the item itself. Long clicks are forwarded unchanged.
        holder.getView<BloodRecordBodyView>(R.id.bloodRecordBodyView).setData(item.bloodList, {
            it.currentDate = item.date
            onClick(it)
        }, {
            onLongClick(it)
        })
    }
}
