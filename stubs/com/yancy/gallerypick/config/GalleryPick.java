// Stand-in for GalleryPick's GalleryPick (com.yancy.gallerypick): holds the configuration and opens the picker.
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.content.Intent;

import com.yancy.gallerypick.activity.GalleryPickActivity;

public class GalleryPick {
    private static final GalleryPick INSTANCE = new GalleryPick();
    private GalleryConfig galleryConfig;

    public static GalleryPick getInstance() {
        return INSTANCE;
    }

    public GalleryConfig getGalleryConfig() {
        return galleryConfig;
    }

    public GalleryPick setGalleryConfig(GalleryConfig galleryConfig) {
        this.galleryConfig = galleryConfig;
        return this;
    }

    public void open(Activity activity) {
        if (galleryConfig == null || galleryConfig.getIHandlerCallBack() == null) {
            return;
        }
        activity.startActivity(new Intent(activity, GalleryPickActivity.class));
    }
}
