/*
 * Fills one blood reading row from a BloodRecordItem: the value, time, meal period, a trend arrow
 * and an optional status badge. Colors arrive as strings and are parsed with Color.parseColor,
 * which throws on text it cannot parse. valueColor is parsed without any check, so it must always
 * hold a valid color string such as #RRGGBB.
 */
package com.solrinia.hsdoctor.adapter.blood

import android.graphics.Color
import android.text.TextUtils

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.chronic_disease.bean.record.BloodRecordItem
import com.solrinia.hsdoctor.weiget.blood.record.BloodStatusView

class BloodRecordItemAdapter : BaseMultiItemQuickAdapter<BloodRecordItem, BaseViewHolder>(null) {

    init {
        addItemType(1001, R.layout.view_blood_record_item)
    }

    override fun convert(holder: BaseViewHolder, item: BloodRecordItem) {
        holder.setText(R.id.tvValue, item.measureValue.toString())
        holder.setText(R.id.tvRecordTime, item.measureDateMinute)
        holder.setText(R.id.tvMeal, item.periodStr)
        holder.setTextColor(R.id.tvValue, Color.parseColor(item.valueColor))

        // relationState picks the arrow. "start" draws an up triangle tinted with
        // bloodStatusStartColor, "end" draws a down triangle tinted with bloodStatusEndColor, and
        // any other value, null included, blanks the text. Each tint is applied only when its
        // color string is non-empty.
        when (item.relationState) {
            "start" -> {
                holder.setText(R.id.tvRelationState, "▲")
                if (!TextUtils.isEmpty(item.bloodStatusStartColor)) {
                    holder.setTextColor(R.id.tvRelationState, Color.parseColor(item.bloodStatusStartColor))
                }
            }
            "end" -> {
                holder.setText(R.id.tvRelationState, "▼")
                if (!TextUtils.isEmpty(item.bloodStatusEndColor)) {
                    holder.setTextColor(R.id.tvRelationState, Color.parseColor(item.bloodStatusEndColor))
                }
            }
            else -> {
                holder.setText(R.id.tvRelationState, "")
            }
        }

        holder.setVisible(R.id.ivMeter, item.isFromMeter)

        // An empty or null bloodStatusText makes the badge INVISIBLE, so it still takes up its
        // space. Otherwise the badge shows the text, and its colors change only when both the
        // start and end strings are non-empty.
        if (TextUtils.isEmpty(item.bloodStatusText)) {
            holder.setVisible(R.id.bloodStatusView, false)
        } else {
            holder.setVisible(R.id.bloodStatusView, true)

            val bloodStatusView = holder.getView<BloodStatusView>(R.id.bloodStatusView)
            bloodStatusView.setText(item.bloodStatusText)
            if (!TextUtils.isEmpty(item.bloodStatusStartColor) && !TextUtils.isEmpty(item.bloodStatusEndColor)) {
                bloodStatusView.setColors(item.bloodStatusStartColor, item.bloodStatusEndColor)
            }
        }
    }
}
