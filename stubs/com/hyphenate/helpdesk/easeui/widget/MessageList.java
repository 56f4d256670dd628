// Stand-in for Easemob's helpdesk easeui module: the list of a chat's loaded messages, one chat row each, with pull to load older ones.
package com.hyphenate.helpdesk.easeui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.hyphenate.chat.ServiceDesk;
import com.hyphenate.helpdesk.easeui.provider.CustomChatRowProvider;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRowEval;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRowImage;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRowSplash;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRowText;
import com.hyphenate.helpdesk.model.MessageHelper;

import java.util.ArrayList;
import java.util.List;

/** The refresh methods may be called from any thread; the list changes on the main thread. */
public class MessageList extends RelativeLayout {

    public static final int defaultDelay = 100;

    public interface MessageListItemClickListener {
        void onUserAvatarClick(String username);

        void onResendClick(Message message);

        void onBubbleLongClick(Message message);

        boolean onBubbleClick(Message message);

        void onMessageItemClick(Message message, ItemAction itemAction);
    }

    /** What a row's menu offers; the stand-in's rows offer nothing. */
    public enum ItemAction {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ListView listView;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final Adapter adapter = new Adapter();
    private String toChatUsername;
    private MessageListItemClickListener itemClickListener;

    public MessageList(Context context) {
        this(context, null);
    }

    public MessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        listView = new ListView(context);
        listView.setDivider(null);
        swipeRefreshLayout.addView(listView);
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the chat with a service channel; the app's own rows are not asked for. */
    public void init(String toChatUsername, CustomChatRowProvider customChatRowProvider) {
        this.toChatUsername = toChatUsername;
        listView.setAdapter(adapter);
        refreshSelectLast();
    }

    /** The stand-in's rows show no nick names either way. */
    public void setShowUserNick(boolean showUserNick) {
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        itemClickListener = listener;
    }

    public Message getItem(int position) {
        return adapter.getItem(position);
    }

    public void refresh() {
        handler.post(adapter::reload);
    }

    public void refreshSelectLast() {
        refreshSelectLastDelay(0);
    }

    public void refreshSelectLastDelay(int delay) {
        handler.postDelayed(() -> {
            adapter.reload();
            listView.setSelection(adapter.getCount() - 1);
        }, delay);
    }

    public void refreshSeekTo(int position) {
        handler.post(() -> {
            adapter.reload();
            listView.setSelection(position);
        });
    }

    private ChatRow createRow(Message message, int position) {
        Context context = getContext();
        if (MessageHelper.getEvalRequest(message) != null) {
            return new ChatRowEval(context, message, position, adapter);
        }
        if (message.getStringAttribute(ServiceDesk.WELCOME, null) != null) {
            return new ChatRowSplash(context, message, position, adapter);
        }
        if (message.getType() == Message.Type.TXT) {
            return new ChatRowText(context, message, position, adapter);
        }
        return new ChatRowImage(context, message, position, adapter);
    }

    private class Adapter extends BaseAdapter {
        private List<Message> messages = new ArrayList<>();

        void reload() {
            Conversation conversation = toChatUsername == null ? null
                    : ChatClient.getInstance().chatManager().getConversation(toChatUsername);
            messages = conversation == null ? new ArrayList<>() : conversation.getAllMessages();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message message = messages.get(position);
            ChatRow row = createRow(message, position);
            row.setUpView(message, position, itemClickListener);
            return row;
        }
    }
}
