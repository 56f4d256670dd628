// Stand-in for the Easemob customer-service SDK (com.hyphenate.chat): the signed-in account's chats, sending to the service desk and the listeners of what it sends back.
package com.hyphenate.chat;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Listeners are called on the SDK's worker thread. */
public class ChatManager {

    public interface MessageListener {
        void onMessage(List<Message> messages);

        void onCmdMessage(List<Message> messages);

        void onMessageStatusUpdate();

        void onMessageSent();
    }

    private final ChatClient client;
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    /** Chats by the service channel's id, of the signed-in account; null while none is. */
    private Map<String, Conversation> conversations;

    ChatManager(ChatClient client) {
        this.client = client;
    }

    /** The chat with a service channel, empty if there was none; null while no account is signed in. */
    public synchronized Conversation getConversation(String username) {
        if (conversations == null) {
            return null;
        }
        return conversations.computeIfAbsent(username, id -> new Conversation(Collections.emptyList()));
    }

    /** Adds the message to its chat and sends it; it ends as SUCCESS or FAIL. */
    public void sendMessage(Message message) {
        Conversation conversation = getConversation(message.to());
        if (conversation != null) {
            conversation.append(message);
        }
        deliver(message);
    }

    public void resendMessage(Message message) {
        deliver(message);
    }

    private void deliver(Message message) {
        message.setStatus(Message.Status.INPROGRESS);
        client.worker.execute(() -> {
            try {
                ServiceDesk.get().accept(message);
                message.setStatus(Message.Status.SUCCESS);
                for (MessageListener listener : listeners) {
                    listener.onMessageSent();
                }
            } catch (ServiceDesk.DeskException e) {
                message.setStatus(Message.Status.FAIL);
                for (MessageListener listener : listeners) {
                    listener.onMessageStatusUpdate();
                }
            }
        });
    }

    /** Opens the chat with a service channel on the desk, which greets a user who has never written to it. */
    public void bindChat(String username) {
        String user = client.currentUserName();
        client.request(() -> ServiceDesk.get().open(user, username), null);
    }

    public void addMessageListener(MessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /** The signed-in account's chats as the desk holds them, or none (null) after a logout. */
    synchronized void load(Map<String, List<Message>> history) {
        if (history == null) {
            conversations = null;
            return;
        }
        conversations = new HashMap<>();
        for (Map.Entry<String, List<Message>> chat : history.entrySet()) {
            conversations.put(chat.getKey(), new Conversation(chat.getValue()));
        }
    }

    /** A message from the desk to the signed-in account. */
    void receive(String user, Message message) {
        client.worker.execute(() -> {
            if (!user.equals(client.currentUserName())) {
                return;
            }
            Conversation conversation = getConversation(message.from());
            if (conversation == null) {
                return;
            }
            conversation.append(message);
            for (MessageListener listener : listeners) {
                listener.onMessage(Collections.singletonList(message));
            }
        });
    }
}
