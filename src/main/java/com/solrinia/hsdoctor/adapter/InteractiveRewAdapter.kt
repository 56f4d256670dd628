/*
 * Lists gift options for sending coins (type 1001) or red envelopes (type 1002) and forwards a tap
 * on each row's give button to a registered listener. convert first resets the button to its
 * active style and then applies the disabled style when btnStatus is 1. For coin rows it also
 * switches between a fixed amount label and a free-input field. The listener is read only when a
 * button is pressed, so registering it after binding still takes effect.
 */
package com.solrinia.hsdoctor.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.weiget.popup.InteractiveRewardPopupWindow.GiveBean

/**
 * 选择赠送积分adapter
 */
class InteractiveRewAdapter<T : MultiItemEntity> : BaseMultiItemQuickAdapter<T, BaseViewHolder>(null) {
    init {
        addItemType(1001, R.layout.item_give_coin)
        addItemType(1002, R.layout.item_give_redenvelope)
    }
    /**
     * Null until set; taps before then do nothing.
     */
    private var onItemClickListener: OnItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: T) {
        when (item) {
            is GiveBean -> {
                // Red envelope rows prefix the amount with a yuan sign, so a count of 10 shows
                // ￥10; coin rows show the count as is.
                holder.setText(R.id.tv_count_n, if (item.itemType == 1002) "￥" + item.count else item.count)
                .setText(R.id.tv_count, item.countStr)
                // Reset to the active style on every bind, since a recycled holder keeps the
                // previous row's disabled look.
                holder.setBackgroundResource(R.id.btn_give, R.drawable.bg_f9b23e_radius)
                holder.setTextColorRes(R.id.btn_give, R.color.color_f9b23e)
                if (1 == item.btnStatus) {
                    holder.setBackgroundResource(R.id.btn_give, R.drawable.bg_868998_radius)
                    holder.setTextColorRes(R.id.btn_give, R.color.color_868998)
                }
                when (holder.itemViewType) {
                    1001 -> {
                        // The default coin layout shows the fixed amount; inputStatus 1 swaps it
                        // for the editable field and its divider.
                        holder.setGone(R.id.divider, true)
                        holder.setGone(R.id.et_input, true)
                        holder.setVisible(R.id.tv_count_n, true)
                        if (1 == item.inputStatus) {
                            holder.setGone(R.id.tv_count_n, true)
                            holder.setVisible(R.id.et_input, true)
                            holder.setVisible(R.id.divider, true)
                        }
                    }
                }
                // A new listener replaces the old one on each bind so it captures the current item
                // and holder.
                holder.getView<View>(R.id.btn_give).setOnClickListener {
                    // Red envelope rows fire even when btnStatus is 1; other rows fire only when
                    // not disabled, passing the typed text for input rows or the preset count
                    // otherwise.
                    if (1002 == item.itemType) {
                        onItemClickListener?.onItemClickGive(holder.itemViewType, item as GiveBean?, item.count)
                    } else if (1 != item.btnStatus) {
                        if (item.inputStatus == 1) {
                            onItemClickListener?.onItemClickGive(
                                holder.itemViewType,
                                item as GiveBean?,
                                holder.getView<TextView>(R.id.et_input).getText().toString()
                            )
                        }else{
                            onItemClickListener?.onItemClickGive(holder.itemViewType, item as GiveBean?, item.count)
                        }
                    }
                }
            }
        }
    }

    fun setOnItemClickListener(_onItemClickListener: OnItemClickListener) {
        onItemClickListener = _onItemClickListener;
    }

    interface OnItemClickListener {
        fun onItemClickGive(type: Int?,data: GiveBean?,count: String)
    }
}
