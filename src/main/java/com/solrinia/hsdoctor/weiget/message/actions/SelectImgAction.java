/*
 * Lets the user pick up to nine gallery images, with the camera hidden, and sends the picked files
 * as image messages in the current session. onClick launches the picker, and the picker's result
 * comes back through onActivityResult. That result is checked for null and handed to
 * SendImageHelper, whose callback turns each delivered file into a message.
 */
package com.solrinia.hsdoctor.weiget.message.actions;

import android.content.Intent;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.helper.SendImageHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.media.imagepicker.ImagePickerLauncher;
import com.netease.nim.uikit.common.media.imagepicker.option.DefaultImagePickerOption;
import com.netease.nim.uikit.common.media.imagepicker.option.ImagePickerOption;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.solrinia.hsdoctor.R;

import java.io.File;

public class SelectImgAction extends BaseAction {
    private static final int PICK_IMAGE_COUNT = 9;

    public SelectImgAction() {
        super(R.mipmap.ic_select_img, R.string.txt_select_img);
    }

    @Override
    public void onClick() {
        int requestCode = makeRequestCode(4);

        // Multi mode with a maximum of nine lets several images return from one pick.
        ImagePickerOption imagePickerOption = DefaultImagePickerOption.getInstance().setShowCamera(false)
                .setPickType(ImagePickerOption.PickType.Image)
                .setMultiMode(true)
                .setSelectMax(9);

        ImagePickerLauncher.selectImage(getActivity(), requestCode, imagePickerOption);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4 is handled; other codes and the result code are ignored.
        if (requestCode == 4) {
            onPickImageActivityResult(requestCode, data);
        }
    }

    private void onPickImageActivityResult(int requestCode, Intent data) {
        // A null result intent shows an error toast and sends nothing.
        if (data == null) {
            ToastHelper.showToastLong(getActivity(), R.string.picker_image_error);
            return;
        }
        sendImageAfterSelfImagePicker(data);
    }

    private void sendImageAfterSelfImagePicker(Intent data) {
        SendImageHelper.sendImageAfterSelfImagePicker(getActivity(), data,
                new SendImageHelper.Callback() {

            @Override
            public void sendImage(File file, boolean isOrig) {
                // The file's own name is used as the message's display name.
                IMMessage message = MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName());
                sendMessage(message);
            }
        });
    }

}
