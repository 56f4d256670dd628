/*
 * Binds selector rows into one row layout, writing each item's text and showing the check mark
 * only for rows marked selected.
 */
package com.solrinia.hsdoctor.widget.dialog.selector

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.widget.R

class SelectorAdapter<T : ISelectorItem> :
    BaseMultiItemQuickAdapter<T, BaseViewHolder>() {

    init {
        // Registers only type 1001, which matches the default itemType of SelectorItem.
        addItemType(
            1001,
            R.layout.dialog_selector_item_view
        )
    }

    override fun convert(holder: BaseViewHolder, item: T) {
        holder.setText(R.id.text_view, item.text)
        //未选中，则隐藏选择框
        holder.setVisible(R.id.isSelectFlag, item.isSelected)
    }
}
