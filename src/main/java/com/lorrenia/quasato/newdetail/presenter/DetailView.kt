/*
 * Lists the callbacks a detail presenter uses to update its screen: tweet and recording content,
 * star, usher, vote and data info, comment count and open state, share results, loading and error
 * states, and guides. Nullable parameters let a presenter pass through missing data.
 */
package com.lorrenia.quasato.newdetail.presenter

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.bean.VoteAlertResponse
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.UsherBean
import com.lorrenia.quasato.playdetail.bean.DataInfo
import com.lorrenia.quasato.playdetail.bean.RecordingVoteBean
import com.lorrenia.quasato.share.model.ShareCallbackResp
import com.lorrenia.quasato.tweet.model.TweetContainerBean

interface DetailView : Viewer {

    fun showTweetContainer(tweet: TweetContainerBean?)

    fun showTitle(text: String?)

    fun setCommentOpen(open: Boolean)

    fun refreshComments()

    fun showEmpty()

    fun showCount(count: Int)

    fun showVoteAlert(alert: VoteAlertResponse?)

    fun showStar(info: Recordings.StarBean?)

    fun showRecording(recording: Recordings?)

    fun showUsher(usher: UsherBean?)

    fun showDataInfo(dataInfo: DataInfo?)

    fun showVote(recordingVoteBean: RecordingVoteBean?)

    fun showShareResult(result: ShareCallbackResp?)

    fun showTweet(tweet: TweetContainerBean?)

    fun setVoteLoading(loading: Boolean)

    fun showMessage(message: String)

    fun hideLoading()

    fun showLoading()

    fun showErrorDialog(message: String)

    fun showGuideView(type: Int)

    fun openOldDetail(tweet: TweetContainerBean)

    /**
     * The empty companion exists so that extension members can be declared on
     * DetailView.Companion.
     */
    companion object

}
