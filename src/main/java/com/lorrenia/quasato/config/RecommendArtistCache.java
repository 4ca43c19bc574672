/*
 * Keeps up to ten recommended artists in memory and mirrors them in the "recommend_artist"
 * SharedPreferences file, one JSON string per artist keyed by artist id. The constructor loads
 * every stored entry, and addArtist and removeArtist change the list and the preferences together.
 */
package com.lorrenia.quasato.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorrenia.quasato.bean.local.RecommendArtistBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendArtistCache {
    private List<RecommendArtistBean> artists;

    private SharedPreferences preferences;
    private Gson gson;

    public RecommendArtistCache(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        preferences = context.getSharedPreferences("recommend_artist", 0);
        gson = new Gson();
        loadArtists();
    }

    private void loadArtists() {
        artists = new ArrayList<>();
        // getAll returns a map with no guaranteed order, so the loaded list order, and which
        // artist addArtist drops first, follow that map's iteration. Each stored value must be a
        // JSON string, because any other type fails the cast.
        Map<String, ?> all = preferences.getAll();
        for (String key : all.keySet()) {
            String json = (String) all.get(key);
            RecommendArtistBean bean = gson.fromJson(json, RecommendArtistBean.class);
            artists.add(bean);
        }
    }

    public List<RecommendArtistBean> getArtists() {
        // Returns the live list; changes made to it are not written to preferences.
        return artists;
    }

    public void addArtist(RecommendArtistBean artist) {
        // Duplicates are found through RecommendArtistBean's equals, and a duplicate is neither
        // moved nor rewritten.
        if (artists.contains(artist)) {
            return;
        }

        artists.add(artist);
        String json = gson.toJson(artist, artist.getClass());

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(artist.id, json);
        editor.apply();

        // Example: with ten cached, adding an eleventh makes the size 11, so the first entry is
        // removed from the list and the preferences, leaving ten.
        if (artists.size() > 10) {
            removeArtist(artists.get(0));
        }
    }

    public void removeArtist(RecommendArtistBean artist) {
        if (artists.contains(artist)) {

            artists.remove(artist);

            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(artist.id);
            editor.apply();
        }
    }
}
