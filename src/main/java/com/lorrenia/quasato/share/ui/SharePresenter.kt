/*
 * Declares the contract a share-panel presenter offers its ShareView: setters that store the
 * recording, picture, tweet, user, context and trend log, a selector for the target kind, and
 * callbacks the panel invokes for each action. getViewClass ties the presenter to ShareView for
 * BasePresenter.
 */
package com.lorrenia.quasato.share.ui

import android.content.Context
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.general.bean.PictureModel
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.model.UserModel

abstract class SharePresenter : BasePresenter<ShareView>() {

    override fun getViewClass(): Class<*> = ShareView::class.java

    abstract fun shareToApp(context: Context)

    abstract fun shareToAppWithText(context: Context, message: String)

    /**
     * PlayDetailPresenter names this flag isFavored and treats true as the current favorite state,
     * so true leads to an unfavorite request.
     */
    abstract fun shareToAppWithFlag(context: Context, needShoutFlag: Boolean)

    abstract fun shareTrendLog(trendLog: TweetTrendLogBean?)

    abstract fun bindContext(context: Context?)

    abstract fun bindTrendLog(trendLog: TweetTrendLogBean?)

    abstract fun sharePicture(picture: PictureModel?)

    abstract fun shareRecording(recording: RecordingBean?)

    abstract fun shareTweet(tweet: TweetBean?)

    abstract fun shareText(content: String?)

    abstract fun shareUser(user: UserModel?)

    abstract fun onShareWindowShown()

    abstract fun onUnusedPublic()

    abstract fun follow()

    abstract fun getRecording(): RecordingBean?

    abstract fun refreshState()

    abstract fun onShareCancel()

    abstract fun getShareUrl(): String?

    abstract fun shareByType(shareType: Int)

    abstract fun unfollow()

    abstract fun onShareFinish()

    abstract fun onLoadStart()

    abstract fun onShareDone()

    abstract fun onShareBack()

    abstract fun getUser(): UserModel?

}
