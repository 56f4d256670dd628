/*
 * Renders one card per sign-in day with its title, coin reward and status text, and restyles the
 * card by the day's status code 1 to 4. Every row uses layout 1001 and convert ignores the view
 * type, binding each SignInDay the same way. A red-envelope badge appears only when the day
 * carries a positive coupon value.
 */
package com.solrinia.hsdoctor.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.common.module.signin.SignInDay

/**
 * 签到 adapter
 */
class SignInAdapter : BaseMultiItemQuickAdapter<SignInDay, BaseViewHolder>(null) {
    init {
        addItemType(1001, R.layout.item_sign_in_view)
    }

    override fun convert(holder: BaseViewHolder, item: SignInDay) {
        // Text is set before the status switch because status 3 then overwrites tv_status_text
        // with its own label.
        holder.setText(R.id.tv_sort, item.title)
            .setText(R.id.tv_num, item.coinVal.toString())
            .setText(R.id.tv_status_text, item.statusText)
        // Statuses 1 to 3 use white labels with a status-specific tag color; status 4 uses
        // main_color throughout. Any other code leaves whatever background and colors the recycled
        // view last had.
        when (item.status) {
            1 -> {
                holder.setBackgroundResource(R.id.root_layout, R.drawable.bg_signin_status_1)
                holder.setTextColorRes(R.id.tv_sort, R.color.white)
                    .setTextColorRes(R.id.tv_num, R.color.white)
                    .setTextColorRes(R.id.text_view1, R.color.white)
                    .setTextColorRes(R.id.text_view2, R.color.white)
                    .setTextColorRes(R.id.tv_status_text, R.color.color_bec6d4)
                holder.setBackgroundResource(R.id.tv_status_text, R.drawable.bg_signin_status_btn_1)
            }
            2 -> {
                holder.setBackgroundResource(R.id.root_layout, R.drawable.bg_signin_status_2)
                holder.setTextColorRes(R.id.tv_sort, R.color.white)
                    .setTextColorRes(R.id.tv_num, R.color.white)
                    .setTextColorRes(R.id.text_view1, R.color.white)
                    .setTextColorRes(R.id.text_view2, R.color.white)
                    .setTextColorRes(R.id.tv_status_text, R.color.color_f7a84a)
                holder.setBackgroundResource(R.id.tv_status_text, R.drawable.bg_signin_status_btn_2)
            }
            3 -> {
                holder.setBackgroundResource(R.id.root_layout, R.drawable.bg_signin_status_3)
                holder.setTextColorRes(R.id.tv_sort, R.color.white)
                    .setTextColorRes(R.id.tv_num, R.color.white)
                    .setTextColorRes(R.id.text_view1, R.color.white)
                    .setTextColorRes(R.id.text_view2, R.color.white)
                    .setTextColorRes(R.id.tv_status_text, R.color.main_color)
                holder.setBackgroundResource(R.id.tv_status_text, R.drawable.bg_signin_status_btn_3);
                // Replaces the item's status text with the fixed label 签到 for this state.
                holder.setText(R.id.tv_status_text,"签到")
            }
            4 -> {
                holder.setBackgroundResource(R.id.root_layout, R.drawable.bg_signin_status_4)
                holder.setTextColorRes(R.id.tv_sort, R.color.main_color)
                    .setTextColorRes(R.id.tv_num, R.color.main_color)
                    .setTextColorRes(R.id.text_view1, R.color.main_color)
                    .setTextColorRes(R.id.text_view2, R.color.main_color)
                    .setTextColorRes(R.id.tv_status_text, R.color.main_color)
                holder.setBackgroundResource(R.id.tv_status_text, R.drawable.bg_signin_status_btn_4);
            }
        }
        // Hidden for zero or negative values so a badge from a recycled card does not linger.
        holder.setVisible(R.id.tv_top_card,if(item.couponVal<=0) false else true)
        // A couponVal of 5 reads +5红包.
        if(item.couponVal>0) {
            holder.setText(R.id.tv_top_card,"+"+item.couponVal+"红包")
        }
    }

}
