/*
 * Runs a chat screen on NIM UIKit: subclasses supply the layout, session type and id, the message
 * list panel and the input actions, and this class joins them through one Container. initView must
 * run first, because the panel setup and container() dereference that Container.
 * initMessageListPanel must run before initInputPanel or any send, since it creates the
 * customization and registers the message and receipt observers. Outgoing messages go through
 * sendMessage to MsgService, and incoming ones flow from the observers to the list panel. Resume
 * and pause set and clear the chatting account, and destroy unregisters the observers.
 */
package com.solrinia.hsdoctor.activity.message

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build

import androidx.core.app.ActivityCompat

import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.session.SessionCustomization
import com.netease.nim.uikit.business.session.actions.BaseAction
import com.netease.nim.uikit.business.session.module.Container
import com.netease.nim.uikit.business.session.module.ModuleProxy
import com.netease.nim.uikit.business.session.module.MsgForwardFilter
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter
import com.netease.nim.uikit.business.session.module.input.InputPanel
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx
import com.netease.nim.uikit.common.CommonUtil
import com.netease.nim.uikit.impl.NimUIKitImpl
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.MessageReceipt
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.BaseActivity
import com.solrinia.hsdoctor.bean.UserInfo
import com.solrinia.hsdoctor.manager.UserManager
import com.solrinia.hsdoctor.weiget.message.attachment.MyBloodSugarMsgAttachment

abstract class BaseChatActivity : BaseActivity(),ChatContract.View, ModuleProxy,
    MessageListPanelEx.OnCollectMessageListener{

    /**
     * Null until initMessageListPanel assigns it; while null, isAllowSendMessage throws, so any
     * send before that call fails.
     */
    private var customization: SessionCustomization? = null
    private var inputPanel: InputPanel? = null
    private var messageListPanel: MessageListPanelEx? = null
    private var container: Container? = null
    /**
     * Read from UserManager once, when the activity object is constructed, not on each access.
     */
    protected var userInfo: UserInfo = UserManager.getInstance().userInfo

    abstract fun layoutId() : Int
    abstract fun sessionType() : SessionTypeEnum
    abstract fun sessionId() : String
    abstract fun messageListPanelEx(container: Container): MessageListPanelEx
    abstract fun getActionList(): List<BaseAction>
    override fun initLayout() {
        setContentView(layoutId())
    }

    override fun initView() {

        lightModule()

        // This activity serves as both the host and the ModuleProxy, so panel callbacks such as
        // sendMessage and onInputPanelExpand come back here.
        container = Container(this, sessionId(), sessionType(), this, true)
    }

    /**
     * The first call builds the panel through the subclass factory, and later calls reload the
     * existing panel with the current container. Each call also replaces the customization and
     * registers the observers.
     */
    open fun initMessageListPanel() {
        if (messageListPanel == null) {
            messageListPanel = messageListPanelEx(container!!)
        } else if (messageListPanel != null) {
            messageListPanel!!.reload(container, null)
        }
        // The casts below depend on this concrete type to read the background settings.
        customization = DefaultP2PSessionCustomization()
        registerObservers(true)

        if (customization != null && messageListPanel != null) {
            messageListPanel!!.setChattingBackground((customization as DefaultP2PSessionCustomization).backgroundUri,
                (customization as DefaultP2PSessionCustomization).backgroundColor)
        }
        // Both filters are set globally on NimUIKit and return false, so no message is excluded
        // from revoke or forward.
        NimUIKit.setMsgRevokeFilter(msgRevokeFilter)
        NimUIKit.setMsgForwardFilter(msgForwardFilter)
    }

    open fun container(): Container {
        return container!!
    }

    protected fun getMessageListPanel(): MessageListPanelEx? {
        return messageListPanel
    }

    protected fun setMessageListPanel(messageListPanel: MessageListPanelEx?) {
        this.messageListPanel = messageListPanel
    }

    protected fun getInputPanel(): InputPanel? {
        return inputPanel
    }

    protected fun setInputPanel(inputPanel: InputPanel?) {
        this.inputPanel = inputPanel
    }

    open fun initAitManager() {}
    protected fun isAllowSendMessage(message: IMMessage?): Boolean {
        if (customization == null) {
            throw NullPointerException()
        }
        return customization!!.isAllowSendMessage(message)
    }

    /**
     * The first call builds the panel inside chat_layout with the subclass actions and a callback
     * that checks the audio permission. Later calls reload it with the current container and
     * customization.
     */
    open fun initInputPanel() {
        if (inputPanel == null) {
            inputPanel = InputPanel(container, findViewById(R.id.chat_layout), getActionList()
            ) { checkRecordAudioPermission() }
            if (inputPanel != null) {
                inputPanel!!.setCustomization(customization)
            }
        } else if (inputPanel != null) {
            inputPanel!!.reload(container, customization)
        }

        // Only team sessions reach the initAitManager hook, which does nothing unless a subclass
        // overrides it.
        if (sessionType() == SessionTypeEnum.Team) {
            initAitManager()
        }
        if (inputPanel != null) {
            // Robot mode is on only when the robot provider finds an account equal to the session
            // id.
            inputPanel!!.switchRobotMode(NimUIKitImpl.getRobotInfoProvider().getRobotByAccount(sessionId()) != null)
        }
    }

    /**
     * 权限检查
     */
    private fun checkRecordAudioPermission() {
        // Runtime permission checks exist only from API 23 (M). Below that, the method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
            }
        }
    }

    /**
     * The same method registers (true) and unregisters (false), so onDestroy can undo the setup.
     * The receipt observer is attached only when UIKit options ask for receipt handling.
     */
    private fun registerObservers(register: Boolean) {
        val service: MsgServiceObserve = NIMClient.getService(MsgServiceObserve::class.java)
        service.observeReceiveMessage(receiveMessageObserver, register)
        if (NimUIKitImpl.getOptions().shouldHandleReceipt) {
            service.observeMessageReceipt(messageReceiptObserver, register)
        }
    }

    /**
     * 消息接收观察者
     */
    private val receiveMessageObserver: Observer<List<IMMessage>> = object : Observer<List<IMMessage>> {
        override fun onEvent(messages: List<IMMessage>?) {
            // A null batch is dropped, so onMessageIncoming never receives null.
            if (messages != null) {
                onMessageIncoming(messages)
            }
        }
    }

    private val msgForwardFilter: MsgForwardFilter = object : MsgForwardFilter {
        override fun shouldIgnore(message: IMMessage): Boolean { // 是否忽略转发消息
            return false
        }
    }

    private val messageReceiptObserver: Observer<List<MessageReceipt>> = object : Observer<List<MessageReceipt>> {
        // The receipt list itself is ignored; the panel only refreshes its own receipt state.
        override fun onEvent(messageReceipts: List<MessageReceipt>?) {
            if(messageListPanel != null){
                messageListPanel!!.receiveReceipt()
            }
        }
    }

    private val msgRevokeFilter: MsgRevokeFilter = object : MsgRevokeFilter {
        override fun shouldIgnore(message: IMMessage): Boolean { // 是否忽略撤回消息
            return false
        }
    }

    private fun onMessageIncoming(messages: List<IMMessage>) {
        // An empty batch returns early, so no receipt is sent for it. Otherwise the messages go to
        // the panel first and the receipts are sent after.
        if (CommonUtil.isEmpty(messages)) {
            return
        }
        if(messageListPanel != null){
            messageListPanel!!.onIncomingMessage(messages)
        }
        if(messageListPanel != null){
            messageListPanel!!.sendReceipt()
        }
    }

    /**
     * Allowed messages pass through three hooks in order: appendTeamMemberPush, changeToRobotMsg
     * (which may return a different message) and appendPushConfig. Only then is the message sent.
     * A refused message is replaced by a local tip instead. In both cases the panel gets the
     * resulting message, and the method returns true.
     */
    override fun sendMessage(msg: IMMessage?): Boolean {
        var msg = msg
        val isAllowSend: Boolean = isAllowSendMessage(msg)
        if (isAllowSend) {
            if (msg == null) {
                throw NullPointerException()
            }
            appendTeamMemberPush(msg)
            msg = changeToRobotMsg(msg)
            if (msg == null) {
                throw NullPointerException()
            }
            appendPushConfig(msg)
            // The callback captures this val, so a failure is reported against the message that
            // was actually sent.
            val finalMsg: IMMessage = msg
            NIMClient.getService(MsgService::class.java).sendMessage(finalMsg, false)
                .setCallback(object : RequestCallback<Void> {
                    // Success and exceptions do nothing here; only onFailed has handling.
                    override fun onSuccess(param: Void?) {}
                    override fun onFailed(code: Int) {
                        sendFailWithBlackList(code, finalMsg)
                    }

                    override fun onException(exception: Throwable) {
                    }
                })
        } else {
            // In this branch msg may be null, and then null session id and type are passed to the
            // tip builder.
            msg = MessageBuilder.createTipMessage(msg?.getSessionId(), msg?.getSessionType())
            msg.setContent("该消息无法发送")
            msg.setStatus(MsgStatusEnum.success)
            NIMClient.getService(MsgService::class.java).saveMessageToLocal(msg, false)
        }
        // The panel receives whichever message this method ended with: the sent message or the
        // local tip.
        if(messageListPanel != null){
            messageListPanel!!.onMsgSend(msg)
        }
        return true
    }

    open fun appendTeamMemberPush(message: IMMessage) {}
    open fun appendPushConfig(message: IMMessage){ }

    open fun changeToRobotMsg(message: IMMessage): IMMessage {
        return message
    }

    private fun sendFailWithBlackList(code: Int, msg: IMMessage) {
        // 7101: the receiver has put the sender on the black list
        if (code == 7101) {
            msg.setStatus(MsgStatusEnum.success)
            NIMClient.getService(MsgService::class.java).updateIMMessageStatus(msg)
            if(messageListPanel != null){
                messageListPanel!!.refreshMessageList()
            }
            // 对被对方拉入黑名单后的消息发送成功，提示消息发出成功，但是被对方拒收了。
            val tip: IMMessage =
                MessageBuilder.createTipMessage(msg.getSessionId(), msg.getSessionType())
            tip.setContent(getString(R.string.black_list_send_tip))
            tip.setStatus(MsgStatusEnum.success)
            val config = CustomMessageConfig()
            // The tip is kept out of the unread count.
            config.enableUnreadCount = false
            tip.setConfig(config)
            NIMClient.getService(MsgService::class.java).saveMessageToLocal(tip, true)
        }
    }

    override fun onInputPanelExpand() {
        if(messageListPanel != null){
            messageListPanel!!.scrollToBottom()
        }
    }

    override fun shouldCollapseInputPanel() {
        if(inputPanel != null){
            inputPanel!!.collapse(false)
        }
    }

    override fun isLongClickEnabled(): Boolean {
        // Long click is disabled while the input panel is recording.
        return !(inputPanel != null && inputPanel!!.isRecording)
    }

    override fun onItemFooterClick(message: IMMessage?) {
        TODO("Not yet implemented")
    }

    override fun onResume() {
        super.onResume()
        if(messageListPanel != null){
            messageListPanel!!.onResume()
        }
        // Marks this session as the one being viewed while resumed; onPause resets it to
        // MSG_CHATTING_ACCOUNT_NONE.
        NIMClient.getService(MsgService::class.java).setChattingAccount(sessionId(), sessionType())
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL) // 默认使用听筒播放
    }

    override fun onPause() {
        super.onPause()
        NIMClient.getService(MsgService::class.java)
            .setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None)
        if(inputPanel != null){
            inputPanel!!.onPause()
        }
        if(messageListPanel != null){
            messageListPanel!!.onPause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if(messageListPanel != null){
            messageListPanel!!.onDestroy()
        }
        // Unregisters the same observers that initMessageListPanel registered.
        registerObservers(false)
        if (inputPanel != null) {
            if(inputPanel != null){
                inputPanel!!.onDestroy()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both panels see every result first; the blood sugar case below is handled after them.
        if(inputPanel != null){
            inputPanel!!.onActivityResult(requestCode, resultCode, data)
        }
        if(messageListPanel != null){
            messageListPanel!!.onActivityResult(requestCode, resultCode, data)
        }
        // MyBloodSugarAction's screen hands back the shared blood sugar (12290), sent here as a card.
        if (requestCode == 8196 && resultCode == 12290 && data != null) {
            val attachment = MyBloodSugarMsgAttachment()
            attachment.shareId = data.getStringExtra("share_id")
            // A missing extra gives 0 for both counts.
            attachment.count = data.getIntExtra("count", 0)
            attachment.unqualifiedCount = data.getIntExtra("un_qualified_count", 0)
            attachment.yunxinAccid = data.getStringExtra("yunxin_accid")
            // The id is read as an Int and stored as a string, so a missing extra becomes "0".
            attachment.userId = data.getIntExtra("user_id", 0).toString()
            // Goes through sendMessage, so the same allow check and hooks apply to the card.
            sendMessage(MessageBuilder.createCustomMessage(sessionId(), sessionType(), attachment))
        }
    }

    override fun isCollected(messageId: String?, messageType: MsgTypeEnum?): Boolean {
        TODO("Not yet implemented")
    }

    override fun onCollectMessage(message: IMMessage?) {
        TODO("Not yet implemented")
    }

}
