/*
 * Gson target for a media upload response: the success key holds a list of entries, each pairing
 * an index with the resulting Media under the result key.
 */
package com.solrinia.hsdoctor.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaUploadResult {

    @SerializedName("success")
    private List<Data> successDataList;

    public List<Data> getSuccessDataList() {
        return successDataList;
    }

    public void setSuccessDataList(List<Data> successDataList) {
        this.successDataList = successDataList;
    }

    public static class Data {
        /**
         * Filled from the key index by field name, since the field has no annotation.
         */
        private int index;

        @SerializedName("result")
        private Media media;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public Media getMedia() {
            return media;
        }

        public void setMedia(Media media) {
            this.media = media;
        }
    }
}
