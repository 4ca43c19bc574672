package com.lorrenia.quasato.general.view.hashtag.model;

/**
 * A hashtag in rich text: its name and the link its tag opens.
 */
public class HashTag {
    public String hashTagName;
    public String actionUrl;

    public HashTag(String hashTagName, String actionUrl) {
        this.hashTagName = hashTagName;
        this.actionUrl = actionUrl;
    }
}
