// Stand-in for NetEase's IM UIKit: a text message (and a custom message that no view holder is registered for),
// drawn at the chats' text size that the app's settings save (ChangeTextSizeActivity; 14 until one is chosen).
package com.netease.nim.uikit.business.session.viewholder;

import android.graphics.Color;
import android.widget.TextView;

import com.jy.baselibrary.utils.JYSpTool;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class MsgViewHolderText extends MsgViewHolderBase {
    private TextView bodyText;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        bodyText = new TextView(context);
        bodyText.setTextColor(Color.BLACK);
        contentContainer.addView(bodyText);
    }

    @Override
    protected void bindContentView() {
        int textSize = JYSpTool.getInt(context, "key_message_text_size");
        bodyText.setTextSize(textSize == -1 ? 14 : textSize);
        // This stub shows the content as plain text. The UIKit's text row also renders emoji and
        // links.
        bodyText.setText(message.getMsgType() == MsgTypeEnum.text ? message.getContent() : "[暂不支持的消息]");
    }
}
