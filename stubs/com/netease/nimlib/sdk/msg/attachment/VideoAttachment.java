// Stand-in for NetEase's IM SDK: a video attachment.
package com.netease.nimlib.sdk.msg.attachment;

public class VideoAttachment extends FileAttachment {
    /** There is no thumbnail service: the video's url, whose first frame an image loader draws. */
    public String getThumbUrl() {
        return getUrl();
    }
}
