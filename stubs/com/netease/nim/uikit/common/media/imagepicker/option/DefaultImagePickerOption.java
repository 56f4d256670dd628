// Stand-in for NetEase's IM UIKit: the image picker's shared options.
package com.netease.nim.uikit.common.media.imagepicker.option;

public class DefaultImagePickerOption extends ImagePickerOption {
    private static final DefaultImagePickerOption INSTANCE = new DefaultImagePickerOption();

    public static DefaultImagePickerOption getInstance() {
        return INSTANCE;
    }
}
