/*
 * Song search results with optional correction words and recommended songs; both extras count only
 * when the main songs list is non-empty.
 */
package com.lorrenia.quasato.general.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchSongsBean {

    @SerializedName("songs")
    public List<SearchSong> songs;
    @SerializedName("suggest")
    public List<String> suggest;//单个纠错词可能为空""
    @SerializedName("rec_songs")
    public List<SearchSong> recSongs;

    public boolean hasSuggest() {
        // The first suggestion must be non-empty, so ["", "x"] still gives false.
        return hasSongs() && suggest != null && suggest.size() > 0 && !TextUtils.isEmpty(suggest.get(0));
    }

    public boolean isRecResult() {
        return hasRecSongs();
    }

    public boolean hasRecSongs(){
        return hasSongs() && recSongs != null && recSongs.size()>0;
    }

    public boolean hasSongs() {
        return songs != null && songs.size() > 0;
    }
}
