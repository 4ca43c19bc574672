// Stand-in for RongCloud IMLib (io.rong.imlib.model.Conversation): a chat with one user or group
// and its latest message, unread count, draft, top and notification state.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        NONE(0), PRIVATE(1), DISCUSSION(2), GROUP(3), CHATROOM(4), CUSTOMER_SERVICE(5), SYSTEM(6);

        private final int value;

        ConversationType(int value) { this.value = value; }

        public int getValue() { return value; }

        public String getName() { return name(); }

        public static ConversationType setValue(int code) {
            for (ConversationType type : values()) {
                if (type.value == code) return type;
            }
            return PRIVATE;
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB(0), NOTIFY(1);

        private final int value;

        ConversationNotificationStatus(int value) { this.value = value; }

        public int getValue() { return value; }

        public static ConversationNotificationStatus setValue(int code) {
            return code == 0 ? DO_NOT_DISTURB : NOTIFY;
        }
    }

    private ConversationType conversationType;
    private String targetId;
    private String conversationTitle;
    private String portraitUrl;
    private int unreadMessageCount;
    private int mentionedCount;
    private boolean isTop;
    private Message.ReceivedStatus receivedStatus;
    private Message.SentStatus sentStatus;
    private long receivedTime;
    private long sentTime;
    private String objectName;
    private String senderUserId;
    private String senderUserName;
    private int latestMessageId;
    private MessageContent latestMessage;
    private String draft;
    private ConversationNotificationStatus notificationStatus;

    public Conversation() {
    }

    public ConversationType getConversationType() { return conversationType; }
    public void setConversationType(ConversationType type) { this.conversationType = type; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getConversationTitle() { return conversationTitle; }
    public void setConversationTitle(String title) { this.conversationTitle = title; }
    public String getPortraitUrl() { return portraitUrl; }
    public void setPortraitUrl(String portraitUrl) { this.portraitUrl = portraitUrl; }
    public int getUnreadMessageCount() { return unreadMessageCount; }
    public void setUnreadMessageCount(int count) { this.unreadMessageCount = count; }
    public int getMentionedCount() { return mentionedCount; }
    public void setMentionedCount(int count) { this.mentionedCount = count; }
    public boolean isTop() { return isTop; }
    public void setTop(boolean top) { this.isTop = top; }
    public Message.ReceivedStatus getReceivedStatus() { return receivedStatus; }
    public void setReceivedStatus(Message.ReceivedStatus status) { this.receivedStatus = status; }
    public Message.SentStatus getSentStatus() { return sentStatus; }
    public void setSentStatus(Message.SentStatus status) { this.sentStatus = status; }
    public long getReceivedTime() { return receivedTime; }
    public void setReceivedTime(long time) { this.receivedTime = time; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long time) { this.sentTime = time; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String senderUserId) { this.senderUserId = senderUserId; }
    public String getSenderUserName() { return senderUserName; }
    public void setSenderUserName(String senderUserName) { this.senderUserName = senderUserName; }
    public int getLatestMessageId() { return latestMessageId; }
    public void setLatestMessageId(int id) { this.latestMessageId = id; }
    public MessageContent getLatestMessage() { return latestMessage; }
    public void setLatestMessage(MessageContent content) { this.latestMessage = content; }
    public String getDraft() { return draft; }
    public void setDraft(String draft) { this.draft = draft; }
    public ConversationNotificationStatus getNotificationStatus() { return notificationStatus; }
    public void setNotificationStatus(ConversationNotificationStatus status) { this.notificationStatus = status; }
}
