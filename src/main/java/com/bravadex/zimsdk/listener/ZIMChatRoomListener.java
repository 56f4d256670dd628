package com.bravadex.zimsdk.listener;

import com.bravadex.zimsdk.ZIMCallBackManager;
import com.bravadex.zimsdk.model.ZIMChatRoom;
import com.bravadex.zimsdk.model.ZIMUser;

/**
 * 聊天室事件监听
 */
public abstract class ZIMChatRoomListener {

    /**
     * 聊天室成员进入
     *
     * @param roomId 房间id
     * @param member 进入的成员
     */
    public abstract void onMemberJoined(String roomId, ZIMUser member);

    /**
     * 聊天室成员退出
     *
     * @param roomId 房间id
     * @param member 退出的成员
     * @param reason 原因
     */
    public abstract void onMemberExited(String roomId, String member, String reason);

    /**
     * 聊天室成员被踢
     *
     * @param roomId   房间id
     * @param operator 操作员
     * @param reason   原因
     */
    public abstract void onMemberKicked(String roomId, String operator, String reason);

    /**
     * 聊天室已销毁
     *
     * @param roomId   roomId
     * @param roomName 聊天室名称
     */
    public abstract void onChatRoomDestroyed(String roomId, String roomName);

    /**
     * 加入聊天室成功
     *
     * @param room 聊天室
     */
    public void onJoinChatRoomSuccess(ZIMChatRoom room) {
        // The join result goes to whichever callback ZIMCallBackManager holds at that moment; it
        // is not cleared here, so a later join event reaches the same callback again.
        if (ZIMCallBackManager.enterChatRoomCallBack != null) {
            ZIMCallBackManager.enterChatRoomCallBack.onSuccess(room);
        }
    }

    /**
     * 加入聊天室失败
     *
     * @param code 失败code
     */
    public void onJoinChatRoomFail(int code) {
        // Failure is reported to the same shared enterChatRoomCallBack as success, and nothing
        // happens when none is registered.
        if (ZIMCallBackManager.enterChatRoomCallBack != null) {
            ZIMCallBackManager.enterChatRoomCallBack.onError(code);
        }
    }

}
