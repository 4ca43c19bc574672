package com.lorrenia.quasato.playdetail.contract

import android.content.Intent
import android.os.Handler
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.comment.CommentPresenter
import com.lorrenia.quasato.comment.input.InputContract
import com.lorrenia.quasato.comment.input.InputPresenter
import com.lorrenia.quasato.general.bean.RecordingRankTagBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.player.media.PlayerItem
import com.lorrenia.quasato.playdetail.adapter.UpNextManager
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.model.UserModel

/**
 * What the play detail page asks of presenter.PlayDetailPresenter, bound to PlayDetailView.
 */
abstract class PlayDetailPresenterContract : BasePresenter<PlayDetailView>() {

    /** The view, under the name the presenter reads it by. */
    fun get(): PlayDetailView? = view

    abstract fun getStarList(): MutableList<Recordings.StarBean>?

    abstract fun setTrendLog(log: TweetTrendLogBean?)

    abstract fun getTrendLog(): TweetTrendLogBean?

    abstract fun getCommentInput(): InputPresenter?

    abstract fun getCommentManager(): CommentPresenter?

    abstract fun getAdapter(): UpNextManager?

    abstract fun resumePlayback()

    abstract fun releasePlayer(entity: PlayerItem?)

    abstract fun isPlaying(): Boolean

    abstract fun shouldShowGuide(): Boolean

    abstract fun handleIntent(intent: Intent)

    abstract fun handleResult(intent: Intent)

    abstract fun onNewIntent(intent: Intent)

    abstract fun onCommentResult(giftId: Int, code: Int, message: String)

    abstract fun initCommentInput(mInputCommentView: InputContract.View2)

    abstract fun initCommentPresenter()

    abstract fun initRecordingAdapter()

    abstract fun getHandler(): Handler

    abstract fun getPlayer(): PlayerItem?

    abstract fun getCurrentUser(): UserModel?

    abstract fun updateStarInfo(starBean: Recordings.StarBean?)

    abstract fun setStarInfo(starBean: Recordings.StarBean?)

    abstract fun initMultiTypeList()

    abstract fun removeUpNextRecording(uid: String?)

    abstract fun showRecordingDetail(data: PlayerItem)

    abstract fun setRankTag(recordingRankTagBean: RecordingRankTagBean?)

    abstract fun toggleLike(currentPageName: String, sourcePageName: String)

    abstract fun vote(content: String?)

    abstract fun isPlayBackgroundEnabled(): Boolean

    abstract fun onPlayEvent(source: String, page: String)

    abstract fun requestNextPage()

    abstract fun isFromPush(): Boolean

    abstract fun play()
}
