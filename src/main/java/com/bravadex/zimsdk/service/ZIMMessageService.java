/*
 * Message and conversation operations as static methods over native counterparts. Sending converts
 * the text to bytes and passes enums as ordinals. Native code returns a message cid, and the
 * callback is stored in ZIMCallBackManager.sendCallBacks under that cid only when the cid is
 * non-null and non-empty; otherwise the callback stays unregistered. Resend and file download
 * register their callbacks under the caller's message cid before the native call. Paged reads take
 * an anchor message cid and a count, and conversation methods are keyed by a conversation cid.
 */
package com.bravadex.zimsdk.service;

import android.util.Log;

import com.bravadex.zimsdk.ZIMCallBackManager;
import com.bravadex.zimsdk.ZIMValueCallBack;
import com.bravadex.zimsdk.constant.ZIMEnum;
import com.bravadex.zimsdk.model.ZIMConversation;
import com.bravadex.zimsdk.model.ZIMMessage;

import java.util.ArrayList;

public class ZIMMessageService {

    public static void destroyMessage(String cid) {
        nativeDestroyMessage(cid);
    }
    /**
     * Overload with subType fixed at 0; otherwise it follows the same flow as the next overload,
     * with extra logging.
     */
    public static String sendMessage(String accountOrGid, String content, String ext, ZIMEnum.ChatType type, ZIMEnum.MessageType msgType, ZIMValueCallBack<String> callBack) {
        Log.i("zim", "ZIMMessageService sendMessage");
        // content.getBytes() uses the platform default charset. A null content or type throws
        // NullPointerException before any native call.
        String msgCid = nativeSendMessage(accountOrGid, content.getBytes(), 0, ext, type.ordinal(), msgType.ordinal());
        Log.i("zim", "ZIMMessageService sendMessage: " + msgCid);
        Log.i("zim", "send message----------");
        // The cid is known only after the native call returns, so the callback is registered
        // afterwards. For example, a returned cid "m1" maps "m1" to callBack, while null or ""
        // registers nothing and that value is still returned.
        if ((msgCid != null) && !msgCid.equals("")) {
            Log.i("zim", "ZIMMessageService sendMessage，set callback: " + msgCid);
            ZIMCallBackManager.sendCallBacks.put(msgCid, callBack);
        }
        return msgCid;
    }
    public static String sendMessage(String accountOrGid, String content, int subType, String ext, ZIMEnum.ChatType type, ZIMEnum.MessageType msgType, ZIMValueCallBack<String> callBack) {
        // subType is passed through as an int, unlike updateMessageContent, which takes it as a
        // String.
        String msgCid = nativeSendMessage(accountOrGid, content.getBytes(), subType, ext, type.ordinal(), msgType.ordinal());
        if ((msgCid != null) && !msgCid.equals("")) {
            Log.i("zim", "ZIMMessageService 2 sendMessage，set callback: " + msgCid);
            ZIMCallBackManager.sendCallBacks.put(msgCid, callBack);
        }
        return msgCid;
    }
    public static String insertLocalMessage(String cid, String content, String ext, ZIMEnum.ChatType type) {
        // Returns the native result directly and registers no callback, unlike sendMessage.
        return nativeInsertLocalMessage(cid, content, ext, type.ordinal());
    }
    public static void updateMessageStatus(String msgCid, boolean receive, boolean send) {
        nativeUpdateMessageStatus(msgCid, receive, send);
    }
    public static void updateMessageToTip(String msgCid, String fromId, String content) {
        nativeUpdateMessageToTip(msgCid, fromId, content);
    }
    public static void updateMessageContent(String msgCid, String content, String subType) {
        nativeUpdateMessageContent(msgCid, content, subType);
    }
    public static Boolean resendMessage(String msgCid, ZIMValueCallBack<String> callBack) {
        // Registered under the caller's cid before the native call, replacing any callback left
        // from an earlier send of that message. It stays registered even when the native resend
        // returns false.
        ZIMCallBackManager.sendCallBacks.put(msgCid, callBack);
        return nativeResendMessage(msgCid);
    }
    public static Boolean downLoadFile(String msgCid, ZIMValueCallBack<String> callBack) {
        // downloadCallBacks is separate from sendCallBacks, so a download and a send for the same
        // cid keep separate callbacks.
        ZIMCallBackManager.downloadCallBacks.put(msgCid, callBack);
        return nativeDownLoadFile(msgCid);
    }
    public static ZIMMessage getMessage(String msgCid) {
        return nativeGetMessage(msgCid);
    }
    public static Boolean deleteMessage(String msgCid) {
        return nativeDeleteMessage(msgCid);
    }
    public static ArrayList<ZIMMessage> getMessageList(String accountOrGid, String lastMsgCid, int num) {
        // lastMsgCid anchors the page and num is the requested count; neither is checked here, and
        // the native list is returned as it is.
        return nativeGetMessageList(accountOrGid, lastMsgCid, num);
    }
    public static ArrayList<ZIMMessage> getNextMessageList(String accountOrGid, String msgCid, int num) {
        // Same parameters as getMessageList; the two differ only in which native method they call.
        return nativeGetNextMessageList(accountOrGid, msgCid, num);
    }
    public static ArrayList<ZIMMessage> searchMessages(String keyword, String accountOrGid) {
        return nativeSearchMessages(keyword, accountOrGid);
    }
    public static ArrayList<ZIMMessage> getGlobalLastMessageList() {
        return nativeGetGlobalLastMessageList();
    }
    public static ArrayList<ZIMMessage> getChatRoomLastMessageList(String accountOrGid) {
        return nativeGetChatRoomLastMessageList(accountOrGid);
    }
    public static ArrayList<ZIMConversation> getConversationList() {
        return nativeGetConversationList();
    }
    public static ZIMConversation getConversation(String cid) {
        return nativeGetConversation(cid);
    }
    public static void markAllConversationAsRead() {
        // Applies to all conversations with no cid filter, unlike markConversationAsRead.
        nativeMarkAllConversationAsRead();
    }
    public static void markConversationAsRead(String cid) {
        nativeMarkConversationAsRead(cid);
    }
    public static void hideConversation(String cid) {
        nativeHideConversation(cid);
    }
    public static void updateConversationExt(String cid, String ext) {
        nativeUpdateConversationExt(cid, ext);
    }
    public static ZIMConversation showConversation(String accountOrGid, ZIMEnum.ChatType type) {
        // ChatType is sent as its ordinal, so its declaration order must match what native code
        // expects. The returned ZIMConversation comes straight from native code.
        return nativeShowConversation(accountOrGid, type.ordinal());
    }
    public static void deleteConversation(String cid) {
        nativeDeleteConversation(cid);
    }
    public static void topOrUntopConversation(String cid, boolean top) {
        nativeTopOrUntopConversation(cid, top);
    }

    private static native void nativeDestroyMessage(String cid);
    private static native String nativeSendMessage(String accountOrGid, byte[] content, int subType, String ext, int type, int msgType);
    private static native String nativeInsertLocalMessage(String cid, String content, String subType, int type);
    private static native void nativeUpdateMessageStatus(String msgCid, boolean receive, boolean send);
    private static native void nativeUpdateMessageToTip(String msgCid, String content, String subType);
    private static native void nativeUpdateMessageContent(String msgCid, String content, String subType);
    private static native boolean nativeResendMessage(String msgCid);
    private static native boolean nativeDownLoadFile(String msgCid);
    private static native ZIMMessage nativeGetMessage(String msgCid);
    private static native boolean nativeDeleteMessage(String msgCid);
    private static native ArrayList<ZIMMessage> nativeGetMessageList(String accountOrGid, String lastMsgCid, int num);
    private static native ArrayList<ZIMMessage> nativeGetNextMessageList(String accountOrGid, String msgCid, int num);
    private static native ArrayList<ZIMMessage> nativeSearchMessages(String keyword, String accountOrGid);
    private static native ArrayList<ZIMMessage> nativeGetGlobalLastMessageList();
    private static native ArrayList<ZIMMessage> nativeGetChatRoomLastMessageList(String accountOrGid);
    private static native ArrayList<ZIMConversation> nativeGetConversationList();
    private static native ZIMConversation nativeGetConversation(String cid);
    private static native void nativeMarkAllConversationAsRead();
    private static native void nativeMarkConversationAsRead(String cid);
    private static native void nativeHideConversation(String cid);
    private static native void nativeUpdateConversationExt(String cid, String ext);
    private static native ZIMConversation nativeShowConversation(String accountOrGid, int type);
    private static native void nativeDeleteConversation(String cid);
    private static native void nativeTopOrUntopConversation(String cid, boolean top);
}
