/*
 * Binds blood meter rows in a multi-type list that registers two layouts under the type ids 1001
 * and 1002. Every row first gets the meter serial in tv_name. Only rows whose view type equals
 * BloodMeterInfo.Type.LIST.itemType then get the name, a prefixed serial and a default toggle.
 * Taps on that toggle go to the listener set through setOnBloodMeterItemClickListener; until a
 * caller sets it, the listener is null and taps are dropped.
 */
package com.solrinia.hsdoctor.adapter.blood

import android.view.View

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.chronic_disease.bean.BloodMeterInfo

class BloodMeterListAdapter : BaseMultiItemQuickAdapter<BloodMeterInfo, BaseViewHolder>(null) {

    init {
        addItemType(1001, R.layout.kt_item_blood_meter)
        addItemType(1002, R.layout.kt_item_blood_meter_scan_result)
    }

    override fun convert(holder: BaseViewHolder, item: BloodMeterInfo) {
        // This is the baseline text for both types; on list rows the block below overwrites it
        // with meterName.
        holder.setText(R.id.tv_name, item.meterSn)

        if (holder.itemViewType == BloodMeterInfo.Type.LIST.itemType) {
            holder.setText(R.id.tv_name, item.meterName)
                    .setText(R.id.tv_address, "\u7f16\u53f7\uff1a" + item.meterSn)
                    .setText(R.id.tv_set_default, if (item.is_binding == 1) "\u9ed8\u8ba4" else "\u8bbe\u4e3a\u9ed8\u8ba4")
            holder.getView<View>(R.id.tv_set_default).isSelected = item.is_binding == 1
            // Only a meter whose is_binding is not 1 raises onDefaultChanged, so tapping the meter
            // already shown as default does nothing.
            holder.getView<View>(R.id.tv_set_default).setOnClickListener {
                if (item.is_binding != 1) {
                    onBloodMeterItemClickListener?.onDefaultChanged(item)
                }
            }
        }
    }

    private var onBloodMeterItemClickListener: OnBloodMeterItemClickListener? = null

    fun setOnBloodMeterItemClickListener(onBloodMeterItemClickListener: OnBloodMeterItemClickListener) {
        this.onBloodMeterItemClickListener = onBloodMeterItemClickListener
    }

    interface OnBloodMeterItemClickListener {
        fun onDefaultChanged(bloodMeterInfo: BloodMeterInfo)
    }
}
