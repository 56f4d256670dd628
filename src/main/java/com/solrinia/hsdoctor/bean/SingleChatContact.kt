/*
 * Models one recent-chat entry for a multi-type list. The constructor's itemType selects the row
 * type through MultiItemEntity, and every other property starts null and is filled in afterwards
 * from the messaging SDK's session and message values. The class is Serializable and overrides
 * toString for logging.
 */
package com.solrinia.hsdoctor.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

import java.io.Serializable

/**
 * msgType: 消息类型例如图片文本
 * msgStatus: 消息状态
 * unreadCount: 未读条数
 * content: 消息内容
 * time: 最近消息的时间
 * attachment: 消息附件
 * extension: 消息扩展字段
 *
 */
class SingleChatContact(override val itemType: Int) : MultiItemEntity, Serializable {
    var contactId: String? = null
    var contactName: String? = null
    var fromAccount: String? = null
    var fromNick: String? = null
    var sessionType: SessionTypeEnum? = null
    var recentMessageId: String? = null
    var msgType: MsgTypeEnum? = null
    var msgStatus: MsgStatusEnum? = null
    var unreadCount: Int? = null
    var content: String? = null
    var time: Long? = null
    var attachment: MsgAttachment? = null
    /**
     * Nullable like every other property here, so readers must handle it being unset.
     */
    var tag: Long? = null
    var extension: Map<String, Any>? = null
    var avatar:String?=null

    /**
     * Builds the text from itemType and every property except avatar.
     */
    override fun toString(): String {
        return "SingleChatContact(itemType=$itemType, contactId=$contactId, contactName=$contactName," +
                " fromAccount=$fromAccount, fromNick=$fromNick, sessionType=$sessionType, " +
                "recentMessageId=$recentMessageId, msgType=$msgType, msgStatus=$msgStatus, " +
                "unreadCount=$unreadCount, content=$content, time=$time, attachment=$attachment," +
                " tag=$tag, extension=$extension)"
    }


}
