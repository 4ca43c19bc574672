/*
 * Lists of strings for each search category, read from JSON. The has* checks each return true only
 * for a non-null, non-empty list, so callers can skip empty sections.
 */
package com.lorrenia.quasato.general.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchOptions {

    @SerializedName("artists")
    public List<String> artists;
    @SerializedName("order_list")
    public List<String> orderList;
    @SerializedName("items")
    public List<String> items;
    @SerializedName("songs")
    public List<String> songs;
    @SerializedName("tags")
    public List<String> tags;
    @SerializedName("tagxs")
    public List<String> tagxs;
    @SerializedName("topics")
    public List<String> topics;
    @SerializedName("users")
    public List<String> users;
    /**
     * Taken from the "r_info" key; unlike the lists it has no has* check.
     */
    @SerializedName("r_info")
    public String rInfo;

    public boolean hasOrderList() {
        return orderList != null && orderList.size() > 0;
    }

    public boolean hasSongs() {
        return songs != null && songs.size() > 0;
    }

    public boolean hasArtists() {
        return artists != null && artists.size() > 0;
    }

    public boolean hasUsers() {
        return users != null && users.size() > 0;
    }

    public boolean hasTags() {
        return tags != null && tags.size() > 0;
    }

    public boolean hasTopics(){
        return topics != null && topics.size()>0;
    }

    /**
     * Checks the list mapped from the "tagxs" key, which is separate from tags.
     */
    public boolean hasTagXs(){
        return tagxs != null && tagxs.size()>0;
    }

    @Override
    public String toString() {
        // Prints only artists, orderList, songs, tags and users; items, tagxs, topics and rInfo
        // are left out of the text.
        return "SearchOptions{" + "artists=" + artists + ", orderList=" + orderList + ", songs=" + songs + ", tags=" + tags + ", users=" + users + '}';
    }
}
