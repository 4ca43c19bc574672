// Stand-in for RongCloud IMLib (io.rong.imlib.model.Message): a chat message with its conversation,
// direction, sender, statuses, times and content.
package io.rong.imlib.model;

public class Message {
    public enum MessageDirection { SEND, RECEIVE }

    public enum SentStatus { SENDING, FAILED, SENT, RECEIVED, READ, DESTROYED, CANCELED }

    /** Received flags as bits: read, listened (heard), downloaded, retrieved. */
    public static class ReceivedStatus {
        private static final int READ = 1, LISTENED = 2, DOWNLOADED = 4, RETRIEVED = 8;
        private int flag;

        public ReceivedStatus(int flag) { this.flag = flag; }

        public int getFlag() { return flag; }
        public boolean isRead() { return (flag & READ) != 0; }
        public void setRead() { flag |= READ; }
        public boolean isListened() { return (flag & LISTENED) != 0; }
        public void setListened() { flag |= LISTENED; }
        public boolean isDownload() { return (flag & DOWNLOADED) != 0; }
        public void setDownload() { flag |= DOWNLOADED; }
        public boolean isRetrieved() { return (flag & RETRIEVED) != 0; }
        public void setRetrieved() { flag |= RETRIEVED; }
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private MessageDirection messageDirection;
    private String senderUserId;
    private ReceivedStatus receivedStatus = new ReceivedStatus(0);
    private SentStatus sentStatus;
    private long receivedTime;
    private long sentTime;
    private String objectName;
    private MessageContent content;
    private String extra;
    private String uId;

    public Message() {
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        message.messageDirection = MessageDirection.SEND;
        message.sentStatus = SentStatus.SENDING;
        message.sentTime = System.currentTimeMillis();
        return message;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(Conversation.ConversationType type) { this.conversationType = type; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public int getMessageId() { return messageId; }
    public void setMessageId(int messageId) { this.messageId = messageId; }
    public MessageDirection getMessageDirection() { return messageDirection; }
    public void setMessageDirection(MessageDirection direction) { this.messageDirection = direction; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String senderUserId) { this.senderUserId = senderUserId; }
    public ReceivedStatus getReceivedStatus() { return receivedStatus; }
    public void setReceivedStatus(ReceivedStatus receivedStatus) { this.receivedStatus = receivedStatus; }
    public SentStatus getSentStatus() { return sentStatus; }
    public void setSentStatus(SentStatus sentStatus) { this.sentStatus = sentStatus; }
    public long getReceivedTime() { return receivedTime; }
    public void setReceivedTime(long receivedTime) { this.receivedTime = receivedTime; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long sentTime) { this.sentTime = sentTime; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public MessageContent getContent() { return content; }
    public void setContent(MessageContent content) { this.content = content; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public String getUId() { return uId; }
    public void setUId(String uId) { this.uId = uId; }
}
