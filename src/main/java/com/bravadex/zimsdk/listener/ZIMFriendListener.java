package com.bravadex.zimsdk.listener;

import android.util.Log;

import com.bravadex.zimsdk.ZIMCallBackManager;
import com.bravadex.zimsdk.ZIMValueCallBack;
import com.bravadex.zimsdk.model.ZIMUser;

/**
 * 用户信息事件监听
 */
public abstract class ZIMFriendListener {


    /**
     * 用户信息变更
     *
     * @param user 用户信息
     */
    public void onUserInfoChanged(ZIMUser user) {
        // Callbacks are keyed by account and fire once: after delivery the entry is removed, so a
        // second change for the same user reaches no callback. A null user throws here.
        ZIMValueCallBack<ZIMUser> userCallBack = ZIMCallBackManager.userCallBacks.get(user.getAccount());
        if (userCallBack != null) {
            userCallBack.onSuccess(user);
            ZIMCallBackManager.userCallBacks.remove(user.getAccount());
        }
    }

    //***********聊天关系******************/


    /**
     * 联系人删除
     *
     * @param account 用户id
     */
    public abstract void onContactDeleted(String account);

    /**
     * 联系人增加
     *
     * @param account 用户id
     */
    public abstract void onContactAdded(String account);

    /**
     * 接受邀请
     *
     * @param account 用户id
     */
    public abstract void onContactAgreed(String account);

    /**
     * 拒绝邀请
     *
     * @param account 用户id
     */
    public abstract void onContactRefused(String account);

    /**
     * 邀请
     *
     * @param account 用户id
     * @param msg     附言
     */
    public abstract void onContactInvited(String account, String msg);

    /**
     * 添加黑名单
     *
     * @param account 用户id
     */
    public void onAddToBlackSucc(String account) {
        // Add and remove share blackCallBacks keyed by account, so a pending add and a pending
        // remove for one account overwrite each other.
        ZIMValueCallBack<String> userCallBack = ZIMCallBackManager.blackCallBacks.get(account);
        if (userCallBack != null) {
            userCallBack.onSuccess(account);
            ZIMCallBackManager.blackCallBacks.remove(account);
        }
    }

    /**
     * 移除黑名单
     *
     * @param account 用户id
     */
    public void onRemoveFromBlackSucc(String account) {
        // Either event settles whatever blackCallBacks holds for the account and then removes the
        // entry.
        ZIMValueCallBack<String> userCallBack = ZIMCallBackManager.blackCallBacks.get(account);
        if (userCallBack != null) {
            userCallBack.onSuccess(account);
            ZIMCallBackManager.blackCallBacks.remove(account);
        }
    }

    /**
     * 错误回调，仅打印日志
     *
     * @param type    类型
     * @param account 用户id
     * @param code    错误码
     */
    public void onError(int type, String account, int code) {
        // Failures are only logged; pending entries in userCallBacks or blackCallBacks are not
        // failed or removed here.
        Log.i("zim", "type:" + type + "------account:" + account + "------code:" + code);
    }

}
