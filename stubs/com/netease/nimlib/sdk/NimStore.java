// Stand-in for NetEase's IM SDK and its server: accounts, teams, messages, history, recent contacts and observers, in memory.
package com.netease.nimlib.sdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.LeaveTeamAttachment;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The one store behind every service that NIMClient hands out. Its server side holds the accounts
 * and teams, which the app server creates through the methods under "Server", and each account's
 * own copy of its messages and recent contacts, as that account's client would keep them. The
 * client side is the one account logged in on this device. Request results and observer events
 * reach the app later, on the main thread, as the SDK delivers them.
 */
public final class NimStore implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve,
        TeamService, TeamServiceObserver, UserService {

    private static final NimStore INSTANCE = new NimStore();

    public static NimStore get() {
        return INSTANCE;
    }

    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Profile> profiles = new HashMap<>();
    private final Map<String, TeamRecord> teams = new LinkedHashMap<>();
    /** Every account's messages; each belongs to its owner's history. */
    private final List<Message> history = new ArrayList<>();
    private final Map<String, Map<String, Recent>> recents = new HashMap<>();

    private String account;
    private String chattingId = MSG_CHATTING_ACCOUNT_NONE;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;
    private MsgAttachmentParser parser;

    private final List<Observer<StatusCode>> statusObservers = new ArrayList<>();
    private final List<Observer<List<IMMessage>>> messageObservers = new ArrayList<>();
    private final List<Observer<CustomNotification>> notificationObservers = new ArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();
    private final List<Observer<List<MessageReceipt>>> receiptObservers = new ArrayList<>();
    private final List<Observer<List<Team>>> teamObservers = new ArrayList<>();

    // ---- Server: what the app server does through the IM server's API ----

    /**
     * Starts over from the app server's seed (the backend stand-in's seed.json): an account for each
     * user's yunxin_accid and yunxin_token, a team for each group's tid with its members' accounts.
     */
    public synchronized void seed(JsonObject seed) {
        tokens.clear();
        profiles.clear();
        teams.clear();
        history.clear();
        recents.clear();
        account = null;
        chattingId = MSG_CHATTING_ACCOUNT_NONE;
        chattingType = SessionTypeEnum.None;
        Map<String, String> accids = new HashMap<>();
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            accids.put(user.get("id").getAsString(), user.get("yunxin_accid").getAsString());
            createAccount(user.get("yunxin_accid").getAsString(), user.get("yunxin_token").getAsString());
            setUserInfo(user.get("yunxin_accid").getAsString(), user.get("name").getAsString(),
                    user.has("avatar") ? user.get("avatar").getAsString() : "");
        }
        for (JsonElement element : seed.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            List<String> members = new ArrayList<>();
            for (JsonElement id : group.getAsJsonArray("members")) {
                members.add(accids.get(id.getAsString()));
            }
            createTeam(group.get("tid").getAsString(), group.get("name").getAsString(), members);
        }
    }

    public synchronized void createAccount(String accid, String token) {
        tokens.put(accid, token);
    }

    /** The name and avatar that the IM server keeps for an account. */
    public synchronized void setUserInfo(String accid, String name, String avatar) {
        profiles.put(accid, new Profile(accid, name, avatar));
    }

    public synchronized void createTeam(String tid, String name, Collection<String> members) {
        TeamRecord team = new TeamRecord(tid, name);
        for (String member : members) {
            team.members.put(member, false);
        }
        teams.put(tid, team);
    }

    public synchronized void addTeamMembers(String tid, String operator, List<String> accids) {
        TeamRecord team = teams.get(tid);
        if (team == null) {
            return;
        }
        for (String accid : accids) {
            if (!team.members.containsKey(accid)) {
                team.members.put(accid, false);
            }
        }
        notifyTeam(team, operator, new MemberChangeAttachment(NotificationType.InviteMember, accids));
    }

    public synchronized void kickTeamMembers(String tid, String operator, List<String> accids) {
        TeamRecord team = teams.get(tid);
        if (team == null) {
            return;
        }
        notifyTeam(team, operator, new MemberChangeAttachment(NotificationType.KickMember, accids));
        team.members.keySet().removeAll(accids);
    }

    public synchronized void leaveTeam(String tid, String accid) {
        TeamRecord team = teams.get(tid);
        if (team == null || !team.members.containsKey(accid)) {
            return;
        }
        notifyTeam(team, accid, new LeaveTeamAttachment());
        team.members.remove(accid);
    }

    public synchronized void muteTeamMember(String tid, String operator, String accid, boolean mute) {
        TeamRecord team = teams.get(tid);
        if (team == null || !team.members.containsKey(accid)) {
            return;
        }
        team.members.put(accid, mute);
        notifyTeam(team, operator, new MuteMemberAttachment(Collections.singletonList(accid), mute));
    }

    public synchronized void renameTeam(String tid, String name) {
        TeamRecord team = teams.get(tid);
        if (team == null) {
            return;
        }
        // Only the name changes, and only the team observers hear of it; no notification message
        // reaches any member's history, whereas the IM server sends each member a team-update
        // notification when a team's info changes.
        team.name = name;
        if (team.members.containsKey(account)) {
            post(teamObservers, Collections.<Team>singletonList(team));
        }
    }

    /** A message that another account sends from its own client. */
    public synchronized int sendMessageAs(String fromAccount, IMMessage message) {
        return deliver(fromAccount, (Message) message);
    }

    /** Custom notifications reach only the recipients that are online, and are kept nowhere. */
    public synchronized void sendCustomNotification(CustomNotification notification) {
        notification.setTime(System.currentTimeMillis());
        String target = notification.getSessionId();
        boolean team = notification.getSessionType() == SessionTypeEnum.Team;
        if (account == null || account.equals(notification.getFromAccount())
                || (team ? !isMember(target, account) : !account.equals(target))) {
            return;
        }
        CustomNotification received = new CustomNotification();
        received.setSessionId(team ? target : notification.getFromAccount());
        received.setSessionType(notification.getSessionType());
        received.setFromAccount(notification.getFromAccount());
        received.setContent(notification.getContent());
        received.setTime(notification.getTime());
        post(notificationObservers, received);
    }

    /** The reader has read its P2P session with peer; the peer's client gets a receipt. */
    public synchronized void readSession(String reader, String peer) {
        if (peer.equals(account)) {
            post(receiptObservers, Collections.singletonList(new MessageReceipt(reader, System.currentTimeMillis())));
        }
    }

    // ---- AuthService ----

    @Override
    public synchronized InvocationFuture<LoginInfo> login(LoginInfo info) {
        String token = tokens.get(info.getAccount());
        if (token == null) {
            return new Result<>(ResponseCode.RES_ENONEXIST, null);
        }
        if (!token.equals(info.getToken())) {
            post(statusObservers, StatusCode.PWD_ERROR);
            return new Result<>(ResponseCode.RES_EUIDPASS, null);
        }
        account = info.getAccount();
        post(statusObservers, StatusCode.LOGINING);
        post(statusObservers, StatusCode.LOGINED);
        return new Result<>(ResponseCode.RES_SUCCESS, info);
    }

    @Override
    public synchronized void logout() {
        account = null;
        chattingId = MSG_CHATTING_ACCOUNT_NONE;
        chattingType = SessionTypeEnum.None;
        post(statusObservers, StatusCode.UNLOGIN);
    }

    // ---- MsgService ----

    @Override
    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        // The resend flag is ignored. A message already in the history is not stored a second time
        // whatever the flag says, whereas the SDK takes true to mark the resend of a failed
        // message.
        if (account == null) {
            message.setStatus(MsgStatusEnum.fail);
            return new Result<>(ResponseCode.RES_UNLOGIN, null);
        }
        return new Result<>(deliver(account, (Message) message), null);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        return saveMessageToLocalEx(message, notify, System.currentTimeMillis());
    }

    @Override
    public synchronized InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        if (account == null) {
            return new Result<>(ResponseCode.RES_UNLOGIN, null);
        }
        Message local = (Message) message;
        local.owner = account;
        local.time = time;
        add(local, notify && local.countsUnread() && local.status != MsgStatusEnum.read && !isChatting(local));
        if (notify) {
            post(messageObservers, Collections.<IMMessage>singletonList(local));
        }
        return new Result<>(ResponseCode.RES_SUCCESS, null);
    }

    @Override
    public synchronized void updateIMMessageStatus(IMMessage message) {
        for (Message stored : history) {
            if (stored.uuid.equals(message.getUuid()) && stored.owner.equals(account)) {
                stored.status = message.getStatus();
            }
        }
    }

    @Override
    public synchronized void setChattingAccount(String id, SessionTypeEnum sessionType) {
        chattingId = id;
        chattingType = sessionType;
        if (account == null || MSG_CHATTING_ACCOUNT_NONE.equals(id)) {
            return;
        }
        for (Message stored : history) {
            if (isChatting(stored) && stored.status == MsgStatusEnum.unread) {
                stored.status = MsgStatusEnum.read;
            }
        }
        Recent recent = recentsOf(account).get(sessionType + "/" + id);
        if (recent != null && recent.unreadCount > 0) {
            recent.unreadCount = 0;
            post(recentObservers, Collections.<RecentContact>singletonList(recent.copy()));
        }
    }

    @Override
    public synchronized void clearMsgDatabase(boolean clearRecent) {
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i).owner.equals(account)) {
                history.remove(i);
            }
        }
        if (clearRecent && account != null) {
            recentsOf(account).clear();
        }
    }

    @Override
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        if (account == null) {
            return new Result<>(ResponseCode.RES_UNLOGIN, null);
        }
        List<RecentContact> list = new ArrayList<>();
        for (Recent recent : recentsOf(account).values()) {
            list.add(recent.copy());
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return new Result<>(ResponseCode.RES_SUCCESS, list);
    }

    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageList(String id, SessionTypeEnum sessionType,
                                                                           long offset, int limit) {
        if (account == null) {
            return new Result<>(ResponseCode.RES_UNLOGIN, null);
        }
        List<IMMessage> session = new ArrayList<>();
        for (Message stored : history) {
            if (stored.owner.equals(account) && stored.sessionType == sessionType && stored.sessionId.equals(id)) {
                session.add(stored);
            }
        }
        Collections.sort(session, (a, b) -> Long.compare(a.getTime(), b.getTime()));
        int end = (int) Math.max(0, session.size() - offset);
        return new Result<>(ResponseCode.RES_SUCCESS, new ArrayList<>(session.subList(Math.max(0, end - limit), end)));
    }

    @Override
    public synchronized void sendMessageReceipt(String sessionId, IMMessage message) {
        // The message argument is ignored, and the peer's receipt carries the current time,
        // whereas the SDK sends the time of the given message and so marks everything up to it as
        // read.
        if (account != null) {
            readSession(account, sessionId);
        }
    }

    @Override
    public synchronized void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    // ---- UserService ----

    @Override
    public synchronized InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> found = new ArrayList<>();
        for (String accid : accounts) {
            if (profiles.containsKey(accid)) {
                found.add(profiles.get(accid));
            }
        }
        return new Result<>(ResponseCode.RES_SUCCESS, found);
    }

    // ---- TeamService ----

    @Override
    public synchronized Team queryTeamBlock(String teamId) {
        return isMember(teamId, account) ? teams.get(teamId) : null;
    }

    @Override
    public synchronized InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        if (account == null) {
            return new Result<>(ResponseCode.RES_UNLOGIN, null);
        }
        if (!isMember(teamId, account)) {
            return new Result<>(ResponseCode.RES_FORBIDDEN, null);
        }
        TeamRecord team = teams.get(teamId);
        team.notifyTypes.put(account, notifyType);
        post(teamObservers, Collections.<Team>singletonList(team));
        return new Result<>(ResponseCode.RES_SUCCESS, null);
    }

    // ---- Observers ----

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(messageObservers, observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        observe(notificationObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(recentObservers, observer, register);
    }

    @Override
    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        observe(receiptObservers, observer, register);
    }

    @Override
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        observe(teamObservers, observer, register);
    }

    // ---- Inside ----

    /** A new message from the logged-in account, not yet sent or saved. */
    public static IMMessage newMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType,
                                       MsgAttachment attachment) {
        Message message = new Message();
        message.sessionId = sessionId;
        message.sessionType = sessionType;
        message.msgType = msgType;
        message.attachment = attachment;
        message.fromAccount = INSTANCE.account;
        message.time = System.currentTimeMillis();
        return message;
    }

    /** Sends a message from an account to its session; returns the result code. */
    private int deliver(String from, Message message) {
        List<String> recipients = new ArrayList<>();
        int code = ResponseCode.RES_SUCCESS;
        if (message.sessionType == SessionTypeEnum.P2P) {
            if (tokens.containsKey(message.sessionId)) {
                recipients.add(message.sessionId);
            } else {
                code = ResponseCode.RES_ENONEXIST;
            }
        } else {
            TeamRecord team = teams.get(message.sessionId);
            Boolean muted = team == null ? null : team.members.get(from);
            if (team == null) {
                code = ResponseCode.RES_ENONEXIST;
            } else if (muted == null || muted) {
                code = ResponseCode.RES_FORBIDDEN;
            } else {
                recipients.addAll(team.members.keySet());
                recipients.remove(from);
            }
        }
        if (code != ResponseCode.RES_SUCCESS) {
            message.status = MsgStatusEnum.fail;
            return code;
        }
        message.fromAccount = from;
        message.owner = from;
        message.time = System.currentTimeMillis();
        message.status = MsgStatusEnum.success;
        if (message.attachment instanceof FileAttachment) {
            FileAttachment file = (FileAttachment) message.attachment;
            // No upload happens here: the URL becomes a file URI of the sender's local path,
            // whereas the SDK uploads the file and sets the URL it is served from.
            if (file.getUrl() == null && file.getPath() != null) {
                file.setUrl(Uri.fromFile(new File(file.getPath())).toString());
            }
        }
        if (!history.contains(message)) {
            add(message, false);
        }
        String attach = message.attachment == null ? null : message.attachment.toJson(true);
        for (String recipient : recipients) {
            Message copy = message.copyFor(recipient,
                    message.sessionType == SessionTypeEnum.P2P ? from : message.sessionId);
            if (message.msgType == MsgTypeEnum.custom) {
                copy.attachment = parser == null ? null : parser.parse(attach);
            }
            receive(copy);
        }
        return code;
    }

    /** A team notification message from the operator, which every member receives. */
    private void notifyTeam(TeamRecord team, String operator, MsgAttachment attachment) {
        Message message = new Message();
        message.sessionId = team.id;
        message.sessionType = SessionTypeEnum.Team;
        message.msgType = MsgTypeEnum.notification;
        message.attachment = attachment;
        message.fromAccount = operator;
        message.time = System.currentTimeMillis();
        message.config = new CustomMessageConfig();
        message.config.enableUnreadCount = false;
        for (String member : team.members.keySet()) {
            receive(message.copyFor(member, team.id));
        }
    }

    private void receive(Message copy) {
        boolean chatting = isChatting(copy);
        copy.status = chatting ? MsgStatusEnum.read : MsgStatusEnum.unread;
        add(copy, copy.countsUnread() && !chatting);
        if (copy.owner.equals(account)) {
            post(messageObservers, Collections.<IMMessage>singletonList(copy));
        }
    }

    private void add(Message message, boolean unread) {
        history.add(message);
        String key = message.sessionType + "/" + message.sessionId;
        Recent recent = recentsOf(message.owner).get(key);
        if (recent == null) {
            recent = new Recent();
            recent.contactId = message.sessionId;
            recent.sessionType = message.sessionType;
            recentsOf(message.owner).put(key, recent);
        }
        if (message.time >= recent.time) {
            recent.time = message.time;
            recent.msgType = message.msgType;
            recent.content = message.content;
            recent.attachment = message.attachment;
        }
        if (unread) {
            recent.unreadCount++;
        }
        if (message.owner.equals(account)) {
            post(recentObservers, Collections.<RecentContact>singletonList(recent.copy()));
        }
    }

    private Map<String, Recent> recentsOf(String owner) {
        Map<String, Recent> map = recents.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            recents.put(owner, map);
        }
        return map;
    }

    private boolean isChatting(Message message) {
        return message.owner.equals(account) && message.sessionType == chattingType
                && message.sessionId.equals(chattingId);
    }

    private boolean isMember(String tid, String accid) {
        TeamRecord team = teams.get(tid);
        return accid != null && team != null && team.members.containsKey(accid);
    }

    private synchronized <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    private <T> void post(List<Observer<T>> observers, T event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<Observer<T>> current;
            synchronized (NimStore.this) {
                current = new ArrayList<>(observers);
            }
            for (Observer<T> observer : current) {
                observer.onEvent(event);
            }
        });
    }

    private static final class Result<T> implements InvocationFuture<T> {
        private final int code;
        private final T value;

        Result(int code, T value) {
            this.code = code;
            this.value = value;
        }

        @Override
        public void setCallback(RequestCallback<T> callback) {
            if (callback == null) {
                return;
            }
            // Every result ends in onSuccess or onFailed. onException, which the SDK calls when a
            // request throws, never comes from here.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (code == ResponseCode.RES_SUCCESS) {
                    callback.onSuccess(value);
                } else {
                    callback.onFailed(code);
                }
            });
        }
    }

    private static final class Message implements IMMessage {
        String uuid = UUID.randomUUID().toString();
        String owner = "";
        String sessionId;
        SessionTypeEnum sessionType;
        String fromAccount;
        MsgTypeEnum msgType;
        MsgStatusEnum status = MsgStatusEnum.sending;
        String content = "";
        long time;
        MsgAttachment attachment;
        Map<String, Object> remoteExtension;
        CustomMessageConfig config;

        Message copyFor(String newOwner, String newSessionId) {
            Message copy = new Message();
            copy.uuid = uuid;
            copy.owner = newOwner;
            copy.sessionId = newSessionId;
            copy.sessionType = sessionType;
            copy.fromAccount = fromAccount;
            copy.msgType = msgType;
            copy.status = status;
            copy.content = content;
            copy.time = time;
            copy.attachment = attachment;
            copy.remoteExtension = remoteExtension == null ? null : new HashMap<>(remoteExtension);
            copy.config = config;
            return copy;
        }

        boolean countsUnread() {
            return config == null || config.enableUnreadCount;
        }

        @Override
        public String getUuid() {
            return uuid;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public String getFromAccount() {
            return fromAccount;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return msgType;
        }

        @Override
        public MsgStatusEnum getStatus() {
            return status;
        }

        @Override
        public void setStatus(MsgStatusEnum status) {
            this.status = status;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }

        @Override
        public Map<String, Object> getRemoteExtension() {
            return remoteExtension;
        }

        @Override
        public void setRemoteExtension(Map<String, Object> remoteExtension) {
            this.remoteExtension = remoteExtension;
        }

        @Override
        public void setConfig(CustomMessageConfig config) {
            this.config = config;
        }
    }

    private static final class Profile implements NimUserInfo {
        final String account;
        final String name;
        final String avatar;

        Profile(String account, String name, String avatar) {
            this.account = account;
            this.name = name;
            this.avatar = avatar;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }

        /**
         * Only the account, name and avatar are kept. Signature, email, birthday, mobile and
         * extension are fixed at null and gender at UNKNOWN, whereas the SDK returns what the
         * server holds for the account.
         */
        @Override
        public String getSignature() {
            return null;
        }

        @Override
        public GenderEnum getGenderEnum() {
            return GenderEnum.UNKNOWN;
        }

        @Override
        public String getEmail() {
            return null;
        }

        @Override
        public String getBirthday() {
            return null;
        }

        @Override
        public String getMobile() {
            return null;
        }

        @Override
        public String getExtension() {
            return null;
        }

        @Override
        public Map<String, Object> getExtensionMap() {
            return null;
        }
    }

    private static final class Recent implements RecentContact {
        String contactId;
        SessionTypeEnum sessionType;
        int unreadCount;
        long time;
        MsgTypeEnum msgType;
        String content;
        MsgAttachment attachment;

        Recent copy() {
            Recent copy = new Recent();
            copy.contactId = contactId;
            copy.sessionType = sessionType;
            copy.unreadCount = unreadCount;
            copy.time = time;
            copy.msgType = msgType;
            copy.content = content;
            copy.attachment = attachment;
            return copy;
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public int getUnreadCount() {
            return unreadCount;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return msgType;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }
    }

    private final class TeamRecord implements Team {
        final String id;
        String name;
        /** Each member, and whether it is muted. */
        final Map<String, Boolean> members = new LinkedHashMap<>();
        final Map<String, TeamMessageNotifyTypeEnum> notifyTypes = new HashMap<>();

        TeamRecord(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public TeamMessageNotifyTypeEnum getMessageNotifyType() {
            synchronized (NimStore.this) {
                TeamMessageNotifyTypeEnum type = notifyTypes.get(account);
                return type == null ? TeamMessageNotifyTypeEnum.All : type;
            }
        }
    }
}
