// Stand-in for NetEase's IM SDK: per-message options.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    /** Whether the message adds to its session's unread count. */
    public boolean enableUnreadCount = true;
}
