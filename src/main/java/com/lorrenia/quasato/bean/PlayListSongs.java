package com.lorrenia.quasato.bean;

import com.lorrenia.framework.network.model.BaseResponseBean;
import com.lorrenia.quasato.general.bean.SongBean;

import java.util.List;

/**
 * 用于返回歌单内的歌曲列表
 */
public class PlayListSongs extends BaseResponseBean {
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
