/*
 * Image message wrapper that adds an optional message id, which is parcelled after the parent's
 * URL and size string. The parcel constructor must read in the order writeToParcel writes: parent
 * fields first, then messageId.
 */
package com.solrinia.hsdoctor.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageChatWrapper extends ImageMessageWrapper {

    public static final Parcelable.Creator<ImageChatWrapper> CREATOR = new Parcelable.Creator<ImageChatWrapper>() {

        @Override
        public ImageChatWrapper[] newArray(int size) {
            return new ImageChatWrapper[size];
        }

        @Override
        public ImageChatWrapper createFromParcel(Parcel source) {
            return new ImageChatWrapper(source);
        }

    };

    private String messageId;

    public ImageChatWrapper() {
    }

    public ImageChatWrapper(Parcel source) {
        super(source);

        // Must stay after super(source), because writeToParcel writes messageId after the parent's
        // two strings.
        messageId = source.readString();
    }

    /**
     * Leaves messageId null; a null string passes through Parcel writeString and readString as
     * null.
     */
    public ImageChatWrapper(String imageUrl, String extSize) {
        super(imageUrl, extSize);
    }

    public ImageChatWrapper(String imageUrl, String extSize, String messageId) {
        super(imageUrl, extSize);

        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(messageId);
    }

}
