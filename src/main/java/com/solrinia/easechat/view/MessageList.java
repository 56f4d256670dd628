/*
 * A compound view that inflates a layout holding a swipe-refresh container and a ListView, then
 * forwards refresh, scrolling and click-listener setup to a MessageAdapter supplied through bind.
 * Until bind is called the adapter is null: refresh, notifyDataSetChanged, scrollToPosition and
 * setItemClickListener then do nothing, while getMessage has no such check. bind also looks up the
 * conversation for the given user through ChatClient.
 */
package com.solrinia.easechat.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ease.ui.R;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.solrinia.chat.MessageAdapter;

/**
 * the widget to display a list of messages
 *
 */
public class MessageList extends RelativeLayout{
    protected ListView listView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected Context context;
    protected String username;
    protected MessageAdapter adapter;
    protected Conversation conversation;
    
    public MessageList(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is dropped; this delegates to the two-argument constructor.
        this(context, attrs);
    }

    public MessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MessageList(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout's children here, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.ease_chat_message_list, this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
        listView = (ListView) findViewById(R.id.list);
    }
    
    /**
     * init widget
     * @param toChatUsername
     *      username you are chatting with
     */
    public void bind(String toChatUsername, MessageAdapter adapter){
        this.username = toChatUsername;
        // Looked up by username before the adapter is attached to the list.
        conversation = ChatClient.getInstance().getChat().getConversation(username);
        this.adapter = adapter;
        listView.setAdapter(this.adapter);
        // Asks the adapter to load the latest messages right after it is attached.
        notifyDataSetChanged();
    }
    
    public void refresh(){
        if(adapter != null)
            adapter.refresh();
    }

    public void notifyDataSetChanged() {
        // Uses refreshLatest, a different adapter call from refresh.
        if (adapter != null)
            adapter.refreshLatest();
    }

    public void scrollToPosition(int position){
        if(adapter != null)
            adapter.scrollToPosition(position);
    }
    
    
    public ListView getListView() {
        return listView;
    }
    
    public SwipeRefreshLayout getSwipeRefreshLayout(){
        return swipeRefreshLayout;
    }
    

    public Message getMessage(int position) {
        // No null check, so call this only after bind.
        return adapter.getMessage(position);
    }
    
    public void setItemClickListener(MessageItemListener listener) {
        if(adapter != null)
            adapter.setItemClickListener(listener);
    }
    
    /**
     * Callbacks for a message tap, a long press and a resend request, passed on to the adapter.
     */
    public interface MessageItemListener {
        void onMessageClick(Message message);
        boolean onMessageLongClick(Message message);
        void onResendClick(Message message);
    }
}
