/*
 * Abstract presenter that fixes the contract for a share menu bound to ShareMenuView: subclasses
 * implement showing and closing the dialog, running the share, progress display, success and
 * cancel handling, and the getters that expose the tweet, share params and log data.
 */
package com.lorrenia.quasato.share.ui

import android.content.Context
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

abstract class ShareMenuPresenter : BasePresenter<ShareMenuView>() {

    /**
     * Names ShareMenuView as the view type this presenter works with.
     */
    override fun getViewClass(): Class<*> = ShareMenuView::class.java

    abstract fun showShareDialog(activity: Context, showBottomDialog: Boolean)

    abstract fun startShare()

    abstract fun refreshShareState()

    abstract fun showProgress()

    abstract fun hideProgress()

    abstract fun onShareSuccess()

    abstract fun onShareCancelled()

    abstract fun setupViews()

    abstract fun attachContext(context: Context)

    abstract fun dismissDialog()

    abstract fun onNotInterested()

    // region getter
    abstract fun getLogParams(): MutableMap<String, Any?>

    abstract val isVideoShare: Boolean

    abstract val shareParams: ShareParams?

    abstract val isRepost: Boolean

    abstract val trendLog: TweetTrendLogBean?

    abstract val tweet5: TweetBean?

    // endregion getter

    abstract fun closeDialog()

    abstract fun recordShareLog()

}
