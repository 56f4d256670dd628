/*
 * Binds date entries to rows, showing each normal entry's text plus the unit text of dateType, and
 * rendering other types as blank, unclickable rows. Tapping a normal row makes it the stored
 * selection, redraws all rows and reports it to onSelectListener. Installing a new list reports
 * its first preselected entry to onClickListener.
 */
package com.solrinia.hsdoctor.widget.dialog.datepicker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.widget.R

/**
 * @packageName com.solrinia.hsdoctor.widget.dialog.datepicker
 */
class DateAdapter(private val dateType: Type, private val onClickListener: (Int, DateItem) -> Unit, private val onSelectListener: (DateAdapter, Int, DateItem) -> Unit) : BaseQuickAdapter<DateItem, BaseViewHolder>(R.layout.dialog_date_picker_item_view, null) {

    private var selectedItem: DateItem? = null
    val selected get() = selectedItem

    override fun convert(holder: BaseViewHolder, item: DateItem) {
        when (item.itemType) {
            DateItem.TYPE_NORMAL -> {
                holder.setText(R.id.text_view, item.text + dateType.text)
                holder.itemView.isSelected = item.isSelected
                holder.itemView.setBackgroundResource(R.drawable.bg_date_picker_item_bottom)
                holder.itemView.setOnClickListener {
                    // Sets the flag on entries equal to the tapped one and clears it on the rest.
                    data.forEach { it.isSelected = it == item }
                    selectedItem = item
                    // A full redraw is needed so the previously selected row, wherever it is,
                    // loses its selected state.
                    notifyDataSetChanged()
                    onSelectListener(this, holder.layoutPosition, item)
                }
            }
            else -> {
                // Holders are recycled, so text, listener and background left by a normal row must
                // be reset.
                holder.setText(R.id.text_view, "")
                holder.itemView.setOnClickListener(null)
                holder.itemView.background = null
            }
        }
    }

    override fun setNewInstance(list: MutableList<DateItem>?) {
        super.setNewInstance(list)
        list?.forEachIndexed { position, item ->
            if (item.isSelected) {
                selectedItem = item
                onClickListener(position, item)
                // Only the first flagged entry is stored and reported.
                return@setNewInstance
            }
        }
    }
}
