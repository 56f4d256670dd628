// Stand-in for NetEase's IM UIKit: picks images through the system's picker and camera (the UIKit's own
// gallery screens are not rebuilt).
package com.netease.nim.uikit.common.media.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.netease.nim.uikit.common.media.imagepicker.option.ImagePickerOption;

public final class ImagePickerLauncher {
    private ImagePickerLauncher() {
    }

    /** The chosen images come back to requestCode as the Intent's data or clip data. */
    public static void selectImage(Activity activity, int requestCode, ImagePickerOption option) {
        // This stub never reads selectMax, showCamera or crop, unlike the UIKit's own picker.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(option.getPickType() == ImagePickerOption.PickType.Video ? "video/*"
                : option.getPickType() == ImagePickerOption.PickType.All ? "*/*" : "image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, option.isMultiMode());
        activity.startActivityForResult(intent, requestCode);
    }

    /** The camera's picture comes back to requestCode as the "data" extra. */
    public static void takePicture(Activity activity, int requestCode, ImagePickerOption option) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }
}
