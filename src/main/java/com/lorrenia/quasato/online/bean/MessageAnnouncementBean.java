/*
 * An announcement chat message holding its text and a type, which the constants define as normal
 * (0) or system (1); the constructor stores both as given.
 */
package com.lorrenia.quasato.online.bean;

/**
 * sm 公告
 */
public class MessageAnnouncementBean extends MessageBaseBean {
    //普通公告
    public static final int ANNOUNCEMENT_SYSTEM_TYPE_NORMAL = 0;
    //系统公告
    public static final int ANNOUNCEMENT_SYSTEM_TYPE_SYSTEM = 1;
    public String message;
    public int type;

    public MessageAnnouncementBean(String msg, int type) {
        this.message = msg;
        this.type = type;
    }
}
