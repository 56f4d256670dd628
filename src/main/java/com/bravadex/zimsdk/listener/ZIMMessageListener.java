/*
 * Progress, success and failure events are routed to per-message callbacks, looked up by message
 * id in ZIMCallBackManager's send and download registries; new messages, conversation-list changes
 * and burn-after-reading destruction are left to subclasses. Progress hooks only report and leave
 * the callback registered. Success and failure hooks report once and then remove the entry, so
 * later events for that id find nothing. Events for an id with no registered callback are ignored.
 */
package com.bravadex.zimsdk.listener;

import android.util.Log;

import com.bravadex.zimsdk.ZIMCallBackManager;
import com.bravadex.zimsdk.ZIMValueCallBack;
import com.bravadex.zimsdk.model.ZIMMessage;

/**
 * 消息事件监听
 */
public abstract class ZIMMessageListener {

    /**
     * 收到新消息
     */
    public abstract void onNewMessage(ZIMMessage message);


    /**
     * 通知底层，需要更新conversation表。有些操作可能引起conversation表的lastMessage变化，比如删除消息等。
     */
    public abstract void onConversationListChanged();

    /**
     * 阅后即焚 倒计时结束 毁灭
     *
     * @param cid        conversationId
     * @param isIMDelete 是否由IM删除
     */
    public abstract void onDestroyMessage(String cid, boolean isIMDelete);


    /**
     * 发送中 进度
     *
     * @param messageId 消息id
     * @param progress  进度
     */
    public void onUpLoading(String messageId, int progress) {
        // Upload progress uses the same registry as the send result, so the callback registered
        // for a send also receives its progress.
        ZIMValueCallBack<String> sendCallBack = ZIMCallBackManager.sendCallBacks.get(messageId);
        if (sendCallBack != null) {
            sendCallBack.onProgress(progress);
        }
    }

    /**
     * 下载成功
     *
     * @param messageId 消息id
     * @param url       原路径
     */
    public void onDownLoadSuccess(String messageId, String url) {
        ZIMValueCallBack<String> downloadCallBack = ZIMCallBackManager.downloadCallBacks.get(messageId);
        if (downloadCallBack != null) {
            downloadCallBack.onSuccess(url);
            // Removed after the result is delivered so each download reports once; onDownLoading
            // leaves the entry in place.
            ZIMCallBackManager.downloadCallBacks.remove(messageId);
        }
    }

    /**
     * 下载进度
     *
     * @param messageId 消息id
     * @param progress  进度
     */
    public void onDownLoading(String messageId, int progress) {
        ZIMValueCallBack<String> downloadCallBack = ZIMCallBackManager.downloadCallBacks.get(messageId);
        if (downloadCallBack != null) {
            downloadCallBack.onProgress(progress);
        }
    }

    /**
     * 下载失败
     *
     * @param messageId 消息id
     */
    public void onDownLoadFailed(String messageId) {
        ZIMValueCallBack<String> downloadCallBack = ZIMCallBackManager.downloadCallBacks.get(messageId);
        if (downloadCallBack != null) {
            // No error code is passed in, so a fixed -1 is reported to the caller.
            downloadCallBack.onError(-1);
            ZIMCallBackManager.downloadCallBacks.remove(messageId);
        }
    }

    /**
     * 消息发送成功
     *
     * @param messageId 消息id
     */
    public void onSendSuccess(String messageId) {
        Log.i("zim", "ZIMMessageListener onSendSuccess: " + messageId);
        // The id is logged before and after the lookup, so a missing second log line means no
        // callback was registered for that id.
        ZIMValueCallBack<String> sendCallBack = ZIMCallBackManager.sendCallBacks.get(messageId);
        if (sendCallBack != null) {
            Log.i("zim", "ZIMMessageListener onSendSuccess, find callback: " + messageId);
            sendCallBack.onSuccess(messageId);
            ZIMCallBackManager.sendCallBacks.remove(messageId);
        }
    }

    /**
     * 消息发送失败
     *
     * @param messageId 消息id
     * @param errorCode 错误码
     */
    public void onSendFail(String messageId, int errorCode) {
        ZIMValueCallBack<String> sendCallBack = ZIMCallBackManager.sendCallBacks.get(messageId);
        if (sendCallBack != null) {
            sendCallBack.onError(errorCode);
            ZIMCallBackManager.sendCallBacks.remove(messageId);
        }
    }

}
