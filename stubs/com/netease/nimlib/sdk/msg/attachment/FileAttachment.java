// Stand-in for NetEase's IM SDK: a file attachment, kept on this device (path) and at its url once sent.
package com.netease.nimlib.sdk.msg.attachment;

import com.google.gson.Gson;

public class FileAttachment implements MsgAttachment {
    private String path;
    private long size;
    private String url;
    private String displayName;

    public String getPath() {
        return path;
    }

    /** Where the file is kept on this device; the stand-in downloads nothing, so it is the path. */
    public String getPathForSave() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toJson(boolean send) {
        return new Gson().toJson(this);
    }
}
