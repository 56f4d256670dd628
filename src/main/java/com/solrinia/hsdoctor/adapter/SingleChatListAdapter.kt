/*
 * Builds the single-chat conversation list, where each contact row shows name, unread badge,
 * last-message preview, a relative time label and avatar. Two types are registered, 1002 for
 * contact rows and 1001 for a search bar layout, but convert binds only contact rows, so the
 * search row shows its layout as inflated. Custom messages are summarized by attachment class
 * instead of showing raw content.
 */
package com.solrinia.hsdoctor.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.bean.SingleChatContact
import com.solrinia.hsdoctor.common.utils.DateUtils
import com.solrinia.hsdoctor.weiget.message.attachment.ArticleMsgAttachment
import com.solrinia.hsdoctor.weiget.message.attachment.DoctorCommentMsgAttachment
import com.solrinia.hsdoctor.weiget.message.attachment.MyBloodSugarMsgAttachment
import com.solrinia.hsdoctor.weiget.message.attachment.NotificationArticleMsgAttachment

import java.util.Date

class SingleChatListAdapter : BaseMultiItemQuickAdapter<SingleChatContact, BaseViewHolder>(null) {
    private val TYPE_ITEM = 1002
    private val TYPE_SEARCH = 1001
    init {
        addItemType(TYPE_ITEM, R.layout.kt_item_chat)
        addItemType(TYPE_SEARCH, R.layout.layout_search)
    }

    override fun convert(holder: BaseViewHolder, item: SingleChatContact) {
        when(holder.itemViewType) {
            TYPE_ITEM -> {
                // unreadCount is force-unwrapped, so a null count throws; counts above 99 display
                // 99 (150 shows 99) and a zero count hides the badge.
                holder.setText(R.id.tv_name, item.contactName)
                    .setText(R.id.tv_unread_count, if (item?.unreadCount!! > 99) "99" else item?.unreadCount.toString())
                    .setVisible(R.id.tv_unread_count, item?.unreadCount!! > 0)
                val content = item.content
                var contentStr = content
                // Known custom attachments get a bracketed tag for shared blood sugar, a doctor
                // comment or an article; other custom messages and all non-custom ones keep
                // item.content.
                if (item.msgType == MsgTypeEnum.custom) {
                    if (item.attachment is MyBloodSugarMsgAttachment) {
                        contentStr = "[分享血糖]"
                    } else if (item.attachment is DoctorCommentMsgAttachment) {
                        contentStr = "[医生点评]"
                    } else if (item.attachment is ArticleMsgAttachment ||
                        item.attachment is NotificationArticleMsgAttachment
                    ) {
                        contentStr = "[图文消息]"
                    }
                }
                // tv_message comes from the com.jy.im resource class, not the app's R; time is
                // force-unwrapped and read by Date as epoch milliseconds, so a null time throws.
                holder.setText(com.jy.im.R.id.tv_message, contentStr)
                    .setText(R.id.tv_time,DateUtils.getLabelForDate(Date(item.time!!)))
                Glide.with(context)
                    .load(item.avatar)
                    .error(R.mipmap.ic_default_head_man)
                    .placeholder(R.mipmap.ic_default_head_man)
                    .fallback(R.mipmap.ic_default_head_man)
                    .into(holder.itemView.findViewById<ImageView>(R.id.civ_icon))
            }
        }

    }
}
