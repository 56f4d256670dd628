// Stand-in for Easemob's helpdesk easeui module: the row of a picture message, or of a video message with its thumbnail, scaled down from the file on this device.
package com.hyphenate.helpdesk.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.Message;

public class ChatRowImage extends ChatRow {
    private static final int SIZE = 360;
    private ImageView imageView;

    public ChatRowImage(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(SIZE);
        imageView.setMaxHeight(SIZE);
        addView(imageView);
    }

    @Override
    protected void onFindViewById() {
    }

    @Override
    protected void onSetUpView() {
        String path = message.getBody() instanceof EMImageMessageBody
                ? ((EMImageMessageBody) message.getBody()).getLocalUrl()
                : ((EMVideoMessageBody) message.getBody()).getLocalThumb();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, Math.max(bounds.outWidth, bounds.outHeight) / SIZE);
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }

    @Override
    protected void onUpdateView() {
    }

    @Override
    protected void onBubbleClick() {
    }
}
