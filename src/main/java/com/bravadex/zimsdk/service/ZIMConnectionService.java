/*
 * Sets the server addresses and drives login and logout by forwarding to native methods. Login and
 * logout each store their callback in a separate static field of ZIMCallBackManager before calling
 * native code, so only the latest callback of each kind is kept.
 */
package com.bravadex.zimsdk.service;

import com.bravadex.zimsdk.ZIMCallBack;
import com.bravadex.zimsdk.ZIMCallBackManager;

public class ZIMConnectionService {
    public static void serServer(String host, int port) {
        nativeSetServer(host, port);
    }
    public static void setHttpServer(String address) {
        nativeSetHttpServer(address);
    }
    public static void login(String account, String token, ZIMCallBack loginCallBack) {
        // The field is set first so the callback exists before native login begins. A repeated
        // login replaces the pending callback.
        ZIMCallBackManager.loginCallBack = loginCallBack;
        nativeLogin(account, token);
    }
    public static void logout(ZIMCallBack logoutCallBack) {
        ZIMCallBackManager.logoutCallBack = logoutCallBack;
        nativeLogout();
    }
    private static native void nativeSetServer(String host, int port);
    private static native void nativeSetHttpServer(String httpUrl);
    private static native void nativeLogin(String account, String token);
    private static native void nativeLogout();
}
