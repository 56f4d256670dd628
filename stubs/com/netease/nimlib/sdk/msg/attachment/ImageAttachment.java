// Stand-in for NetEase's IM SDK: an image attachment.
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment extends FileAttachment {
    private int width;
    private int height;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** There is no thumbnail service: the thumbnail is the image itself. */
    public String getThumbUrl() {
        return getUrl();
    }
}
