/*
 * Pairs a GetUserSongResponse with a Retrofit response so the two results can travel together as
 * one value.
 */
package com.lorrenia.recorder.recorderlib.bean;

import com.quasato.app.model.GetUserSongResponse;

import retrofit2.Response;

/**
 * 检查用户的歌(session)是否存在
 * <p>
 * 检查合唱文件的size是否一致
 */

public class UserSongAndChorusFileSize {
    public GetUserSongResponse getUserSongResponse;
    /**
     * The body type is Void, so only the response's status and headers carry information.
     */
    public Response<Void> response;

    public UserSongAndChorusFileSize(GetUserSongResponse getUserSongResponse, Response<Void> response) {
        this.getUserSongResponse = getUserSongResponse;
        this.response = response;
    }
}
