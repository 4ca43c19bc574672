/*
 * Shows a profile's short videos in a three-column grid on top of the shared trend tab fragment.
 * It supplies a ProfileShortVideoFeed presenter, a ProfileVideoAdapter and its own loading and
 * empty states. The adapter's video binder is wired to a lazily built interaction object made from
 * the tab's topic fields, and the grid's span lookup widens status and footer rows to the full
 * width. The empty state offers a button that opens the recording screen.
 */
package com.lorrenia.quasato.profile.profiletab.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.items.LoadTipsBinder
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.items.TrendLoadMoreBinder
import com.lorrenia.common.items.TrendSpaceBinder
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity
import com.lorrenia.quasato.profile.profiletab.adapter.ProfileVideoAdapter
import com.lorrenia.quasato.profile.search2.ProfileShortVideoFeed
import com.lorrenia.quasato.trend.interaction.TrendPopularVideoInteractionImpl
import com.lorrenia.quasato.trend.following.TrendContract
import com.lorrenia.quasato.trend.subpage.TrendTabBaseFragment
import com.lorrenia.quasato.trend.tabchannel.TabItemBase
import com.lorrenia.quasato.view.presenter.TweetAdapter

class ProfileShortVideoFragment : TrendTabBaseFragment() {

    /**
     * Built on first access, which is when createAdapter runs; the topic id, key and name are read
     * at that moment, and a missing topicMusicAudioAdapterImpl gives null for each.
     */
    private val mTrendTweetVideoImpl: TrendPopularVideoInteractionImpl by lazy {
        TrendPopularVideoInteractionImpl(topicMusicAudioAdapterImpl?.id?.toString(), topicMusicAudioAdapterImpl?.key, topicMusicAudioAdapterImpl?.name,
                QuasaToApplication.getAppComponent().apiService, fragmentManager)
    }

    companion object {
        /**
         * The tab group travels in the arguments bundle under "trend_tabs"; null is accepted.
         */
        fun newInstance(group: TabItemBase?): ProfileShortVideoFragment {
            val personalVideoFragment = ProfileShortVideoFragment()
            val args = Bundle()
            args.putParcelable("trend_tabs", group)
            personalVideoFragment.arguments = args
            return personalVideoFragment
        }
    }

    override fun createPresenter(): TrendContract.Presenter = getRootLayout()

    /**
     * Returns a new feed on each call.
     */
    fun getRootLayout(): ProfileShortVideoFeed = ProfileShortVideoFeed()

    override fun setupRecyclerAndRefresh() {
        // The list is forced fully opaque before the base setup runs.
        recyclerView.alpha = 1.0f
        super.setupRecyclerAndRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventLogger.getInstance().logPageShow(getPageName(), null, null, null)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Besides returning the grid, this also applies the recycler's padding.
        return getTweetMusicAudioImpl()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_bgm_recording
    }

    override fun createAdapter(): TweetAdapter {
        // The topic key, not getPageName(), is what reaches the video binder as its page name.
        return ProfileVideoAdapter(getSwipeGuideHelperImpl(), fragmentManager, getExtraParams(), topicMusicAudioAdapterImpl?.key)
    }

    /**
     * Left empty, so this fragment shows no refresh indicator.
     */
    override fun showRefreshing() {}

    override fun showLoadingTips() {
        contentContainer.showLoading()
    }

    override fun showEmptyState() {
        contentContainer.setEmptyFeedbackShown(true)
        contentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.profile_no_self_video))
        // The button opens MixRecordActivity with mix_record_type 0; when the fragment has no
        // context, the intent is built but not started.
        contentContainer.setEmptyFeedback(ResourceUtils.getString(R.string.video), View.OnClickListener {
            val intent = Intent(context, MixRecordActivity::class.java)
            intent.putExtra("mix_record_type", 0)
            context?.run { startActivity(intent) }
        })
        contentContainer.showEmpty()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getPageName(): String = "profile:shortvideo"

    private fun getTweetMusicAudioImpl(): GridLayoutManager {
        // Adds 3 dp of padding on every side around the three-column grid.
        recyclerView.setPadding(ResourceUtils.dpToPx(3), ResourceUtils.dpToPx(3), ResourceUtils.dpToPx(3),
                ResourceUtils.dpToPx(3))
        val layoutManager = GridLayoutManager(context, 3)
        // footer and status rows span the whole grid width
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Reads the adapter's data at the same position, so the list and the adapter must stay
            // in step. With seven videos then a LoadingModel, positions 0-5 fill two rows and 6
            // takes one cell. Position 7 needs 3 spans with only 2 left, so it wraps to its own
            // full row.
            override fun getSpanSize(position: Int): Int {
                if (adapter.data[position] is LoadingItemBinder.LoadingModel) {
                    return 3
                }
                if (adapter.data[position] is NoMoreDataItemBinder.NoMoreDataModel) {
                    return 3
                }
                if (adapter.data[position] is LoadTipsBinder.LoadTipsModel) {
                    return 3
                }
                if (adapter.data[position] is TrendLoadMoreBinder.TrendLoadMoreModel) {
                    return 3
                }
                if (adapter.data[position] is TrendSpaceBinder.TrendSpaceModel) {
                    return 3
                }
                return 1
            }
        }
        return layoutManager
    }

    private fun getSwipeGuideHelperImpl(): TrendPopularVideoInteractionImpl {
        // The first call, from createAdapter, triggers the lazy construction.
        return mTrendTweetVideoImpl
    }
}
