package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.BaseResponseBean;

import java.util.List;

/**
 * Response bean holding the plain artist list and the separate hot artist list.
 */
public class ArtistList extends BaseResponseBean {
    /** The next page's url; empty on the last page. */
    @SerializedName("callback")
    public String callback;

    @SerializedName("artist_list")
    public List<Artist> artistList;
    @SerializedName("hot_artists")
    public List<Artist> hotArtistList;
}
