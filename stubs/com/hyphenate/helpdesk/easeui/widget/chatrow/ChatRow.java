// Stand-in for Easemob's helpdesk easeui module: the base of a chat row, which its subclass fills through the hooks, with a resend button for a message that failed to send.
package com.hyphenate.helpdesk.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.R;
import com.hyphenate.helpdesk.easeui.widget.MessageList;

/**
 * The constructor calls onInflatView (the subclass inflates its layout into this row) and then
 * onFindViewById; setUpView calls onSetUpView and onUpdateView. A click on the row is a click on
 * the bubble.
 */
public abstract class ChatRow extends LinearLayout {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected final BaseAdapter adapter;
    protected Message message;
    protected int position;
    protected MessageList.MessageListItemClickListener itemClickListener;
    private final TextView resendView;

    public ChatRow(Context context, Message message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        boolean sent = message.direct() == Message.Direct.SEND;
        setGravity((sent ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        resendView = new TextView(context);
        resendView.setText(R.string.resend);
        resendView.setTextColor(Color.RED);
        resendView.setPadding(16, 8, 16, 8);
        resendView.setVisibility(GONE);
        addView(resendView);
        onInflatView();
        onFindViewById();
        setOnClickListener(v -> {
            if (itemClickListener == null || !itemClickListener.onBubbleClick(this.message)) {
                onBubbleClick();
            }
        });
        setOnLongClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onBubbleLongClick(this.message);
            }
            return true;
        });
    }

    public void setUpView(Message message, int position, MessageList.MessageListItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        onSetUpView();
        boolean failed = message.direct() == Message.Direct.SEND && message.status() == Message.Status.FAIL;
        resendView.setVisibility(failed ? VISIBLE : GONE);
        resendView.setOnClickListener(v -> {
            if (this.itemClickListener != null) {
                this.itemClickListener.onResendClick(this.message);
            }
        });
        onUpdateView();
    }

    protected abstract void onInflatView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();

    protected abstract void onUpdateView();

    protected abstract void onBubbleClick();
}
