// Stand-in for NetEase's IM UIKit: how a chat screen looks and what it lets through.
package com.netease.nim.uikit.api.model.session;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class SessionCustomization {
    /** The chat background: an image uri, else a colour (0 keeps the screen's own). */
    public String backgroundUri;
    public int backgroundColor;

    public boolean isAllowSendMessage(IMMessage message) {
        return true;
    }
}
