/*
 * Abstract presenter for one tweet's player, driving a TweetPlayerView. It holds the tweet, the
 * media type, the trend log and the paused flag as public mutable state that nothing in this class
 * assigns after initialization, and it declares the player lifecycle callbacks that subclasses
 * must handle.
 */
package com.lorrenia.quasato.detail.presenter

import android.view.Surface
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.model.UserModel

abstract class TweetVideoPresenter(val logParams: LogRecordSource) :
        BasePresenter<TweetPlayerView>() {
    /**
     * Null until some caller or subclass assigns it; nothing in this class sets it.
     */
    var tweet: TweetContainerBean? = null
    /**
     * 当前播放的媒体类型,默认 video
     */
    var mediaType: String = "video"

    /**
     * 推文的趋势数据
     */
    var trendLog: TweetTrendLogBean? = null

    /**
     * 推文是否暂停了
     */
    var paused: Boolean = false

    abstract fun onUserUpdated(tweet: UserModel)

    /**
     * 绑定播放器容器
     */
    abstract fun bindSurface(surface: Surface)

    /**
     * 开始播放
     */
    abstract fun onStart()

    abstract fun onPause()

    abstract fun onBuffering()

    abstract fun onMuteChanged(muted: Boolean)

    abstract fun onPlay()

    abstract fun onSeekDone()

    abstract fun onComplete()

    abstract fun onSurfaceChanged(surface: Surface)

    abstract fun onError()

    abstract fun onRelease()

    abstract fun onResume()

    /**
     * Reports TweetPlayerView, the same type the presenter is parameterized with.
     */
    override fun getViewClass(): Class<*> {
        return TweetPlayerView::class.java
    }
}
