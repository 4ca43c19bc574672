package com.lorrenia.quasato.trend.subpage

import android.os.Bundle
import com.lorrenia.quasato.trend.following.TrendContract
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorrenia.framework.App
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.network.interceptor.PlaceholderInterceptor
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.event.Dimensions
import com.lorrenia.quasato.general.bean.tweet.TweetBaseViewModel
import com.lorrenia.quasato.message.UnReadManager
import com.lorrenia.quasato.player.PlayerListFilter
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.player.media.PlayerItemFactory
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel
import com.lorrenia.quasato.trend.following.TrendFollowingFragment
import com.lorrenia.quasato.trend.publish.TrendFeedTabPresenter
import com.lorrenia.quasato.trend.tabchannel.TabItemBase

/**
 * Feed tab for followed users; its page source "trend_following" ties the shared player list to
 * this tab.
 */
class TrendFollowingTabFragment : TrendTabBaseFragment() {
    private val mNoNewContentTips: View by bindView(R.id.no_new_content_tips)
    private val topLine: View by bindView(R.id.top_line)
    /**
     * Lazy and nullable: a null activity leaves no handler, so the tip is then never auto-hidden.
     */
    private val mTipsHandle: Handler? by lazy {
        activity?.let { Handler(it.mainLooper) }
    }

    override fun createPresenter(): TrendContract.Presenter = newPresenter()

    fun newPresenter(): TrendFeedTabPresenter = TrendFeedTabPresenter()

    // 小红点
    override fun onVisibilityChanged(isVisibleToUser: Boolean) {
        super.onVisibilityChanged(isVisibleToUser)
        // The dot flag is set on every visibility change, hidden or shown; only becoming visible
        // clears the unread total.
        UnReadManager.setUnreadDotShown(true)
        if (isVisibleToUser) {
            UnReadManager.unreadTotal.clearUnreadCount()
        }
    }

    override fun onResume() {
        super.onResume()
        refreshPlayingPosition()
    }

    /**
     * Scrolls to the row whose recording is playing, only when the play list belongs to this page.
     */
    private fun refreshPlayingPosition() {
        if (!presenter.isEnabled() || !PlayerListFilter.isPlayListSupported() || PlayDataManager.listPageTag != getPageSource()) return
        // A null or empty item list stops here.
        if (adapter.data?.isEmpty() != false) return
        val index = adapter.data?.indexOfFirst {
            if (it is TrendTweetMusicVideoViewModel || it is TrendTweetMusicAudioViewModel) {
                val tweetVM: TweetBaseViewModel = (it as TweetBaseViewModel)
                // For a repost the playable recording is the reposted tweet's, not the wrapper's.
                val viewModelRecording = if (tweetVM.tweetBean?.repost != null) {
                    tweetVM.tweetBean?.repost?.recoding?.run { PlayerItemFactory.create(this, null) }
                } else {
                    tweetVM.tweetBean?.recoding?.run { PlayerItemFactory.create(this, null) }
                }
                // With no current item the id is empty, and a row with no recording counts as not
                // playing.
                val isPlaying = viewModelRecording?.isSameRecording(PlayDataManager.getCurrentItem()?.recordingId ?: "") ?: false
                return@indexOfFirst isPlaying
            } else {
                return@indexOfFirst false
            }
        } ?: -1

        // indexOfFirst gives -1 on no match and a null list also maps to -1, so nothing scrolls
        // then.
        if (index > -1) {
            recyclerView?.scrollToPosition(index)
        }
    }

    override fun showNewContentTips() {
        if (!isAdded) return
        // Drops any pending hide so repeated calls restart the 3 second timer instead of stacking
        // hides.
        mTipsHandle?.removeCallbacksAndMessages(null)
        mNoNewContentTips.setOnClickListener(refreshClickListener)
        // If the tip is already visible the enter animation is skipped and only the hide is
        // rescheduled.
        val fadeIn = mNoNewContentTips.visibility == View.VISIBLE
        if (!fadeIn) {
            val animation = AnimationUtils.loadAnimation(App.INSTANCE, R.anim.top_to_down_enter)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {}

                // Made visible at animation start, so the view is never shown before it slides in.
                override fun onAnimationStart(animation: Animation?) {
                    mNoNewContentTips.visibility = View.VISIBLE
                }
            })
            mNoNewContentTips.startAnimation(animation)
        }
        // After 3000 ms the tip slides out if still visible; exceptions here are swallowed.
        mTipsHandle?.postDelayed({
            try {
                if (mNoNewContentTips.visibility == View.VISIBLE) {
                    val animation = AnimationUtils.loadAnimation(App.INSTANCE, R.anim.top_to_up_exit)
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) {}

                        override fun onAnimationStart(animation: Animation?) {}

                        // GONE only at the end, so the exit animation plays fully.
                        override fun onAnimationEnd(animation: Animation?) {
                            mNoNewContentTips.visibility = View.GONE
                        }

                    })
                    mNoNewContentTips.startAnimation(animation)
                }
            } catch (e: Exception) {

            }
        }, 3000L)
    }

    /**
     * These four overrides use the layout manager when there is one, else the base class value; a
     * non-linear manager would throw on the cast.
     */
    override fun getVideoStartIndex(): Int {
        return recyclerView?.let {
            it.layoutManager?.let {
                val manager = (it as LinearLayoutManager)
                manager.findFirstCompletelyVisibleItemPosition()
            }
        } ?: super.getVideoStartIndex()
    }

    override fun getVideoEndIndex(): Int {
        return recyclerView?.let {
            it.layoutManager?.let {
                val manager = (it as LinearLayoutManager)
                manager.findLastCompletelyVisibleItemPosition()
            }
        } ?: super.getVideoEndIndex()
    }

    override fun getMusicStartIndex(): Int {
        return recyclerView?.let {
            it.layoutManager?.let {
                (it as LinearLayoutManager).let {
                    it.findFirstVisibleItemPosition()
                }
            }
        } ?: super.getMusicStartIndex()
    }

    override fun getMusicEndIndex(): Int {
        return recyclerView?.let {
            it.layoutManager?.let {
                (it as LinearLayoutManager).let {
                    it.findLastVisibleItemPosition()
                }
            }
        } ?: super.getMusicEndIndex()
    }

    override fun isVideoPreloadEnabled(): Boolean {
        return TrendFollowingFragment.allowPreloadFollow
    }

    override fun showEmptyState() {
        contentContainer.apply {
            setEmptyViewMsg(ResourceUtils.getString(R.string.trend_no_content_tips))
            showEmpty()
        }
    }

    override fun getPageSource(): String = SOURCE

    override fun onDestroy() {
        super.onDestroy()
        // Clears pending hides so none runs after the fragment is destroyed.
        mTipsHandle?.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        topLine.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Clicking the tip emits Dimensions(2) through CacheManager.
     */
    private object refreshClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            CacheManager.getInstance().emit(Dimensions(2))
        }

    }

    companion object {
        private const val SOURCE = "trend_following"

        /**
         * Overwrites the tab's url with the following feed url; a null tab is stored as null and
         * gets no url.
         */
        fun newInstance(tab: TabItemBase?): TrendFollowingTabFragment {
            val fragment = TrendFollowingTabFragment()
            val bundle = Bundle()
            tab?.callback = PlaceholderInterceptor.replacePlaceholders(TrendTabPagerAdapter.apiUrl + "/sm/feeds/following")
            bundle.putParcelable("trend_tabs", tab)
            fragment.arguments = bundle
            return fragment
        }
    }
}
