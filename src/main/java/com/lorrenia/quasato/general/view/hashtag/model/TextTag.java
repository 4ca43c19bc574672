package com.lorrenia.quasato.general.view.hashtag.model;

/**
 * A styled run of text in rich text, with the deep link it may open.
 */
public class TextTag {
    public String text;
    public String actionUrl;

    public TextTag(String text, String actionUrl) {
        this.text = text;
        this.actionUrl = actionUrl;
    }
}
