/*
 * Renders an interaction-status message as a centred text line in the chat list. The base class
 * inflates the layout named by getContentResId, then calls inflateContentView to find the
 * TextView, then bindContentView to fill it from the message's attachment.
 */
package com.solrinia.hsdoctor.weiget.message.viewholder.interaction

import android.view.View
import android.widget.TextView

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.weiget.message.attachment.interaction.InteractionStatusMsgAttachment

class InteractionStatusViewHolder(adapter: BaseMultiItemFetchLoadAdapter<*, *>?) : MsgViewHolderBase(adapter) {
    private var interactionStatusView: TextView? = null

    override fun isMiddleItem(): Boolean {
        return true
    }

    /**
     * Returning true consumes the long click.
     */
    override fun onItemLongClick(): Boolean {
        return true
    }

    override fun getContentResId(): Int {
        return R.layout.view_message_interaction_status
    }

    override fun inflateContentView() {
        // The id is spelled as it stands in the layout resource.
        interactionStatusView = findViewById<View>(R.id.interaction_stauts) as TextView
    }

    override fun bindContentView() {
        // This cast assumes the message was routed here with an InteractionStatusMsgAttachment;
        // any other attachment type throws here.
        val attachment = message.attachment as InteractionStatusMsgAttachment
        // Only statuses 1 and 2 have a label. Any other value leaves the view's text as it was.
        if (attachment.interactionStatus == 1 || attachment.interactionStatus == 2) {
            if (interactionStatusView != null) {
                // Status 1 shows the "interaction started" label, and 2 shows the "interaction
                // ended" label.
                interactionStatusView!!.text = if (attachment.interactionStatus == 1) "互动开始" else "互动结束"
            }
        }
    }
}
