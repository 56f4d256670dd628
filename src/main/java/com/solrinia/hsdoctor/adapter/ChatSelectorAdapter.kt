/*
 * Renders a mixed selection list of group entries and single-chat contacts, picking the layout
 * from each item's own type code (1001 group, 1002 single) and the bound fields from the item's
 * runtime class.
 */
package com.solrinia.hsdoctor.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.bean.SingleChatContact
import com.solrinia.hsdoctor.common.bean.group.GroupInfo

/**
 * 选择聊天adapter ，设置的是分组信息，和单聊联系人信息
 */
class ChatSelectorAdapter<T : MultiItemEntity> : BaseMultiItemQuickAdapter<T, BaseViewHolder>(null) {
    init {
        addItemType(1001, R.layout.item_chat_group_selector)
        addItemType(1002, R.layout.item_chat_single_selector)
    }

    override fun convert(holder: BaseViewHolder, item: T) {
        // The branch follows the item's class, not its view type, so a GroupInfo must report 1001
        // and a SingleChatContact 1002 for the bound view IDs to exist in the inflated layout;
        // other classes bind nothing.
        when (item) {
            is GroupInfo -> {
                holder.setText(R.id.tv_group_name, item.name)
                    .setText(R.id.tv_doctor_name, item.doctorName)
            }
            is SingleChatContact -> {
                holder.setText(R.id.tv_name, item.contactName)
            }
        }
    }
}
