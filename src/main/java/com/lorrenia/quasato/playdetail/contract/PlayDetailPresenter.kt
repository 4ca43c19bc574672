/*
 * Abstract presenter for the play-detail screen, bound to PlayDetailView through BasePresenter's
 * type parameter. Subclasses implement intent handling, recording loading, player binding and
 * pause/resume, comment input and replies, star follow and unfollow, up-next paging, and event and
 * trend logging. It also hands out collaborators: the comment input presenter, comment presenter,
 * up-next adapter and a Handler. The screen reaches these through the presenter instead of
 * building its own.
 */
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

abstract class PlayDetailPresenter : BasePresenter<PlayDetailView>() {

    abstract fun handleIntent(intent: Intent)

    abstract fun loadInitialData()

    abstract fun loadRecording(recordingId: String?)

    abstract fun bindPlayer(playerInfo: PlayerItem)

    abstract fun getCommentInput(): InputPresenter

    abstract fun getCommentManager(): CommentPresenter

    abstract fun sendReply(to: String?, text: String)

    abstract fun followStar(user: Recordings.StarBean)

    abstract fun unfollowStar(user: Recordings.StarBean)

    abstract fun getStarList(): List<Recordings.StarBean>

    /**
     * Nullable, so callers must handle the case where no player item is returned.
     */
    abstract fun getPlayer(): PlayerItem?

    abstract fun isPlaying(): Boolean

    abstract fun requestNextPage()

    abstract fun reportEvent(recording: String?)

    abstract fun cancelRequests()

    abstract fun getCurrentUser(): UserModel

    abstract fun getAdapter(): UpNextManager

    abstract fun getHandler(): Handler

    abstract fun isPrepared(): Boolean

    abstract fun isRecording(): Boolean

    abstract fun onNewIntent(intent: Intent)

    abstract fun handleResult(intent: Intent)

    /**
     * Takes the request and result codes together with a content string that may be null.
     */
    abstract fun onCommentResult(requestCode: Int, resultCode: Int, content: String?)

    abstract fun onCommentSent(commentView: InputContract.View2)

    abstract fun pausePlayback()

    abstract fun isCommentEnabled(): Boolean

    abstract fun onRankTagSelected(tagBean: RecordingRankTagBean)

    abstract fun resumePlayback()

    /**
     * Takes a specific player item, unlike release, which takes no argument.
     */
    abstract fun releasePlayer(playerItem: PlayerItem)

    abstract fun getTrendLog(): TweetTrendLogBean?

    abstract fun trackEvent(name: String?, visit: String?)

    abstract fun logTrend(trendLog: TweetTrendLogBean?)

    abstract fun release()
}
