/*
 * Holds an artist search reply with suggestions, matched artists and recommended artists, and
 * reports which parts are worth showing.
 */
package com.lorrenia.quasato.general.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchArtistsBean {

    @SerializedName("suggest")
    public List<String> suggest;
    @SerializedName("artists")
    public List<SearchArtist> artists;
    @SerializedName("rec_artists")
    public List<SearchArtist> recArtists;

    public boolean hasSuggest() {
        // A suggestion counts only when artists were also found and the first entry is non-empty;
        // for example, suggest ["", "x"] gives false.
        return hasSingers() && suggest != null && suggest.size() > 0 && !TextUtils.isEmpty(suggest.get(0));
    }

    public boolean isRecResult() {
        return hasRecSingers();
    }

    private boolean hasRecSingers() {
        // Recommendations count only when matched artists are also present.
        return hasSingers() && recArtists != null && recArtists.size() > 0;
    }

    private boolean hasSingers() {
        return artists != null && artists.size() > 0;
    }
}
