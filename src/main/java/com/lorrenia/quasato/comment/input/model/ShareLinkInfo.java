/*
 * Holds title, link, cover and summary for a shared link, fixed at construction, with the same
 * fields and completeness rule as ShareInfo in this package.
 */
package com.lorrenia.quasato.comment.input.model;

import android.text.TextUtils;

public class ShareLinkInfo {

    private String title;
    private String link;
    private String cover;
    private String summary;

    public ShareLinkInfo(String title, String link, String cover, String summary) {
        this.title = title;
        this.link = link;
        this.cover = cover;
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getSummary() {
        return summary;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Any one of the four being null or "" makes this false; the order of the checks only decides
     * where evaluation stops.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(link) && !TextUtils.isEmpty(summary) && !TextUtils.isEmpty(cover);
    }
}
