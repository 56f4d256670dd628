// Stand-in for NetEase's IM SDK: the attachment of a message.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /** The attachment as JSON; send tells whether it is being sent or stored. */
    String toJson(boolean send);
}
