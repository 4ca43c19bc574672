package com.lorrenia.quasato.user.connect.bean;

public class InviteSectionModel {
    /**
     * Platform name heading an invite section.
     */
    public String appName;
}
