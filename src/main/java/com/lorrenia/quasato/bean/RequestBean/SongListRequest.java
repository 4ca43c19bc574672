/*
 * Request body carrying a list of numeric song ids under song_ids.
 */
package com.lorrenia.quasato.bean.RequestBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SongListRequest {
    @SerializedName("song_ids")
    public List<Long> song_ids;
}
