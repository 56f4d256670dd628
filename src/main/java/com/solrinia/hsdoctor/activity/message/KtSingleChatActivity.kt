/*
 * Resolves the chat partner in getBefore, either from a ready contact or by building one from a
 * group member. It gives the partner's account and name to BaseChatActivity. The contact's
 * extension is set as the remote extension of outgoing messages that have none, and getExtension
 * hands it to other code.
 */
package com.solrinia.hsdoctor.activity.message

import android.view.View
import android.widget.TextView

import com.netease.nim.uikit.business.session.actions.BaseAction
import com.netease.nim.uikit.business.session.module.Container
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.bean.SingleChatContact
import com.solrinia.hsdoctor.common.bean.group.GroupInfo
import com.solrinia.hsdoctor.common.bean.group.GroupMember
import com.solrinia.hsdoctor.weiget.message.actions.ArticleAction
import com.solrinia.hsdoctor.weiget.message.actions.MyBloodSugarAction
import com.solrinia.hsdoctor.weiget.message.actions.MyFollowAction
import com.solrinia.hsdoctor.weiget.message.actions.SelectImgAction
import com.solrinia.hsdoctor.weiget.message.actions.TakePhoneAction

/**
 * 私聊: a P2P chat, opened with a "contact", or from a group's member list ("from" "group") with the
 * "member", the "current_member" and the "group_info".
 */
class KtSingleChatActivity : BaseChatActivity() {

    private lateinit var contact: SingleChatContact

    override fun getBefore() {
        // Coming from a group, all three extras are read; the contact is built from the member
        // with the code 1002.
        contact = if ("group" == intent.getStringExtra("from")) {
            val member = intent.getSerializableExtra("member") as GroupMember
            val me = intent.getSerializableExtra("current_member") as GroupMember
            val group = intent.getSerializableExtra("group_info") as GroupInfo
            SingleChatContact(1002).apply {
                // The member's account is both the session id and a key of the extension. The
                // extension maps group_id to the team id, the member's account to its role, and
                // the viewer's account to theirs. If both accounts are equal, mapOf keeps the
                // later entry, the viewer's role.
                contactId = member.yunxinAccid
                contactName = member.name
                avatar = member.avatar
                sessionType = SessionTypeEnum.P2P
                // What the cards of this chat read: the group's team id, and each side's role in it.
                extension = mapOf("group_id" to group.tid, member.yunxinAccid to member.authRole,
                    me.yunxinAccid to me.authRole)
            }
        } else {
            // Any other caller must pass a SingleChatContact under "contact".
            intent.getSerializableExtra("contact") as SingleChatContact
        }
    }

    /** The extension that this chat's messages carry; empty when the contact came with none. */
    fun getExtension(): Map<String, Any> = contact.extension ?: emptyMap()

    override fun appendPushConfig(message: IMMessage) {
        // A remote extension already set on a message is left as it is; only messages without one
        // get the contact's.
        if (contact.extension != null && message.remoteExtension == null) {
            message.remoteExtension = contact.extension
        }
    }

    override fun layoutId(): Int = R.layout.kt_activity_single_chat

    override fun sessionType(): SessionTypeEnum = SessionTypeEnum.P2P

    /**
     * The session is the partner's account id.
     */
    override fun sessionId(): String = contact.contactId!!

    override fun messageListPanelEx(container: Container): MessageListPanelEx =
        MessageListPanelEx(container, findViewById(R.id.message_list_view))

    override fun getActionList(): List<BaseAction> =
        listOf(SelectImgAction(), TakePhoneAction(), ArticleAction(), MyBloodSugarAction(), MyFollowAction())

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = contact.contactName
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        initMessageListPanel()
        initInputPanel()
    }
}
