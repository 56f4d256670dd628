// Stand-in for NetEase's IM UIKit: a picture message, drawn from its file on this device or its url.
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.ImageView;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;

/**
 * No click opens the picture in this stub, and no upload progress is shown; the UIKit's holder
 * opens a picture viewer on click.
 */
public class MsgViewHolderPicture extends MsgViewHolderBase {
    private ImageView image;

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        int size = (int) (120 * context.getResources().getDisplayMetrics().density);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setAdjustViewBounds(true);
        contentContainer.addView(image, new FrameLayout.LayoutParams(size, size));
    }

    @Override
    protected void bindContentView() {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        Glide.with(context).load(attachment.getPath() != null ? attachment.getPath() : attachment.getUrl()).into(image);
    }
}
