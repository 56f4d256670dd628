/*
 * Shows a ranked list of star reward entries, each with rank, name, interaction count, coin and
 * coupon totals and an avatar, plus a button whose look follows the entry's isChecked flag. Taps
 * on the button go to a listener set through setOnItemClickListener. The adapter itself never
 * changes isChecked, so the caller must update the flag and rebind for the label to switch.
 */
package com.solrinia.hsdoctor.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.bean.interaction.InteractionStarReward

/**
 * 星标选择人 adapter
 */
class InteractiveStarSelectAdapter<T : MultiItemEntity> : BaseMultiItemQuickAdapter<T, BaseViewHolder>(null) {
    init {
        addItemType(1001, R.layout.item_star_selector)
    }
    private var onItemClickListener: OnItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: T) {
        when (item) {
            is InteractionStarReward -> {
                // Numeric fields go through toString because an Int passed to setText is taken as
                // a string resource ID.
                holder.setText(R.id.tv_rank, item.index.toString())
                    .setText(R.id.tv_name, item.username)
                    .setText(R.id.tv_number, item.interaction_sum.toString())
                    .setText(R.id.tv_coin, item.coin.toString())
                    .setText(R.id.tv_redenvelope, item.coupon.toString())
                // A null or empty URL is left to Glide here, which then shows the default head
                // through fallback or error.
                Glide.with(context)
                    .load(item.avatar)
                    .error(R.mipmap.ic_default_head_man)
                    .placeholder(R.mipmap.ic_default_head_man)
                    .fallback(R.mipmap.ic_default_head_man)
                    .into(holder.getView<ImageView>(R.id.iv_avatar))
                // Both branches set background, color and label so a recycled row never keeps
                // another entry's state; 已选 marks the chosen entry and 选择 offers a pick.
                if(item.isChecked){
                    holder.setBackgroundResource(R.id.btn_give, R.drawable.bg_f9b23e_btn)
                    holder.setTextColorRes(R.id.btn_give, R.color.white)
                    holder.setText(R.id.btn_give,"已选")
                }else{
                    holder.setBackgroundResource(R.id.btn_give, R.drawable.bg_f9b23e_radius)
                    holder.setTextColorRes(R.id.btn_give, R.color.color_f9b23e)
                    holder.setText(R.id.btn_give,"选择")
                }
                // Fires for every tap, checked or not, leaving the toggle to the listener.
                holder.getView<View>(R.id.btn_give).setOnClickListener {
                    onItemClickListener?.onItemClickGive(
                        item as InteractionStarReward?
                    )
                }
            }
        }
    }

    fun setOnItemClickListener(_onItemClickListener: OnItemClickListener) {
        onItemClickListener = _onItemClickListener;
    }

    interface OnItemClickListener {
        fun onItemClickGive(interactionStarReward: InteractionStarReward?)
    }
}
