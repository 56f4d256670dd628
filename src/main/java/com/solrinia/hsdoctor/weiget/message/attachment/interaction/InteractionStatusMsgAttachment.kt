/*
 * Carries an interaction's status, id, title, group and start/end times as a chat message
 * attachment. The constructor reads every field from a JSON object, and toJson writes the same
 * keys back out, wrapped with the interaction-status business code.
 */
package com.solrinia.hsdoctor.weiget.message.attachment.interaction

import com.alibaba.fastjson.JSONObject
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.solrinia.hsdoctor.Constants
import com.solrinia.hsdoctor.weiget.message.JYMessageAttachParser

class InteractionStatusMsgAttachment(data: JSONObject) : MsgAttachment {
    var interactionStatus: Int = 0
    var interactionId: String = ""
    var interactionTitle: String = ""
    var groupId: String = ""
    var startTime: String = ""
    var endTime: String = ""
    /**
     * Keeps the JSON the attachment was built from. toJson rebuilds its output from the fields, so
     * later changes to the fields are what get sent, not this object.
     */
    var data: JSONObject

    init {
        this.data = data
        load(data)
    }

    /**
     * Each key read here must match the key toJson writes, so that a serialized attachment parses
     * back to the same values.
     */
    private fun load(data: JSONObject) {
        this.interactionStatus = data.getInteger("interactionStatus")
        this.interactionId = data.getString("interactionId")
        this.interactionTitle = data.getString("interactionTitle")
        this.groupId = data.getString("groupId")
        this.startTime = data.getString("startTime")
        this.endTime = data.getString("endTime")
    }

    override fun toJson(send: Boolean): String {
        val map = JSONObject()
        map["interactionStatus"] = this.interactionStatus
        map["interactionId"] = this.interactionId
        map["interactionTitle"] = this.interactionTitle
        map["groupId"] = this.groupId
        map["startTime"] = this.startTime
        map["endTime"] = this.endTime
        // Hands the rebuilt map to the parser's packData together with the interaction-status
        // code, tagging the payload with that code.
        return JYMessageAttachParser.packData(Constants.BizCode.BIZ_CODE_INTERACTION_STATUS.code, map)
    }
}
