// Stand-in for NetEase's IM SDK: online status of the logged-in account.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED, PWD_ERROR;

    /** A status after which the client does not try to log in again by itself. */
    public boolean wontAutoLogin() {
        // The SDK also has kick-out and forbidden statuses that never log in again by themselves;
        // this enum has only this one.
        return this == PWD_ERROR;
    }
}
