package com.lorrenia.quasato.general.view.hashtag.model;

/**
 * A web link in rich text; linkUrl is what it opens and what it stands for as plain text.
 */
public class LinkTag {
    public String linkUrl;

    public LinkTag(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
