/*
 * Declares the callbacks that RecordPresenter uses to drive the recording page through permission
 * checks, song loading, download, validation and audio gain.
 */
package com.lorrenia.recorder.recorderlib.presenter;

import com.quasato.app.model.GetUserSongResponse;
import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.general.bean.SongBean;

/**
 * 录制唱歌页面的Contract
 */
public interface RecordContract {

    /**
     * Has no methods beyond PresenterOwner; RecordPresenter implements it.
     */
    interface RecordContractView extends PresenterOwner {

    }

    /**
     * 录制PresenterCallback
     */
    interface RecordPresenterView extends PresenterHolder<RecordContractView> {

        /**
         * 显示下载进度回调
         *
         * @param progress
         */
        void showDownloadProgress(int progress);

        /**
         * 哼唱权限不正确，没授权权限
         */
        void showPermissionDenied();

        /**
         * 哼唱权限不正确，需要请求权限
         */
        void showPermissionRequest();

        /**
         * 歌曲下载回调
         *
         * @param userSongInfo
         */
        void showUserSong(GetUserSongResponse userSongInfo);

        /**
         * 显示歌曲信息
         *
         * @param mediaBean
         */
        void showSongInfo(SongBean mediaBean);

        /**
         * The code is an HTTP status from the chorus size request, -1 when the chorus size is
         * unusable, or whatever ApiObserver passes on a failed request.
         */
        void showError(int code, String message);

        /**
         * 歌曲下载前的回调
         */
        void showDownloadStart();

        /**
         * 显示歌词文件无效
         */
        void showLyricsInvalid();

        /**
         * 显示相关数据无效
         */
        void showDataInvalid();

        /**
         * 显示下载失败
         *
         * @param code
         */
        void showDownloadError(String code);

        /**
         * 显示加载loading弹窗
         */
        void showLoading();

        /**
         * 隐藏加载loading弹窗
         */
        void hideLoading();

        /**
         * 音频增益完成回调
         * @param audioPath
         */
        void onAudioGainReady(String audioPath);
    }
}
