/*
 * A team chat built on BaseChatActivity. getBefore picks the cached group, falling back to the
 * intent's copy, and points GroupProvider at this session. initView sets the header and panels and
 * registers two IM observers and a broadcast receiver. onDestroy undoes each of these. Interaction
 * start and end messages update groupInfo and start or stop a GroupInteractionController, and join
 * and star notifications feed its avatars only while it runs. Doctor comments that arrive by
 * activity result or by broadcast go to the team as custom messages. The presenter's callbacks
 * keep the title, member count and mute flags current.
 */
package com.solrinia.hsdoctor.activity.message

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.netease.nim.uikit.business.session.actions.BaseAction
import com.netease.nim.uikit.business.session.module.Container
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.solrinia.hsdoctor.Constants
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.message.controller.GroupInteractionController
import com.solrinia.hsdoctor.common.bean.group.GroupInfo
import com.solrinia.hsdoctor.common.provider.GroupProvider
import com.solrinia.hsdoctor.weiget.message.actions.ArticleAction
import com.solrinia.hsdoctor.weiget.message.actions.MyBloodSugarAction
import com.solrinia.hsdoctor.weiget.message.actions.MyFollowAction
import com.solrinia.hsdoctor.weiget.message.actions.SelectImgAction
import com.solrinia.hsdoctor.weiget.message.actions.TakePhoneAction
import com.solrinia.hsdoctor.weiget.message.attachment.DoctorCommentMsgAttachment
import com.solrinia.hsdoctor.weiget.message.attachment.interaction.InteractionStatusMsgAttachment
import com.solrinia.hsdoctor.weiget.popup.ChatMenuPopup

/**
 * 群聊: a doctor group's chat, opened with the group ("group_info"), its team id ("session_id") and
 * its name ("title").
 */
class KtGroupChatActivity : BaseChatActivity(), KtGroupChatContract.View {

    /**
     * Attached in getBefore and detached in onDestroy; it reports back through the View methods at
     * the end of this class.
     */
    private val presenter = KtGroupChatPresenter()
    private lateinit var sessionId: String
    lateinit var groupInfo: GroupInfo
    /**
     * Null until an interaction is first shown; replaced with a new controller on each start.
     */
    private var interactionController: GroupInteractionController? = null

    /** The group list saves an interaction's start and end into the chat as messages. */
    private val interactionObserver = Observer<List<IMMessage>> { messages ->
        for (message in messages) {
            // The observer receives incoming messages of every session. Messages without an
            // interaction status attachment, or from another session, are skipped.
            val status = message.attachment as? InteractionStatusMsgAttachment ?: continue
            if (message.sessionId != sessionId) {
                continue
            }
            // Status 1 marks a start and status 2 an end; any other value changes nothing. A
            // status 2 message clears the id and title and stops the controller, but keeps the
            // controller object.
            if (status.interactionStatus == 1) {
                // 3 is how the group list keeps a running interaction.
                groupInfo.interactionStatus = 3
                groupInfo.interactionId = status.interactionId
                groupInfo.combinationTitle = status.interactionTitle
                startInteraction()
            } else if (status.interactionStatus == 2) {
                groupInfo.interactionStatus = 2
                groupInfo.interactionId = ""
                groupInfo.combinationTitle = ""
                interactionController?.stop()
            }
        }
    }

    /** While the interaction runs, the server tells the group who joins it and who is its star. */
    private val notificationObserver = Observer<CustomNotification> { notification ->
        val controller = interactionController
        // Drops notifications for other sessions, and any that arrive before an interaction has
        // started or after it has stopped.
        if (notification.sessionId != sessionId || controller == null || !controller.isStart()) {
            return@Observer
        }
        // The payload is JSON with a biz_type code and a data object. One without data is ignored,
        // and so is any biz_type other than join and star.
        val content = JSON.parseObject(notification.content)
        val data = content.getJSONObject("data") ?: return@Observer
        when (content.getInteger("biz_type")) {
            Constants.BizCode.BIZ_CODE_INTERACTION_MEMBER_JOIN.code ->
                controller.showWelocomeAvator(data.getString("username"), data.getString("avatar"), data.getIntValue("user_id"))
            Constants.BizCode.BIZ_CODE_INTERACTION_STAR.code ->
                controller.showStarAvator(data.getString("username"), data.getString("avatar"), data.getIntValue("user_id"))
        }
    }

    override fun getBefore() {
        // A missing extra becomes an empty id, used for the cache lookup and the session alike.
        sessionId = intent.getStringExtra("session_id") ?: ""
        // The cached group is the one that the group list keeps up to date.
        groupInfo = GroupProvider.getInstance().getGroupInfoByTid(sessionId)
            ?: intent.getSerializableExtra("group_info") as GroupInfo
        // Names and avatars are looked up among this group's members first.
        GroupProvider.getInstance().sessionId = sessionId
        // Attached before the views are built, so callbacks have a view to reach.
        presenter.attachView(this)
    }

    override fun layoutId(): Int = R.layout.kt_activity_group_chat

    override fun sessionType(): SessionTypeEnum = SessionTypeEnum.Team

    override fun sessionId(): String = sessionId

    override fun messageListPanelEx(container: Container): MessageListPanelEx =
        MessageListPanelEx(container, findViewById(R.id.message_list_view))

    override fun getActionList(): List<BaseAction> =
        listOf(SelectImgAction(), TakePhoneAction(), ArticleAction(), MyBloodSugarAction(), MyFollowAction())

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title") ?: groupInfo.name
        // The member count shows in brackets; for example, 12 members read (12).
        // getMemberSuccessful rewrites it after the presenter loads the members.
        findViewById<TextView>(R.id.tv_num).text = "(${groupInfo.allNum})"
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.iv_menu).setOnClickListener { showMenu(it) }
        initMessageListPanel()
        initInputPanel()
        val observe = NIMClient.getService(MsgServiceObserve::class.java)
        // Registered with true here and unregistered with false in onDestroy. Without that, the
        // SDK would keep calling into a closed activity.
        observe.observeReceiveMessage(interactionObserver, true)
        observe.observeCustomNotification(notificationObserver, true)
        // With RECEIVER_NOT_EXPORTED, broadcasts from other apps do not reach this receiver.
        ContextCompat.registerReceiver(this, commentReceiver,
            IntentFilter(com.solrinia.hsdoctor.common.constant.Constants.Action.ACTION_SEND_BLOOD_SUGAR_COMMENT_2_GROUP),
            ContextCompat.RECEIVER_NOT_EXPORTED)
        // A group whose interaction is already running when the chat opens shows it at once. The
        // value 3 is the same running state that interactionObserver sets.
        if (groupInfo.interactionStatus == 3) {
            startInteraction()
        }
    }

    private fun showMenu(anchor: View) {
        // The menu receives the team id, the viewer's role as text and the group id.
        val menu = ChatMenuPopup(this, sessionId, groupInfo.authRole.toString(), groupInfo.groupId)
        // No longer followed, the group leaves the list, and its chat closes.
        menu.setRefreshGroupListener {
            sendBroadcast(Intent(com.solrinia.hsdoctor.common.constant.Constants.Action.ACTION_REFRESH_MAIN_GROUP_LIST))
            finish()
        }
        menu.showAsDropDown(anchor)
    }

    /** Shows the running interaction over the chat: who is online, the emoji, the rewards. */
    private fun startInteraction() {
        // The controller's reward panel loads this interaction's rewards as it is made.
        interactionController?.stopTimer()
        // The previous controller's timer is stopped before a new controller replaces it, so
        // repeated start messages leave only one timer running.
        val controller = GroupInteractionController(this, window.decorView, groupInfo, groupInfo.authRole.toString())
        interactionController = controller
        controller.start()
        // Fetches the avatars for the online row once the controller has started.
        controller.getAvatarListData()
    }

    /** The member list hands back a doctor's comment on a member's blood sugar (12289), sent to the group as a card. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 8193 with result code 12289 and a data intent carries a comment; other
        // results are left to the base class.
        if (requestCode == 8193 && resultCode == 12289 && data != null) {
            sendDoctorComment(data)
        }
    }

    /** The member page's blood sugar tab broadcasts the comment it saved; it goes to the group as a card too. */
    private val commentReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, data: Intent) {
            // Goes through the same path as a comment returned by activity result.
            sendDoctorComment(data)
        }
    }

    private fun sendDoctorComment(data: Intent) {
        val attachment = DoctorCommentMsgAttachment()
        // Missing counts default to 0; missing string extras stay null on the attachment.
        attachment.commentId = data.getStringExtra("comment_id")
        attachment.userId = data.getStringExtra("user_id")
        attachment.yunxinAccid = data.getStringExtra("yunxin_accid")
        attachment.count = data.getIntExtra("count", 0)
        attachment.unqualifiedCount = data.getIntExtra("un_qualified_count", 0)
        // Built as a custom message for this team and sent through sendMessage, like any typed
        // message.
        sendMessage(MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.Team, attachment))
    }

    override fun onDestroy() {
        // Undoes each registration made in initView. Passing false unregisters the observers, and
        // the controller's timer is stopped.
        super.onDestroy()
        val observe = NIMClient.getService(MsgServiceObserve::class.java)
        observe.observeReceiveMessage(interactionObserver, false)
        observe.observeCustomNotification(notificationObserver, false)
        unregisterReceiver(commentReceiver)
        interactionController?.stopTimer()
        presenter.detachView()
        // Clears the provider's session only while it still points at this chat. A chat opened
        // later that set its own id keeps that id.
        if (sessionId == GroupProvider.getInstance().sessionId) {
            GroupProvider.getInstance().sessionId = null
        }
    }

    override fun quitGroupSuccessful() {
        finish()
    }

    override fun updateGroupNameSuccessful(groupName: String) {
        groupInfo.name = groupName
        findViewById<TextView>(R.id.tv_title).text = groupName
    }

    override fun getMemberSuccessful(needRefresh: Boolean) {
        findViewById<TextView>(R.id.tv_num).text = "(${groupInfo.allNum})"
        if (needRefresh) {
            // With needRefresh set, the message list is redrawn as well as the count.
            getMessageListPanel()?.refreshMessageList()
        }
    }

    override fun muteMember(isMute: Boolean, userId: String) {
        // Mute is stored as 2 for muted and 1 for not muted. A user id that is not among the
        // cached members changes nothing.
        groupInfo.members?.find { it.userId == userId }?.mute = if (isMute) 2 else 1
    }
}
