package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.BaseResponseBean;
import com.lorrenia.quasato.general.bean.SongBean;

import java.util.List;

/**
 * 用于返回歌单内的歌曲列表
 */
public class PlayListSongs extends BaseResponseBean {
    /** The next page's url; empty on the last page. */
    @SerializedName("callback")
    public String callback;
    /**
     * The songs in a playlist.
     */
    public List<SongLists> song_list;

    /**
     * Adds nothing to SongBean.
     */
    public static class SongLists extends SongBean {
    }
}
