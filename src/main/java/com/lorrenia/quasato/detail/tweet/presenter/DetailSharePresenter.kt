/*
 * Starts actions from a tweet detail list, each carrying the page and source from logParams. It
 * sends a "sing" event through TrendEventLogger, launches a recording from position 0, and routes
 * content through ActivityJumpUtil.openProfile. It can also start playback of a container's
 * recording. Playback builds PlayOptions that clear the queue and start at position 0.
 */
package com.lorrenia.quasato.detail.tweet.presenter

import android.content.Context
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.quasato.break_.launch.RecordingLauncher
import com.lorrenia.quasato.detail.presenter.base.ListPresenterBase
import com.lorrenia.quasato.detail.presenter.base.ListView2
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.util.ActivityJumpUtil

class DetailSharePresenter(private val logParams: LogRecordSource) : ListPresenterBase<ListView2>() {

    fun logSingEvent(params: Map<String, Any?>) {
        TrendEventLogger.logEvent("sing", params)
    }

    fun openRecording(ctx: Context, model: TweetBean) {
        RecordingLauncher.launchRecording(ctx, model.recoding, 0, logParams)
    }

    fun shareContent(ctx: Context, content: String?) {
        shareWithLog(ctx, content)
    }

    /**
     * Behaves exactly like shareContent: both go through shareWithLog.
     */
    fun copyContent(ctx: Context, content: String?) {
        shareWithLog(ctx, content)
    }

    private fun shareWithLog(context: Context, content: String?) {
        val params = logParams
        // A log bean is attached only when the context itself implements LogRecordSource, but its
        // page and source still come from logParams, not from the context.
        ActivityJumpUtil.openProfile(context, content, if (context is LogRecordSource) {
            LogRecordBean(
                    params.getPage(),
                    params.source,
                    0
            )
        } else null)
    }

    fun playTweetContainer(ctx: Context, tweetContainerBean: TweetContainerBean) {
        val tweetBean = tweetContainerBean.tweetBean
        val recording = tweetBean?.recoding
        // Containers with no tweet or no recording start no playback.
        if (recording != null) {
            val extras = PlayOptions.createFromLog(
                    LogRecordBean.obtain(logParams.getPage(), logParams.getPage())
            )
            extras.isClearQueue = true
            extras.startPosition = 0
            extras.trendLog = PlayDataManager.takeTrendLog()
            PlayerFacade.playRecording(recording, extras, logParams.source)
        }
    }
}
