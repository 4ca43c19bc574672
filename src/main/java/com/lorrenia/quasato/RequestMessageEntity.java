package com.lorrenia.quasato;

/**
 * Entity of table "REQUEST_MESSAGE_ENTITY" (see RequestMessageEntityDao): a chat request message
 * kept for its owner, with read and shown flags.
 */
public class RequestMessageEntity {
    private Long id;
    private String ownerId;
    private Boolean isSender;
    private String senderId;
    private String targetId;
    private Boolean targetSilent;
    private String message;
    private Long time;
    private String type;
    private Boolean isRead;
    private Boolean isShowed;
    private String key;
    private String shareContent;

    public RequestMessageEntity() {
    }

    public RequestMessageEntity(Long id, String ownerId, Boolean isSender, String senderId, String targetId, Boolean targetSilent, String message, Long time, String type, Boolean isRead, Boolean isShowed, String key, String shareContent) {
        this.id = id;
        this.ownerId = ownerId;
        this.isSender = isSender;
        this.senderId = senderId;
        this.targetId = targetId;
        this.targetSilent = targetSilent;
        this.message = message;
        this.time = time;
        this.type = type;
        this.isRead = isRead;
        this.isShowed = isShowed;
        this.key = key;
        this.shareContent = shareContent;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public Boolean getIsSender() {
        return isSender;
    }

    public void setIsSender(Boolean isSender) {
        this.isSender = isSender;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Boolean getTargetSilent() {
        return targetSilent;
    }

    public void setTargetSilent(Boolean targetSilent) {
        this.targetSilent = targetSilent;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public Boolean getIsShowed() {
        return isShowed;
    }

    public void setIsShowed(Boolean isShowed) {
        this.isShowed = isShowed;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }
}
