// Stand-in for NetEase's IM UIKit: what the image picker offers.
package com.netease.nim.uikit.common.media.imagepicker.option;

public class ImagePickerOption {
    public enum PickType {
        Image, Video, All
    }

    PickType pickType = PickType.Image;
    boolean multiMode = true;
    /**
     * Nothing reads these three fields, unlike the UIKit's picker, which uses them to cap the
     * selection, offer the camera and crop.
     */
    int selectMax = 9;
    boolean showCamera = true;
    boolean crop;

    public ImagePickerOption setPickType(PickType pickType) {
        this.pickType = pickType;
        return this;
    }

    public ImagePickerOption setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
        return this;
    }

    public ImagePickerOption setSelectMax(int selectMax) {
        this.selectMax = selectMax;
        return this;
    }

    public ImagePickerOption setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePickerOption setCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public PickType getPickType() {
        return pickType;
    }

    public boolean isMultiMode() {
        return multiMode;
    }
}
