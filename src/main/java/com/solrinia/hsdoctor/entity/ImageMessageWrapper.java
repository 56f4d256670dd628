/*
 * Holds an image URL and a raw size string, and lazily turns the string into a display size scaled
 * to the widest image the screen allows. getImageSize parses once and caches the result behind a
 * flag, even when that result is null. Only the URL and the raw string go into a parcel, so a
 * rebuilt wrapper parses again on its first getImageSize call.
 */
package com.solrinia.hsdoctor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.solrinia.core.image.ImageSize;
import com.solrinia.hsdoctor.util.DisplayUtils;
import com.solrinia.mata.ImageUtils;

public class ImageMessageWrapper implements Parcelable {

    /**
     * Computed once when the class loads, so every wrapper scales against the same width.
     */
    private static final int MAX_WIDTH = DisplayUtils.getMaxImageWidth();

    public static final Parcelable.Creator<ImageMessageWrapper> CREATOR = new Parcelable.Creator<ImageMessageWrapper>() {

        @Override
        public ImageMessageWrapper[] newArray(int size) {
            return new ImageMessageWrapper[size];
        }

        @Override
        public ImageMessageWrapper createFromParcel(Parcel source) {
            return new ImageMessageWrapper(source);
        }

    };

    private String mImageUrl;

    private String mExtSize;

    private ImageSize mImageSize;

    /**
     * Set after the first parse so that a null result is not parsed again on every call.
     */
    private boolean mHasParsered;

    public ImageMessageWrapper(String imageUrl, String extSize) {
        mImageUrl = imageUrl;
        mExtSize = extSize;
    }

    public ImageMessageWrapper(Parcel source) {
        mImageUrl = source.readString();
        mExtSize = source.readString();
    }

    public ImageMessageWrapper() {

    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public ImageSize getImageSize() {
        if (mHasParsered) {
            return mImageSize;
        }
        mImageSize = ImageUtils.parseImageSize(mExtSize);

        if (mImageSize != null) {
            // Replaces the parsed size with one scaled against MAX_WIDTH; when parsing yields
            // null, that null is cached and returned.
            mImageSize = ImageUtils.scaleToMaxWidth(MAX_WIDTH, mImageSize.getWidth(), mImageSize.getHeight());
        }
        mHasParsered = true;
        return mImageSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImageUrl);
        dest.writeString(mExtSize);
    }
}
