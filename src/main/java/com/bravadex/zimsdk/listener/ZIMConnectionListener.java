/*
 * Login success, login failure and logout are forwarded to the static callbacks held in
 * ZIMCallBackManager, while disconnect and kick-off are left to subclasses. Each forwarding hook
 * checks its callback for null first, so an event that arrives before a callback is set is
 * dropped, and the callback stays set after it is called.
 */
package com.bravadex.zimsdk.listener;

import com.bravadex.zimsdk.ZIMCallBackManager;

/**
 * 连接状态
 */
public abstract class ZIMConnectionListener {


    /**
     * 登录成功
     */
    public void onLoginSuccess() {
        if (ZIMCallBackManager.loginCallBack != null) {
            ZIMCallBackManager.loginCallBack.onSuccess();
        }
    }


    /**
     * 登录失败
     *
     * @param code 失败code
     */
    public void onLoginFailed(int code) {
        if (ZIMCallBackManager.loginCallBack != null) {
            ZIMCallBackManager.loginCallBack.onError(code);
        }
    }

    /**
     * 登出成功
     */
    public void onLogouted() {
        if (ZIMCallBackManager.logoutCallBack != null) {
            ZIMCallBackManager.logoutCallBack.onSuccess();
        }
    }

    /**
     * 连接已断开
     */
    public abstract void onConnectFailed();


    /**
     * 被踢下线
     *
     * @param from 原因
     */
    public abstract void onKickOff(String from);


}
