/*
 * Renders reminder rows in one of two layouts, chosen by each item's view type. Rows of type 2001
 * show a title, text, a label and an icon picked from the item's type. Rows of type 2002 show only
 * the text and the label. In both layouts the label view textView3 serves as the action button,
 * enabled only for state 0. A tap on it passes the item to the optional listener, which can be
 * replaced or set to null at any time.
 */
package com.solrinia.hsdoctor.chronic_disease.adapter.v2

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.bean.index.RemindItemData

class RemindListViewAdapter(var onRemindItemClickListener: OnRemindItemClickListener?) :
    BaseMultiItemQuickAdapter<RemindItemData, BaseViewHolder>(null) {

    /**
     * Each view-type code gets its own row layout.
     */
    init {
        addItemType(
            2001,
            R.layout.itemview_chronic_remind_item_1
        )
        addItemType(
            2002,
            R.layout.itemview_chronic_remind_item_2
        )
    }

    override fun convert(holder: BaseViewHolder, item: RemindItemData) {
        if (holder.itemViewType == 2001) {

            holder.setText(
                R.id.textView2,
                item.text
            ).setText(
                R.id.textView1,
                item.title
            ).setText(
                R.id.textView3,
                item.label
            )
            // Any type outside 1001 to 1004, for example 1005, falls back to the 1001 icon.
            val iconRes: Int = when (item.type) {
                1001 -> {
                    R.mipmap.ic_remind_1001
                }
                1002 -> {
                    R.mipmap.ic_remind_1002
                }

                1003 -> {
                    R.mipmap.ic_remind_1003
                }
                1004 -> {
                    R.mipmap.ic_remind_1004
                }

                else -> {
                    R.mipmap.ic_remind_1001
                }
            }
            Glide.with(holder.itemView).load(iconRes).into(holder.getView<ImageView>(R.id.imageView))

        } else {
            holder.setText(
                R.id.textView2,
                item.text
            ).setText(
                R.id.textView3,
                item.label
            )
        }
        // The action button is enabled only while the state is 0
        holder.setEnabled(R.id.textView3, item.state == 0)
        // The listener is read when the tap happens, so a listener assigned later also applies to
        // rows that are already bound. A null listener makes the tap do nothing.
        holder.getView<View>(R.id.textView3).setOnClickListener {
            onRemindItemClickListener?.onRemindItemClick(item)
        }
    }
}
