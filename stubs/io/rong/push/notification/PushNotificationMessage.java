// Stand-in for RongCloud push (io.rong.push.notification.PushNotificationMessage): one push payload.
package io.rong.push.notification;

import io.rong.push.RongPushClient;

public class PushNotificationMessage {
    private RongPushClient.ConversationType conversationType;
    private String targetId;
    private String senderId;
    private String pushContent;
    private String pushData;

    public RongPushClient.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(RongPushClient.ConversationType type) { this.conversationType = type; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getSenderId() { return senderId; }
    public void setSenderId(String senderId) { this.senderId = senderId; }
    public String getPushContent() { return pushContent; }
    public void setPushContent(String pushContent) { this.pushContent = pushContent; }
    public String getPushData() { return pushData; }
    public void setPushData(String pushData) { this.pushData = pushData; }
}
