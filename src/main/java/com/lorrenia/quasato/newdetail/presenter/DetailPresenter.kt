/*
 * Declares the presenter contract for the detail screen, bound to DetailView through getViewClass.
 * Subclasses supply the loading of the tweet or recording and its comments, like and follow state,
 * playback control, voting, sharing reports and logging. Two open properties are derived from the
 * abstract getters: tweetId from getSmId and recordingId from getPlayerItem, each falling back to
 * "".
 */
package com.lorrenia.quasato.newdetail.presenter

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.tweet.GroupTplBean
import com.lorrenia.quasato.player.media.PlayerItem
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

abstract class DetailPresenter : BasePresenter<DetailView>() {

    override fun getViewClass(): Class<*> = DetailView::class.java

    abstract fun reloadDetail()

    abstract fun clearComments()

    abstract fun getSmType(): String?

    abstract fun isLoaded(): Boolean

    /**
     * Paired with getSmType, and the implementation holds the value.
     */
    abstract fun setSmType(smType: String?)

    abstract fun getSmId(): String?

    /** The sm id under the name the detail screen reads it by, "" while none is set. */
    open val tweetId: String get() = getSmId() ?: ""

    /**
     * Setting this changes what tweetId returns, because tweetId reads getSmId on every access.
     */
    abstract fun setSmId(smId: String?)

    abstract fun updateStatus(position: Int, status: Int, message: String?)

    abstract fun followStar(star: Recordings.StarBean)

    abstract fun loadComments(smId: String)

    abstract fun getTweetContainer(): TweetContainerBean?

    abstract fun isLiked(): Boolean

    abstract fun toggleLike()

    abstract fun isFollowed(): Boolean

    abstract fun getGroupTpl(): GroupTplBean?

    abstract fun refreshPlayer()

    abstract fun startPlayback()

    abstract fun stopPlayback()

    /**
     * A null result makes recordingId read as "".
     */
    abstract fun getPlayerItem(): PlayerItem?

    /** The id of the recording the screen shows, "" while none is loaded. */
    open val recordingId: String get() = getPlayerItem()?.recordingId ?: ""

    abstract fun getTrendLog(): TweetTrendLogBean?

    abstract fun setLogObjectId(id: String?)

    abstract fun isFromPush(): Boolean

    abstract fun isFromExternal(): Boolean

    abstract fun isAddComment(): Boolean

    abstract fun loadTweetData()

    /**
     * An alternative entry point to loadTweetData, for when only a recording id is known.
     */
    abstract fun loadTweetByRecordingId(recordingId: String)

    abstract fun reportShareSuccess()

    abstract fun loadVoteAlert()

    abstract fun subscribeEvents()

    abstract fun submitVote(promotionId: String)

    abstract fun reportError(giftId: Int, code: Int, msg: String)

    abstract fun showStarBean(bean: Recordings.StarBean?)

    abstract fun getCurrentPlayer(): PlayerItem?

    abstract fun showPromptsIfNeeded()

    abstract fun reportViewTweet()

}
