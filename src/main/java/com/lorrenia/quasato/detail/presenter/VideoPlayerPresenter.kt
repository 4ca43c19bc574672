/*
 * Abstract video presenter built on BaseDetailPresenter2 that also handles Handler messages and
 * MediaPlayer2 state callbacks. It narrows the view to VideoPlayerView and leaves preparing,
 * playing, pausing, seeking, muting and releasing to subclasses.
 */
package com.lorrenia.quasato.detail.presenter

import android.os.Handler
import android.view.Surface
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.player.MediaPlayer2

/**
 * 视频播放逻辑
 */
abstract class VideoPlayerPresenter : BaseDetailPresenter2(), Handler.Callback, MediaPlayer2.StateListener {
    /**
     * Goes through getVideoView, so when the attached view is not a VideoPlayerView, getView
     * returns null and calls made through it are dropped; overriding getVideoView changes what
     * getView returns as well.
     */
    override fun getView(): BaseRecommendView? {
        return getVideoView()
    }

    override fun getViewClass(): Class<*> {
        return VideoPlayerView::class.java
    }

    /**
     * 获取视频播放View
     */
    open fun getVideoView(): VideoPlayerView? {
        // Calls super.getView, not getView, because getView is overridden to call this method and
        // would otherwise recurse forever.
        return super.getView() as? VideoPlayerView
    }

    /**
     * 播放位置
     */
    abstract fun getPosition(): Long

    /**
     * 绑定容器
     */
    abstract fun bindSurface(surface: Surface?)

    /**
     * 周期性播放
     */
    abstract fun onPlay()

    /**
     * 暂停播放
     */
    abstract fun onPause()

    /**
     * 绑定容器
     */
    abstract fun onSurfaceChanged(surface: Surface)

    /**
     * 预播放视频需要调用的方法
     */
    abstract fun onPrepare()

    /**
     * 播放完毕
     */
    abstract fun onComplete()

    /**
     * 视频播放失败
     */
    abstract fun onError()

    /**
     * 跳转到位置
     */
    abstract fun seekTo(position: Int)

    /**
     * 绑定视频静音
     */
    abstract fun setMuted(isMuted: Boolean)

    /**
     * 释放视频的播放资源
     */
    abstract fun onRelease()

    /**
     * 准备播放
     */
    abstract fun bindTweet(tweetBean: TweetBean)
}
