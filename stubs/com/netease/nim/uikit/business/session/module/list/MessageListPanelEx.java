// Stand-in for NetEase's IM UIKit: the chat screen's message list: the session's history from the IM SDK,
// then each message sent or received, each drawn by the view holder for its type (a custom attachment's
// is the one registered for its class).
package com.netease.nim.uikit.business.session.module.list;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderPicture;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderTip;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageListPanelEx {
    /** How many of the newest messages the history shows. */
    private static final int HISTORY = 100;

    /** Favourites of messages, which the screen keeps; this stand-in's list offers no favourite menu. */
    public interface OnCollectMessageListener {
        boolean isCollected(String messageId, MsgTypeEnum messageType);

        void onCollectMessage(IMMessage message);
    }

    private Container container;
    private final RecyclerView listView;
    private final MsgAdapter adapter = new MsgAdapter(new ArrayList<>());

    public MessageListPanelEx(Container container, RecyclerView listView) {
        this.container = container;
        this.listView = listView;
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext()));
        listView.setAdapter(adapter);
        listView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.container.proxy.shouldCollapseInputPanel();
            }
            return false;
        });
        loadHistory();
    }

    private void loadHistory() {
        Container loading = container;
        // Only this one page of the newest messages is fetched in this stub, and no older ones are
        // loaded later; the UIKit's list fetches more history as the user scrolls up.
        NIMClient.getService(MsgService.class).queryMessageList(container.account, container.sessionType, 0, HISTORY)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> history, Throwable exception) {
                        if (history != null && loading == container) {
                            List<IMMessage> shown = new ArrayList<>(adapter.getData());
                            adapter.getData().clear();
                            adapter.getData().addAll(history);
                            add(shown);
                        }
                    }
                });
    }

    /** Shows another session (or the same again, from its history). */
    public void reload(Container container, IMMessage anchor) {
        // The anchor is ignored in this stub, which always reloads from the newest messages; the
        // UIKit's list uses the anchor to load history around that message.
        this.container = container;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        loadHistory();
    }

    public void setChattingBackground(String uri, int color) {
        if (uri != null) {
            listView.setBackground(Drawable.createFromPath(Uri.parse(uri).getPath()));
        } else if (color != 0) {
            listView.setBackgroundColor(color);
        }
    }

    /** The other side has read this session: the rows are drawn again. */
    public void receiveReceipt() {
        refreshMessageList();
    }

    /** Tells the other side of a P2P session that its newest message is read. */
    public void sendReceipt() {
        List<IMMessage> items = adapter.getData();
        if (container.sessionType != SessionTypeEnum.P2P || items.isEmpty()
                || !NimUIKitImpl.getOptions().shouldHandleReceipt) {
            return;
        }
        IMMessage last = items.get(items.size() - 1);
        if (container.account.equals(last.getFromAccount())) {
            NIMClient.getService(MsgService.class).sendMessageReceipt(container.account, last);
        }
    }

    /** Adds those received messages that belong to this session. */
    public void onIncomingMessage(List<IMMessage> messages) {
        add(messages);
    }

    public void onMsgSend(IMMessage message) {
        List<IMMessage> messages = new ArrayList<>();
        messages.add(message);
        add(messages);
    }

    private void add(List<IMMessage> messages) {
        for (IMMessage message : messages) {
            if (message.getSessionType() == container.sessionType && container.account.equals(message.getSessionId())
                    && indexOf(message) < 0) {
                adapter.getData().add(message);
            }
        }
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    private int indexOf(IMMessage message) {
        List<IMMessage> items = adapter.getData();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUuid().equals(message.getUuid())) {
                return i;
            }
        }
        return -1;
    }

    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }

    public void scrollToBottom() {
        if (adapter.getItemCount() > 0) {
            listView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Empty in this stub, which registers no SDK observers, so rows change only through add,
     * reload or refreshMessageList; the UIKit's list registers observers for message status and
     * similar events when it is built, and removes them here.
     */
    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The rows; each view type is one view holder class. */
    private static final class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, MsgAdapter.Row> {
        private final List<Class<? extends MsgViewHolderBase>> types = new ArrayList<>();

        MsgAdapter(List<IMMessage> data) {
            super(data);
        }

        @Override
        public int getItemViewType(int position) {
            Class<? extends MsgViewHolderBase> type = holderOf(getItem(position));
            if (!types.contains(type)) {
                types.add(type);
            }
            return types.indexOf(type);
        }

        private static Class<? extends MsgViewHolderBase> holderOf(IMMessage message) {
            switch (message.getMsgType()) {
                case text:
                    return MsgViewHolderText.class;
                case image:
                    return MsgViewHolderPicture.class;
                case custom:
                    Class<? extends MsgViewHolderBase> registered = NimUIKitImpl.getViewHolder(message.getAttachment());
                    return registered != null ? registered : MsgViewHolderText.class;
                default:
                    return MsgViewHolderTip.class;
            }
        }

        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            MsgViewHolderBase holder;
            try {
                holder = types.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return new Row(holder.create(parent), holder);
        }

        @Override
        public void onBindViewHolder(Row row, int position) {
            row.holder.bind(getItem(position));
        }

        static final class Row extends RecyclerView.ViewHolder {
            final MsgViewHolderBase holder;

            Row(View itemView, MsgViewHolderBase holder) {
                super(itemView);
                this.holder = holder;
            }
        }
    }
}
