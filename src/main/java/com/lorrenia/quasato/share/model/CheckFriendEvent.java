package com.lorrenia.quasato.share.model;

/**
 * Posted when a friend or group row is checked or unchecked in a share list: its id, whether it is
 * a group, its new state, and which screen's list it came from (eventSourceType).
 */
public class CheckFriendEvent {
    public String id;
    public boolean isGroup;
    public boolean checked;
    public short eventSourceType;
}
