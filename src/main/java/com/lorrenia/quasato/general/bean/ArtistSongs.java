package com.lorrenia.quasato.general.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.BaseResponseBean;

import java.util.List;

/**
 * 歌手相关歌曲列表的数据
 */
public class ArtistSongs extends BaseResponseBean {
    /** The next page's url; empty on the last page. */
    @SerializedName("callback")
    public String callback;

    /**
     * Accepts either "song_list" or "items" from the response.
     */
    @SerializedName(value = "song_list", alternate = "items")
    public List<SongListBean> songList;

    public static class SongListBean extends SongBean {
    }
}
