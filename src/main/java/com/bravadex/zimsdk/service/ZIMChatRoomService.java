/*
 * Chat room calls, each forwarded to a native method. Entering a room reports its result through a
 * callback. That callback is kept in one shared static field of ZIMCallBackManager rather than in
 * a map, so only the most recent enter request's callback is held.
 */
package com.bravadex.zimsdk.service;

import com.bravadex.zimsdk.ZIMCallBackManager;
import com.bravadex.zimsdk.ZIMValueCallBack;
import com.bravadex.zimsdk.model.ZIMChatRoom;
import com.bravadex.zimsdk.model.ZIMUser;

import java.util.ArrayList;

public class ZIMChatRoomService {
    public static void enterChatRoom(String roomId, ZIMValueCallBack<ZIMChatRoom> enterChatRoomCallBack) {
        // The callback is assigned before the native call so that it is already in place when
        // native code runs. A second enter made before the first completes overwrites the earlier
        // callback.
        ZIMCallBackManager.enterChatRoomCallBack = enterChatRoomCallBack;
        nativeEnterChatRoom(roomId);
    }
    public static void leaveChatRoom(String roomId) {
        nativeLeaveChatRoom(roomId);
    }
    public static ZIMChatRoom getChatRoomInfo(String chatId) {
        return null;
    }
    public static ArrayList<ZIMUser> getRoomUsers(String roomId) {
        return nativeGetRoomUsers(roomId);
    }
    public static ZIMUser getRoomUser(String roomId, String account) {
        return nativeGetRoomUser(roomId, account);
    }

    private static native void nativeEnterChatRoom(String roomId);
    private static native void nativeLeaveChatRoom(String roomId);
    private static native ZIMChatRoom nativeGetChatRoomInfo(String roomId);
    private static native ArrayList<ZIMUser> nativeGetRoomUsers(String roomId);
    private static native ZIMUser nativeGetRoomUser(String roomId, String account);
}
