/*
 * Chat row that reuses the received-message layout to show one fixed welcome text instead of the
 * content of its message. onInflatView puts the layout into this row and onFindViewById keeps its
 * text view; onSetUpView writes the text into it.
 */
package com.hyphenate.helpdesk.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.R;

public class ChatRowSplash extends ChatRow{
    /**
     * Null until onFindViewById runs, so onSetUpView works only after that hook.
     */
    private TextView contentView;

    public ChatRowSplash(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onInflatView() {
        // Attaches the layout to this row itself, which is why findViewById on the row can then
        // find tv_chatcontent.
        inflater.inflate(R.layout.hd_row_received_message, this);
    }

    @Override
    protected void onSetUpView() {
        // Fixed text; the message passed to the constructor is not read here.
        contentView.setText("您好，欢迎使用”你的医生“反馈系统，使用时如果有问题反馈或建议，可通过文字或照片的方式告知我们并留下您的联系方式，我们会尽快为您处理问题。");
    }

    @Override
    protected void onUpdateView() {

    }

    @Override
    protected void onBubbleClick() {

    }

}
