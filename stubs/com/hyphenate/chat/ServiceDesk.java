// Stand-in for the Easemob customer-service desk, a server: its accounts, each user's chat with each service channel, the agents' replies and evaluation requests, the files and ratings users send; in memory.
package com.hyphenate.chat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The methods under "Agent" are what the desk's agents and operators do; the client (ChatClient)
 * calls the others, as it would over the network, and each one fails with a network error while
 * the desk is unreachable.
 */
public final class ServiceDesk {

    public static final int NETWORK_ERROR = 2;
    public static final int USER_ALREADY_EXIST = 203;
    public static final int USER_ILLEGAL_ARGUMENT = 205;
    public static final int REFUSED = 400;
    /** Attribute of the greeting sent to a user who opens a channel they never wrote to. */
    public static final String WELCOME = "welcome";
    /** Attribute of an agent's request to rate the service; its value is the rated channel. */
    public static final String EVAL_REQUEST = "evalRequest";

    private static final ServiceDesk INSTANCE = new ServiceDesk();

    public static ServiceDesk get() {
        return INSTANCE;
    }

    public static final class DeskException extends Exception {
        public final int code;

        DeskException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final class Evaluation {
        public final int score;
        public final String note;

        Evaluation(int score, String note) {
            this.score = score;
            this.note = note;
        }
    }

    private final Map<String, String> passwords = new HashMap<>();
    /** user -> service channel -> the chat's messages, oldest first */
    private final Map<String, Map<String, List<Message>>> chats = new HashMap<>();
    /** the files of picture and video messages, by message id */
    private final Map<String, byte[]> files = new HashMap<>();
    /** ratings by the id of the request they answer */
    private final Map<String, Evaluation> evaluations = new HashMap<>();
    private volatile boolean reachable = true;

    private ServiceDesk() {
    }

    // ---- Agent ----

    /** An agent of the channel writes to the user. */
    public synchronized Message reply(String user, String channel, String text) {
        return deliver(user, channel, text, null);
    }

    /** An agent of the channel asks the user to rate the service. */
    public synchronized Message requestEvaluation(String user, String channel) {
        return deliver(user, channel, "请对本次服务进行评价", EVAL_REQUEST);
    }

    public synchronized List<Message> messages(String user, String channel) {
        return new ArrayList<>(chat(user, channel));
    }

    /** The file a picture or video message brought, or null. */
    public synchronized byte[] file(String messageId) {
        return files.get(messageId);
    }

    /** The rating given in answer to a request, or null. */
    public synchronized Evaluation evaluation(String requestId) {
        return evaluations.get(requestId);
    }

    /** Whether the device reaches the desk; while it doesn't, every call of the client fails. */
    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    /** Starts over, empty and reachable, with the client signed out. */
    public synchronized void reset() {
        ChatClient.getInstance().logout(true, null);
        passwords.clear();
        chats.clear();
        files.clear();
        evaluations.clear();
        reachable = true;
    }

    // ---- what the client calls ----

    synchronized void register(String user, String password) throws DeskException {
        checkReachable();
        if (user == null || !user.matches("[A-Za-z0-9_.-]{1,64}")) {
            throw new DeskException(USER_ILLEGAL_ARGUMENT, "illegal user name");
        }
        if (passwords.containsKey(user)) {
            throw new DeskException(USER_ALREADY_EXIST, "user already exists");
        }
        passwords.put(user, password);
    }

    synchronized void login(String user, String password) throws DeskException {
        checkReachable();
        if (password == null || !password.equals(passwords.get(user))) {
            throw new DeskException(REFUSED, "wrong user name or password");
        }
    }

    /** Copies of the user's chats. */
    synchronized Map<String, List<Message>> history(String user) {
        Map<String, List<Message>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, List<Message>> chat : chats.getOrDefault(user, new HashMap<>()).entrySet()) {
            copy.put(chat.getKey(), new ArrayList<>(chat.getValue()));
        }
        return copy;
    }

    /** A message the user sends; a picture or video brings its file. */
    synchronized void accept(Message message) throws DeskException {
        checkReachable();
        if (!passwords.containsKey(message.from())) {
            throw new DeskException(REFUSED, "not signed in");
        }
        EMMessageBody body = message.getBody();
        String path = body instanceof EMImageMessageBody ? ((EMImageMessageBody) body).getLocalUrl()
                : body instanceof EMVideoMessageBody ? ((EMVideoMessageBody) body).getLocalUrl() : null;
        if (path != null) {
            try {
                files.put(message.messageId(), Files.readAllBytes(Paths.get(path)));
            } catch (IOException e) {
                throw new DeskException(REFUSED, "file upload failed: " + e.getMessage());
            }
        }
        List<Message> chat = chat(message.from(), message.to());
        if (!chat.contains(message)) {
            chat.add(message);
        }
    }

    synchronized void open(String user, String channel) throws DeskException {
        checkReachable();
        if (chat(user, channel).isEmpty()) {
            deliver(user, channel, "欢迎", WELCOME);
        }
    }

    /** A rating of 1 to 5 in answer to a request that has none yet (public for MessageHelper). */
    public synchronized void evaluate(String user, String requestId, String score, String note) throws DeskException {
        checkReachable();
        Message request = null;
        for (List<Message> chat : chats.getOrDefault(user, new HashMap<>()).values()) {
            for (Message message : chat) {
                if (message.messageId().equals(requestId) && message.getStringAttribute(EVAL_REQUEST, null) != null) {
                    request = message;
                }
            }
        }
        if (request == null || evaluations.containsKey(requestId)) {
            throw new DeskException(REFUSED, "no open evaluation request " + requestId);
        }
        int value;
        try {
            value = Integer.parseInt(score);
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value < 1 || value > 5) {
            throw new DeskException(REFUSED, "score must be 1 to 5: " + score);
        }
        evaluations.put(requestId, new Evaluation(value, note));
    }

    private void checkReachable() throws DeskException {
        if (!reachable) {
            throw new DeskException(NETWORK_ERROR, "network unreachable");
        }
    }

    private List<Message> chat(String user, String channel) {
        return chats.computeIfAbsent(user, u -> new LinkedHashMap<>()).computeIfAbsent(channel, c -> new ArrayList<>());
    }

    private Message deliver(String user, String channel, String text, String attribute) {
        Message message = new Message(channel, user, Message.Direct.RECEIVE, Message.Type.TXT, new EMTextMessageBody(text));
        if (attribute != null) {
            message.setAttribute(attribute, channel);
        }
        chat(user, channel).add(message);
        ChatClient.getInstance().chatManager().receive(user, message);
        return message;
    }
}
