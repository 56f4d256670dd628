// Stand-in for the Easemob customer-service SDK (com.hyphenate.chat): the body of a video message, a file and its thumbnail on this device.
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMMessageBody {
    private final String localUrl;
    private final String localThumb;
    private final int duration;

    public EMVideoMessageBody(String localUrl, String localThumb, int duration) {
        this.localUrl = localUrl;
        this.localThumb = localThumb;
        this.duration = duration;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    /** As the app hands it in: MediaPlayer's duration, in milliseconds. */
    public int getDuration() {
        return duration;
    }
}
