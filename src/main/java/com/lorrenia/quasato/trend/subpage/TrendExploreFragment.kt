/*
 * Explore tab of the trend feed, driven by a MomentsTabFeedPage presenter and a TrendTweetAdapter
 * wired with music-audio, music-video and video action handlers. Models are filtered before they
 * reach the base list, keeping non-repost media tweets and the loading, no-more-data, publish and
 * record entry rows. On resume it scrolls to the tweet whose recording is now playing, then
 * reports the visible items. Showing the tab starts a one-second timer that re-enables the float
 * window and flags the language selector; hiding the tab cancels that timer.
 */
package com.lorrenia.quasato.trend.subpage

import android.os.Bundle
import com.lorrenia.quasato.trend.following.TrendContract
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.view.recyclerview.helper.reportVisibleItems
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.bean.tweet.TweetBaseViewModel
import com.lorrenia.quasato.player.PlayerListFilter
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.player.media.PlayerItemFactory
import com.lorrenia.quasato.playmanager.FloatWindowManager
import com.lorrenia.quasato.trend.bean.TrendRecordEntranceViewModel
import com.lorrenia.quasato.trend.bean.TrendRecordingPublishBarViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetPublishBarViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.trend.following.TrendTweetAdapter
import com.lorrenia.quasato.trend.card.TrendVideoPresenter
import com.lorrenia.quasato.trend.card.TweetMusicActionHandler
import com.lorrenia.quasato.trend.publish.MomentsTabFeedPage
import com.lorrenia.quasato.trend.tabchannel.TabItemBase
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.view.presenter.TweetAdapter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * 探索 Fragment
 */
class TrendExploreFragment : TrendTabBaseFragment() {

    /**
     * Built lazily, so presenter, source, title and page source are read on first use rather than
     * at construction; the video-model handler below takes the same arguments.
     */
    private val mTrendTweetMusicAudioSocialImpl: TweetMusicActionHandler<TrendTweetMusicAudioViewModel> by lazy { TweetMusicActionHandler(presenter.page, presenter.getSource2(), presenter.getTitle(), getPageSource(), QuasaToApplication.getAppComponent().apiService, fragmentManager) }

    private val mTrendTweetMusicVideoSocialImpl: TweetMusicActionHandler<TrendTweetMusicVideoViewModel> by lazy { TweetMusicActionHandler(presenter.page, presenter.getSource2(), presenter.getTitle(), getPageSource(), QuasaToApplication.getAppComponent().apiService, fragmentManager) }

    private val mTrendTweetVideoInteractionSocialImpl: TrendVideoPresenter by lazy { TrendVideoPresenter(presenter.page, presenter.getSource2(), presenter.getTitle(), QuasaToApplication.getAppComponent().apiService, fragmentManager) }

    private val topLine: View by bindView(R.id.top_line)

    override fun createPresenter(): TrendContract.Presenter {
        return rootLayout
    }

    /**
     * Returns a new MomentsTabFeedPage on each read.
     */
    val rootLayout: MomentsTabFeedPage
        get() = MomentsTabFeedPage()

    /**
     * Passing the three lazy handlers here forces their creation when the adapter is built.
     */
    override fun createAdapter(): TweetAdapter {
        return TrendTweetAdapter(
            mTrendTweetMusicAudioSocialImpl,
            mTrendTweetMusicVideoSocialImpl,
            mTrendTweetVideoInteractionSocialImpl,
            getUploadBarInteraction(),
            getPublishBarInteraction(),
            getPresentGroup(),
            isLoadDisabled(),
            getPageType(),
            getExtraParams()
        )
    }

    /**
     * Because && binds tighter than ||, each media type is paired with its own repost check. For
     * example, a reposted music video is dropped, while a plain music video, a loading row or a
     * publish bar is kept. Any model type not listed is dropped.
     */
    override fun setModels(models: List<Any>, loadMore: Boolean) {
        val data: MutableList<Any> = mutableListOf()
        data.addAll(models.filter { it is TrendTweetMusicAudioViewModel && it.repost == null ||
                it is TrendTweetMusicVideoViewModel && it.repost == null ||
                it is TrendTweetVideoViewModel && it.repost == null ||
                it is LoadingItemBinder.LoadingModel ||
                it is NoMoreDataItemBinder.NoMoreDataModel ||
                it is TrendTweetPublishBarViewModel ||
                it is TrendRecordingPublishBarViewModel ||
                it is TrendRecordEntranceViewModel
        })

        super.setModels(data, loadMore)
    }

    override fun onResume() {
        super.onResume()
        // The scroll comes first; the report is posted, so it runs after that scroll has been laid
        // out.
        getTopicMusicVideoItemImpl()
        recyclerView.post { recyclerView.reportVisibleItems() }
    }

    /**
     * Returns early unless the presenter is enabled, playlists are supported, and the playing list
     * belongs to this page's source. The index is incremented before each check, so at the break
     * it is the matching item's position. For example, with [publish bar, audio A, video B] and B
     * playing, the loop stops at 2.
     */
    private fun getTopicMusicVideoItemImpl() {
        if (!presenter.isEnabled()
            || !PlayerListFilter.isPlayListSupported()
            || PlayDataManager.listPageTag != getPageSource()) {
            return
        }
        var playlistPosition = -1
        if (!adapter.data.isNullOrEmpty()) {
            // 如果在列表之中，这个适用于 Music, MV 列表
            var hasItem = false
            for (any in adapter.data) {
                playlistPosition++
                if (any is TrendTweetMusicVideoViewModel || any is TrendTweetMusicAudioViewModel) {
                    any as TweetBaseViewModel
                    // For a repost, the reposted tweet's recording is compared instead of the
                    // outer one.
                    val item = if (any.tweetBean?.repost != null) any.tweetBean?.repost?.recoding?.let { PlayerItemFactory.create(it, null) } else any.tweetBean?.recoding?.let { PlayerItemFactory.create(it, null) }
                    if (item?.isSameRecording(PlayDataManager.getCurrentItem()?.recordingId ?: "") == true) {
                        hasItem = true
                        break
                    }
                }
            }
            // A scroll happens only when a match ended the loop early.
            if (playlistPosition > -1 && hasItem) {
                recyclerView.scrollToPosition(playlistPosition)
            }
        }
    }

    /**
     * Video uses fully visible rows while music counts partly visible ones. Only a null layout
     * manager falls back to the base value; an empty list gives -1 from the finder, not the
     * fallback.
     */
    override fun getVideoStartIndex(): Int {
        return (recyclerView.layoutManager as LinearLayoutManager?)?.findFirstCompletelyVisibleItemPosition() ?: super.getVideoStartIndex()
    }

    override fun getVideoEndIndex(): Int {
        return (recyclerView.layoutManager as LinearLayoutManager?)?.findLastCompletelyVisibleItemPosition() ?: super.getVideoEndIndex()
    }

    override fun getMusicStartIndex(): Int {
        return (recyclerView.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition() ?: super.getMusicStartIndex()

    }

    override fun getMusicEndIndex(): Int {
        return (recyclerView.layoutManager as LinearLayoutManager?)?.findLastVisibleItemPosition() ?: super.getMusicEndIndex()
    }

    override fun showEmptyState() {
        contentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.trend_no_content_tips))
        contentContainer.showEmpty()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        topLine.visibility = View.VISIBLE
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            hiddenTimer?.dispose()
            hiddenTimer = null
        } else {
            // The null check keeps repeated show events from stacking timers, and disposing on
            // hide cancels a timer that has not fired within the second.
            if (hiddenTimer == null) {
                // runs ResumeTimerAction one second after the tab becomes visible
                hiddenTimer = Observable.timer(1L, TimeUnit.SECONDS).subscribe(ResumeTimerAction)
            }
        }
    }

    /**
     * Video preloading is turned off for this tab.
     */
    override fun isVideoPreloadEnabled() = false

    /**
     * Declared as an object, so it holds no reference to the fragment.
     */
    private object ResumeTimerAction : Consumer<Long> {
        override fun accept(it: Long) {
            FloatWindowManager.setFloatWindowEnabled(true)
            UserPreferences.isNeedShowLangSelector = true
        }

    }

    /**
     * Stays non-null after the timer fires until the tab is hidden, so showing the tab again
     * without hiding it starts no new timer.
     */
    private var hiddenTimer: Disposable? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getPageSource(): String {
        // Compared with PlayDataManager.listPageTag and passed to the music handlers.
        return "trend_explore"
    }

    companion object {

        fun newInstance(trendTabs: TabItemBase): TrendExploreFragment {
            val trendFragment = TrendExploreFragment()
            val params = Bundle()
            params.putParcelable("trend_tabs", trendTabs)
            trendFragment.arguments = params
            return trendFragment
        }
    }


}
