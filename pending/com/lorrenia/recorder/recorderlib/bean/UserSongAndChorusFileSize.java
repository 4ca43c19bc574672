package com.lorrenia.recorder.recorderlib.bean;

import com.quasato.app.model.GetUserSongResponse;

import retrofit2.q;

/**
 * 检查用户的歌(session)是否存在
 * <p>
 * 检查合唱文件的size是否一致
 */

public class UserSongAndChorusFileSize {
    /**
     * Pairs the song lookup result with the raw Retrofit response so both checks travel together;
     * either may be null as passed in.
     */
    public GetUserSongResponse getUserSongResponse;
    public q<Void> response;

    public UserSongAndChorusFileSize(GetUserSongResponse getUserSongResponse, q<Void> response) {
        this.getUserSongResponse = getUserSongResponse;
        this.response = response;
    }
}
