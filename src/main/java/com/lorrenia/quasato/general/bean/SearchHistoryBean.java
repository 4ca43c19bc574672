/*
 * One recent-search entry, kept as a name, a kind, a time and an optional action link. Sorting
 * puts newer entries first, equality ignores case and surrounding spaces in the name, and the name
 * plus kind form a preferences key.
 */
package com.lorrenia.quasato.general.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SearchHistoryBean implements Comparable<SearchHistoryBean> {

    public static final int HISTORY_TYPE_SEARCH = 1;
    public static final int HISTORY_TYPE_TOPIC = 2;

    @SerializedName("type")
    public int type = HISTORY_TYPE_SEARCH;

    @SerializedName("name")
    public String name;

    @SerializedName("time")
    public long time;

    @SerializedName("action_url")
    public String actionUrl;

    public SearchHistoryBean(String name, long time) {
        this.name = name;
        this.time = time;
    }

    @Override
    public int compareTo(SearchHistoryBean other) {
        // Descending by time: an entry with time 200 sorts before one with time 100.
        return other.time < time ? -1 : (other.time == this.time ? 0 : 1);
    }

    @Override
    public boolean equals(Object obj) {
        boolean value = false;
        if (obj instanceof SearchHistoryBean) {
            SearchHistoryBean other = (SearchHistoryBean) obj;
            if (name != null && other.name != null && name.trim().equalsIgnoreCase(other.name.trim()) && type == other.type) {
                // When either side has a link, both must carry equal links, so one null and one
                // set gives false; both null counts as equal.
                if (actionUrl != null || other.actionUrl != null) {
                    if (actionUrl != null) {
                        value = actionUrl.equals(other.actionUrl);
                    }
                } else {
                    value = true;
                }
            }
        }
        return value;
    }

    public String getSharedPreferenceKey() {
        // For name "jazz" and type 2 this yields "jazz2"; a null or empty name gives null.
        return TextUtils.isEmpty(name) ? null : name + type;
    }
}
