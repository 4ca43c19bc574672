/*
 * Contract the play-detail presenter uses to drive its screen. It covers the recording and its
 * player item, comments, stars, votes, live parties, user statuses, up-next recordings, guides,
 * and loading, refresh and error states. The presenter pushes data in through show, append,
 * replace and on-style callbacks, and reads isActive and isPageVisible as Boolean queries. Some
 * members in the two groups overlap in purpose, such as showUserStatuses and showUserStatus, or
 * showVote and showVoteInfo.
 */
package com.lorrenia.quasato.playdetail.contract

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.bean.RecordingUserStatus
import com.lorrenia.quasato.bean.VoteAlertResponse
import com.lorrenia.quasato.comment.bean.CommentItemBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.player.media.PlayerItem
import com.lorrenia.quasato.playdetail.adapter.TrendPlayerInfo
import com.lorrenia.quasato.playdetail.adapter.UpNextRecording
import com.lorrenia.quasato.playdetail.bean.DataInfo
import com.lorrenia.quasato.playdetail.bean.RecordingVoteBean
import com.lorrenia.quasato.trend.bean.LivePartyItem
import com.lorrenia.quasato.user.model.FollowEvent

interface PlayDetailView : Viewer {

    fun showToast(message: String)

    fun showMessage(msg: String)

    fun showRecording(info: PlayerItem, body: Recordings?)

    fun showPlayer(playerInfo: PlayerItem)

    fun showDataInfo(data: DataInfo)

    /**
     * Single-list overload; the later showComments overload takes separate nullable hot and
     * regular comment lists.
     */
    fun showComments(comments: List<CommentItemBean>)

    /**
     * Takes two non-null lists in one call, unlike the nullable pair accepted by the later
     * showComments overload.
     */
    fun appendComments(first: List<CommentItemBean>, second: List<CommentItemBean>)

    fun addComment(comment: CommentItemBean)

    fun showComment(comment: CommentItemBean)

    /**
     * Both the old and the new item are passed, so the view can find the old entry and put the new
     * one in its place.
     */
    fun replaceComment(oldComment: CommentItemBean, newComment: CommentItemBean)

    fun showStar(user: Recordings.StarBean)

    fun showLiveParties(parties: List<LivePartyItem>?)

    fun setRefreshing(refresh: Boolean)

    fun setPlayButtonEnabled(enabled: Boolean)

    fun updatePlayer(player: PlayerItem)

    fun showAdapterList(list: List<UpNextRecording>?)

    fun showAdapterItem(item: TrendPlayerInfo?)

    fun showVote(vote: RecordingVoteBean?)

    fun hideLoading()

    fun onLoadFailed()

    fun showNetworkError()

    fun setCommentEnabled(enabled: Boolean)

    fun hideKeyboard()

    fun hideProgress()

    fun setLiked(isLiked: Boolean)

    fun showCount(count: Int?)

    fun onPlayerChanged(playerInfo: PlayerItem)

    fun scrollToTop()

    fun hidePlayer(player: PlayerItem)

    fun onFollowChanged(event: FollowEvent)

    fun showEmptyState()

    fun showUserStatuses(users: List<RecordingUserStatus>)

    fun finish()

    fun setHeaderVisible(visible: Boolean)

    /**
     * Two independent flags: whether the controls are shown, and whether the change is animated.
     */
    fun setControlsVisible(visible: Boolean, animate: Boolean)

    fun isActive(): Boolean

    fun showVoteAlert(alertBean: VoteAlertResponse)

    fun onLoadComplete()

    fun dismissDialog()

    // What presenter.PlayDetailPresenter calls besides the members above.

    fun resetPlayView()

    fun onPlaySwitched(item: PlayerItem?)

    fun onRecordingUnwanted(recordingId: String?)

    fun isPageVisible(): Boolean

    fun scrollToComment()

    fun onRelatedTweetUpdated()

    fun setContentVisible(visible: Boolean)

    fun bindEntity(entity: PlayerItem)

    fun showPlayGuide()

    fun hidePlayGuide()

    fun showFirstGuide()

    fun showSecondGuide()

    fun showDeletedContent(message: String?)

    fun showComments(hotComments: List<CommentItemBean>?, comments: List<CommentItemBean>?)

    fun onReportResult(isReport: Boolean)

    /**
     * Two separate flags that can both be true at once, so each implementation decides which state
     * wins.
     */
    fun showCommentState(isNoComment: Boolean, isError: Boolean)

    fun onCommentAdded(comment: CommentItemBean?)

    fun onMoreCommentsLoaded(comments: List<CommentItemBean>?)

    /**
     * Both parameters are nullable, so implementations must handle either one or both being null.
     */
    fun onCommentDeleted(hotComment: CommentItemBean?, comment: CommentItemBean?)

    fun onCommentUpdated(comment: CommentItemBean?)

    fun showUpNextRecordings(recordings: List<UpNextRecording>)

    fun showStarInfo(starBean: Recordings.StarBean?)

    fun showRecordingDetail(item: TrendPlayerInfo)

    fun showCommentCount(count: Int)

    fun refreshLikeView(animate: Boolean)

    fun showVoteInfo(vote: RecordingVoteBean?)

    fun clearUserStatus()

    fun showUserStatus(users: List<RecordingUserStatus>?)

    fun showVoteLoading(loading: Boolean)

    fun showVotePopup(dataInfo: DataInfo)

    fun showRecordingInfo(entity: PlayerItem)

    fun showRecordings(entity: PlayerItem, recordings: Recordings)

    fun onEntityLoaded(entity: PlayerItem)
}
