/*
 * Takes one photo with the camera through the image picker, without cropping, and sends it as an
 * image message in the current session. The result flows through onActivityResult and a null check
 * to SendImageHelper, whose callback builds and sends the message. The flow matches
 * SelectImgAction; only the picker options and the takePicture launch differ.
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

public class TakePhoneAction extends BaseAction {
    public TakePhoneAction() {
        super(R.mipmap.ic_take_photo, R.string.txt_take_phone);
    }

    @Override
    public void onClick() {
        int requestCode = makeRequestCode(4);

        ImagePickerOption imagePickerOption = DefaultImagePickerOption.getInstance();
        // Single mode with a maximum of one keeps the result to one photo, and disabling crop
        // hands back the photo as taken.
        imagePickerOption.setPickType(ImagePickerOption.PickType.Image)
                .setShowCamera(true)
                .setMultiMode(false)
                .setSelectMax(1)
                .setCrop(false);

        ImagePickerLauncher.takePicture(getActivity(), requestCode, imagePickerOption);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4 reaches the send path; other codes and the result code are ignored.
        if (requestCode == 4) {
            onPickImageActivityResult(requestCode, data);
        }
    }

    private void onPickImageActivityResult(int requestCode, Intent data) {
        // A null intent shows the picker error toast and sends nothing.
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
                        // The photo file's name becomes the image message's display name.
                        IMMessage message = MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName());
                        sendMessage(message);
                    }
                });
    }
}
