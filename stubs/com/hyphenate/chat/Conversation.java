// Stand-in for the Easemob customer-service SDK (com.hyphenate.chat): this device's copy of a chat with one service channel.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds every message of the chat, as the SDK's local store does, of which only the newest are
 * loaded: at login only the last one, and older pages as loadMessages asks for them.
 */
public class Conversation {
    private final List<Message> all = new ArrayList<>();
    /** Index in {@code all} of the oldest loaded message. */
    private int firstLoaded;

    Conversation(List<Message> history) {
        all.addAll(history);
        firstLoaded = Math.max(0, all.size() - 1);
    }

    /** This stand-in keeps no unread counts: nothing in the app reads them. */
    public void markAllMessagesAsRead() {
    }

    /** The loaded messages, oldest first. */
    public synchronized List<Message> getAllMessages() {
        return new ArrayList<>(all.subList(firstLoaded, all.size()));
    }

    public synchronized int getAllMsgCount() {
        return all.size();
    }

    public synchronized int getMsgCount() {
        return all.size() - firstLoaded;
    }

    /**
     * Loads up to pageSize messages older than startMsgId (older than the loaded ones when it is
     * null) and returns them, oldest first; none for an id this chat doesn't hold.
     */
    public synchronized List<Message> loadMessages(String startMsgId, int pageSize) {
        int end = startMsgId == null ? firstLoaded : indexOf(startMsgId);
        if (end < 0) {
            return Collections.emptyList();
        }
        int start = Math.max(0, end - pageSize);
        firstLoaded = Math.min(firstLoaded, start);
        return new ArrayList<>(all.subList(start, end));
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).messageId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    synchronized void append(Message message) {
        all.add(message);
    }
}
