// Stand-in for RongCloud IMLib (io.rong.imlib.RongIMClient). RongCloud's IM server is a host this
// machine lacks: this client keeps the connection state and an in-memory store of each user's conversations
// and messages, and delivers what the app sends to the app's own callbacks and receive listener and, as the
// server would, into the store of its recipients on this device: a private chat's peer, a group's members
// (which the app's server names, as it names them to RongCloud's server). Nothing is sent off the device.
package io.rong.imlib;

import android.content.Context;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RongIMClient {
    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        RC_NET_UNAVAILABLE(30002, "network unavailable"),
        RC_MSG_SIZE_OUT_OF_LIMIT(30016, "message size out of limit"),
        REJECTED_BY_BLACKLIST(405, "rejected by blacklist"),
        NOT_IN_GROUP(22406, "not in group"),
        MSG_SEND_OVERFREQUENCY(20604, "message sent too often"),
        BIZ_ERROR_CLIENT_NOT_INIT(33001, "client not initialised");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() { return code; }

        public String getMessage() { return msg; }
    }

    public enum BlacklistStatus { IN_BLACK_LIST, NOT_IN_BLACK_LIST }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT, SERVER_INVALID
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendImageMessageCallback implements IRongCallback.ISendMessageCallback {
        public abstract void onProgress(Message message, int progress);
    }

    /** One conversation's stored state. */
    private static class Chat {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();
        boolean top;
        String draft;
        Conversation.ConversationNotificationStatus notificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;

        Chat(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static Context context;
    private static final Set<Class<? extends MessageContent>> messageTypes = new HashSet<>();
    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener receiveMessageListener;

    /** Each user's conversations, by the user's IM id. */
    private final Map<String, Map<String, Chat>> stores = new HashMap<>();
    /** Each group's members' IM ids, as the app's server gives them. */
    private static final Map<String, List<String>> groupMembers = new ConcurrentHashMap<>();
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String currentUserId;
    private int nextMessageId = 1;

    public static RongIMClient getInstance() { return INSTANCE; }

    public static void init(Context appContext) { context = appContext; }

    /** No navigation or file server here: the addresses are not used. */
    public static void setServerInfo(String navi, String file) {
    }

    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        if (type.getAnnotation(MessageTag.class) == null) {
            throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
        }
        messageTypes.add(type);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /**
     * With no server to check the token, an empty token is refused and any other is accepted; the
     * token then stands for the current user's id.
     */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        if (context == null) throw new IllegalStateException("RongIMClient.init was not called");
        if (TextUtils.isEmpty(token)) {
            INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) callback.onTokenIncorrect();
            return INSTANCE;
        }
        INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        INSTANCE.currentUserId = token;
        INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) callback.onSuccess(token);
        return INSTANCE;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (connectionStatusListener != null) connectionStatusListener.onChanged(newStatus);
    }

    public void disconnect() { setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED); }

    public void logout() {
        currentUserId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() { return status; }

    public String getCurrentUserId() { return currentUserId; }

    /** The app's server names a group's members (their IM ids), as it does to RongCloud's server. */
    public static void setGroupMembers(String groupId, Collection<String> imUserIds) {
        groupMembers.put(groupId, new ArrayList<>(imUserIds));
    }

    private Map<String, Chat> chats(String userId) {
        return stores.computeIfAbsent(String.valueOf(userId), id -> new LinkedHashMap<>());
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    private Chat chat(Conversation.ConversationType type, String targetId, boolean create) {
        return chat(currentUserId, type, targetId, create);
    }

    private Chat chat(String userId, Conversation.ConversationType type, String targetId, boolean create) {
        Chat chat = chats(userId).get(key(type, targetId));
        if (chat == null && create) {
            chat = new Chat(type, targetId);
            chats(userId).put(key(type, targetId), chat);
        }
        return chat;
    }

    private Message findMessage(int messageId) {
        for (Chat chat : chats(currentUserId).values()) {
            for (Message m : chat.messages) {
                if (m.getMessageId() == messageId) return m;
            }
        }
        return null;
    }

    private static boolean unread(Message m) {
        return m.getMessageDirection() == Message.MessageDirection.RECEIVE
                && (m.getReceivedStatus() == null || !m.getReceivedStatus().isRead());
    }

    private Conversation toConversation(Chat chat) {
        Conversation c = new Conversation();
        c.setConversationType(chat.type);
        c.setTargetId(chat.targetId);
        c.setTop(chat.top);
        c.setDraft(chat.draft);
        c.setNotificationStatus(chat.notificationStatus);
        int unread = 0;
        int mentioned = 0;
        for (Message m : chat.messages) {
            if (unread(m)) {
                unread++;
                if (mentionsMe(m)) mentioned++;
            }
        }
        c.setUnreadMessageCount(unread);
        c.setMentionedCount(mentioned);
        if (!chat.messages.isEmpty()) {
            Message last = chat.messages.get(chat.messages.size() - 1);
            c.setLatestMessageId(last.getMessageId());
            c.setLatestMessage(last.getContent());
            c.setSenderUserId(last.getSenderUserId());
            c.setSentStatus(last.getSentStatus());
            c.setReceivedStatus(last.getReceivedStatus());
            c.setSentTime(last.getSentTime());
            c.setReceivedTime(last.getReceivedTime());
            c.setObjectName(last.getObjectName());
        }
        return c;
    }

    private boolean mentionsMe(Message m) {
        MentionedInfo info = m.getContent() == null ? null : m.getContent().getMentionedInfo();
        if (info == null || info.getType() == null) return false;
        return info.getType() == MentionedInfo.MentionedType.ALL
                || (info.getType() == MentionedInfo.MentionedType.PART && info.getMentionedUserIdList() != null
                && info.getMentionedUserIdList().contains(currentUserId));
    }

    /**
     * Stores the message in its conversation, delivers it to its recipients and reports it as sent,
     * then hands it to the app's receive listener, as a server would deliver it to the conversation;
     * offline, it fails.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (store(message, callback)) {
            deliver(message);
            if (callback != null) callback.onSuccess(message);
            if (receiveMessageListener != null) receiveMessageListener.onReceived(message, 0);
        }
    }

    /** As sendMessage; with no file server the image keeps its local URI. */
    public void sendImageMessage(Message message, String pushContent, String pushData, SendImageMessageCallback callback) {
        if (store(message, callback)) {
            deliver(message);
            if (callback != null) {
                callback.onProgress(message, 100);
                callback.onSuccess(message);
            }
            if (receiveMessageListener != null) receiveMessageListener.onReceived(message, 0);
        }
    }

    /** Puts the sent message, as received and unread, into each recipient's store: a private chat's peer, a group's other members. */
    private void deliver(Message sent) {
        boolean group = sent.getConversationType() == Conversation.ConversationType.GROUP;
        List<String> recipients = group ? groupMembers.getOrDefault(sent.getTargetId(), List.of())
                : sent.getConversationType() == Conversation.ConversationType.PRIVATE ? List.of(sent.getTargetId()) : List.of();
        for (String recipient : recipients) {
            if (recipient.equals(currentUserId)) continue;
            Message received = new Message();
            received.setConversationType(sent.getConversationType());
            received.setTargetId(group ? sent.getTargetId() : currentUserId); // the peer's private chat is the one with the sender
            received.setMessageId(nextMessageId++);
            received.setMessageDirection(Message.MessageDirection.RECEIVE);
            received.setSenderUserId(sent.getSenderUserId());
            received.setSentStatus(Message.SentStatus.SENT);
            received.setSentTime(sent.getSentTime());
            received.setReceivedTime(System.currentTimeMillis());
            received.setObjectName(sent.getObjectName());
            received.setContent(sent.getContent());
            received.setExtra(sent.getExtra());
            received.setUId(sent.getUId());
            chat(recipient, received.getConversationType(), received.getTargetId(), true).messages.add(received);
        }
    }

    private boolean store(Message message, IRongCallback.ISendMessageCallback callback) {
        if (message.getMessageId() <= 0 || findMessage(message.getMessageId()) == null) {
            message.setMessageId(nextMessageId++);
            chat(message.getConversationType(), message.getTargetId(), true).messages.add(message);
        }
        message.setMessageDirection(Message.MessageDirection.SEND);
        if (message.getSenderUserId() == null) message.setSenderUserId(currentUserId);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        if (callback != null) callback.onAttached(message);
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
            return false;
        }
        message.setSentStatus(Message.SentStatus.SENT);
        return true;
    }

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        if (callback != null) callback.onSuccess(findMessage(messageId));
    }

    /** Up to count messages older than oldestMessageId (all when it is -1), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        Chat chat = chat(type, targetId, false);
        if (chat != null) {
            for (int i = chat.messages.size() - 1; i >= 0 && result.size() < count; i--) {
                Message m = chat.messages.get(i);
                if (oldestMessageId < 0 || m.getMessageId() < oldestMessageId) result.add(m);
            }
        }
        if (callback != null) callback.onSuccess(result);
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Chat chat = chat(type, targetId, false);
        if (chat != null) chat.messages.clear();
        if (callback != null) callback.onSuccess(true);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Chat chat = chat(type, targetId, false);
        if (chat != null) {
            for (Message m : chat.messages) {
                if (unread(m)) {
                    if (m.getReceivedStatus() == null) m.setReceivedStatus(new Message.ReceivedStatus(0));
                    m.getReceivedStatus().setRead();
                }
            }
        }
        if (callback != null) callback.onSuccess(true);
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus, ResultCallback<Boolean> callback) {
        Message m = findMessage(messageId);
        if (m != null) m.setReceivedStatus(receivedStatus);
        if (callback != null) callback.onSuccess(m != null);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        Chat chat = chat(type, targetId, false);
        if (callback != null) callback.onSuccess(chat == null ? null : toConversation(chat));
    }

    /** Conversations on top first, then by latest message, newest first. */
    private List<Conversation> conversations(long before, int count, Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        List<Conversation.ConversationType> wanted = types == null || types.length == 0 ? null : java.util.Arrays.asList(types);
        for (Chat chat : chats(currentUserId).values()) {
            if (wanted != null && !wanted.contains(chat.type)) continue;
            Conversation c = toConversation(chat);
            if (before > 0 && c.getSentTime() >= before) continue;
            list.add(c);
        }
        Collections.sort(list, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        return count > 0 && list.size() > count ? new ArrayList<>(list.subList(0, count)) : list;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        if (callback != null) callback.onSuccess(conversations(0, 0));
    }

    public void getConversationListByPage(ResultCallback<List<Conversation>> callback, long timeStamp, int count,
                                          Conversation.ConversationType... types) {
        if (callback != null) callback.onSuccess(conversations(timeStamp, count, types));
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Chat chat = chats(currentUserId).get(key(type, targetId));
        if (chat != null) {
            chat.top = false;
            chat.draft = null;
            if (chat.messages.isEmpty()) chats(currentUserId).remove(key(type, targetId));
        }
        if (callback != null) callback.onSuccess(chat != null);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        chat(type, targetId, true).top = isTop;
        if (callback != null) callback.onSuccess(true);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int total = 0;
        for (Chat chat : chats(currentUserId).values()) total += toConversation(chat).getUnreadMessageCount();
        if (callback != null) callback.onSuccess(total);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        Chat chat = chat(type, targetId, false);
        if (callback != null) callback.onSuccess(chat == null ? 0 : toConversation(chat).getUnreadMessageCount());
    }

    public void getUnreadMentionedMessages(Conversation.ConversationType type, String targetId, ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        Chat chat = chat(type, targetId, false);
        if (chat != null) {
            for (Message m : chat.messages) {
                if (unread(m) && mentionsMe(m)) result.add(m);
            }
        }
        if (callback != null) callback.onSuccess(result);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Chat chat = chat(type, targetId, false);
        if (callback != null) {
            callback.onSuccess(chat == null ? Conversation.ConversationNotificationStatus.NOTIFY : chat.notificationStatus);
        }
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus notificationStatus,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        chat(type, targetId, true).notificationStatus = notificationStatus;
        if (callback != null) callback.onSuccess(notificationStatus);
    }

    /** No one is blacklisted without a server that keeps the list. */
    public void getBlacklistStatus(String userId, ResultCallback<BlacklistStatus> callback) {
        if (callback != null) callback.onSuccess(BlacklistStatus.NOT_IN_BLACK_LIST);
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        chat(type, targetId, true).draft = content;
        if (callback != null) callback.onSuccess(true);
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        Chat chat = chat(type, targetId, false);
        if (callback != null) callback.onSuccess(chat == null ? null : chat.draft);
    }
}
