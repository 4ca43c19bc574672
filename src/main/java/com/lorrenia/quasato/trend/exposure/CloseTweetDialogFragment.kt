/*
 * Bottom-sheet menu for a trend tweet with dislike, report and cancel rows, all forwarded to a
 * SharePresenter created as PlayDetailPresenter. Callers go through the companion show(), which
 * builds a TweetTrendLogBean from the tweet, stores it in the arguments bundle and hands the tweet
 * to the presenter before the sheet is shown. Once the view exists, readArguments restores the log
 * bean and configures the presenter. The presenter then answers through the ShareView methods:
 * dismissDialog closes the sheet and showError emits an event.
 */
package com.lorrenia.quasato.trend.exposure

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.share.model.DislikeFinishActivityEvent
import com.lorrenia.quasato.share.ui.SharePresenter
import com.lorrenia.quasato.share.ui.PlayDetailPresenter
import com.lorrenia.quasato.share.ui.ShareView
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

class CloseTweetDialogFragment : MvpFragment<SharePresenter, ShareView>(), ShareView {

    private var cachedViews: HashMap<Any, Any>? = null
    private var cancelView: View? = null
    private var reportView: View? = null
    private var dislikeView: View? = null
    /**
     * Restored in readArguments; stays null before onViewCreated or when the argument is absent or
     * of another type.
     */
    private var tweetLog: TweetTrendLogBean? = null
    private var sourceTag = ""

    override fun getFragment(): Fragment {
        return this
    }

    override fun createPresenter(): SharePresenter {
        return PlayDetailPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Each row is looked up by id and wired to its action; the safe calls skip rows missing
        // from the layout.
        val itemView = inflater.inflate(R.layout.dialog_trend_close_tweet, container, false)
        dislikeView = itemView.findViewById(R.id.tv_dislike)
        dislikeView?.setOnClickListener { onDislikeTweet() }
        reportView = itemView.findViewById(R.id.tv_report)
        reportView?.setOnClickListener { onReportClicked() }
        cancelView = itemView.findViewById(R.id.tv_cancel)
        cancelView?.setOnClickListener { dismissDialog() }
        return itemView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Falls back to the activity when context is null and keeps the fragment's theme.
        return BottomSheetDialog(context ?: activity as Context, theme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
    }

    private fun readArguments() {
        // The as? cast yields null instead of throwing when the stored value is not a
        // TweetTrendLogBean.
        tweetLog = arguments?.getParcelable<Parcelable>("key_tweet_log_params") as? TweetTrendLogBean
        // Share type 3 is passed as is, then the context is bound; this repeats each time the view
        // is created.
        presenter.shareByType(3)
        presenter.bindContext(context)
    }

    /**
     * show() calls this before the fragment is shown, so the tweet reaches the presenter ahead of
     * onViewCreated.
     */
    fun setTweet(tweet: TweetBean?) {
        presenter.shareTweet(tweet)
    }

    fun onDislikeTweet() {
        // Sends the log bean restored from arguments, which can be null.
        presenter.shareTrendLog(tweetLog)
    }

    fun onReportClicked() {
        presenter.shareToApp(context ?: activity as Context)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
    }

    override fun dismissDialog() {
        dismiss()
    }

    override fun showError() {
        // Displays nothing; it emits DislikeFinishActivityEvent on CacheManager so subscribers to
        // that event handle the error path.
        CacheManager.getInstance().emit(DislikeFinishActivityEvent())
    }

    override fun setLoadingVisible(isVisible: Boolean) {
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        cachedViews?.clear()
    }

    companion object {
        /**
         * A null manager makes this a no-op; the log bean gets source, an empty second field, the
         * tweet's grade and rInfo, and null last.
         */
        fun show(manager: FragmentManager?, mTweetBean: TweetBean, source: String?) {
            if (manager == null) return
            newInstance(TweetTrendLogBean(source, "", mTweetBean.grade, mTweetBean.rInfo, null)).apply {
                setTweet(mTweetBean)
            }.showAllowingStateLoss(manager, "TrendCloseTweetDialogFragment")
        }

        /**
         * The bean is stored under the same key readArguments reads, so it stays in the fragment's
         * arguments.
         */
        fun newInstance(tweetLogParams: TweetTrendLogBean?): CloseTweetDialogFragment {
            return CloseTweetDialogFragment().apply {
                val args = Bundle()
                args.putParcelable("key_tweet_log_params", tweetLogParams)
                arguments = args
            }
        }
    }
}
