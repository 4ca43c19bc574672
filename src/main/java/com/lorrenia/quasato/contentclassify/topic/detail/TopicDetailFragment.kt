package com.lorrenia.quasato.contentclassify.topic.detail

import android.os.Bundle
import com.lorrenia.quasato.trend.following.TrendContract
import android.os.Parcelable
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lorrenia.common.items.LoadTipsBinder
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.items.TrendLoadMoreBinder
import com.lorrenia.common.items.TrendSpaceBinder
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.message.UnReadManager
import com.lorrenia.quasato.trend.card.TrendTweetVideoDelegate
import com.lorrenia.quasato.trend.following.TrendTopicAdapter
import com.lorrenia.quasato.trend.subpage.TrendTabBaseFragment
import com.lorrenia.quasato.trend.tabchannel.TabItemBase
import com.lorrenia.quasato.view.presenter.TweetAdapter

class TopicDetailFragment : TrendTabBaseFragment() {

    /**
     * Lazy, so the presenter's page, source and title are read only on first use, not while the
     * fragment is being constructed.
     */
    private val mTrendTweetVideoImpl: TrendTweetVideoDelegate by lazy {
        TrendTweetVideoDelegate(
            presenter.page,
            presenter.getSource2(),
            presenter.getTitle(),
            QuasaToApplication.getAppComponent().apiService,
            fragmentManager
        )
    }

    override fun createPresenter(): TrendContract.Presenter {
        return getRootLayout()
    }

    /**
     * Page style 1 is the default list, 2 a two-column staggered grid and 3 a three-column grid;
     * any other value, including null, uses the default layout.
     */
    private var pageStyle: Int? = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments this is null; newInstance always stores a value, falling back to 1.
        pageStyle = arguments?.getInt("page_style")
        getRootLayout().setPageStyle(pageStyle)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_bgm_recording

    fun getRootLayout(): TopicDetailListPresenter {
        return TopicDetailListPresenter()
    }

    /**
     * The instance hash keeps the tags of two fragments for the same page name distinct; any other
     * page name gets an empty tag.
     */
    override fun getSourceName(): String = when (pageName) {
        "topic_popular" -> hashCode().toString() + "topic_popular"
        "topic_latest" -> hashCode().toString() + "topic_latest"
        else -> ""
    }

    override fun createAdapter(): TweetAdapter {
        return TrendTopicAdapter(getTweetMusicAudioInteraction(), getTweetMusicVideoInteraction(), getTopicTwoRowMusicAudioInteraction(), getTopicTwoRowMusicVideoInteraction(), getTopicSingleImageAudioInteraction(), getTopicSingleImageVideoInteraction(), getTweetImageInteraction(), getTweetVideoInteraction(), getTweetTextInteraction(), tweetMusicAudioImpl, getPresentGroup(), isSocial = false, topicType = pageStyle, map = getExtraParams())
    }

    private val tweetMusicAudioImpl: TrendTweetVideoDelegate get() = mTrendTweetVideoImpl

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return when (pageStyle) {
            1 -> super.createLayoutManager()
            2 -> StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            3 -> swipeGuideHelperImpl
            else -> super.createLayoutManager()
        }
    }

    override fun stopAutoPlay() {
        getAutoPlayHelper().stop()
    }

    /**
     * Each read builds a new grid manager and sets 3dp padding on the list again.
     */
    private val swipeGuideHelperImpl: GridLayoutManager
        get() {
            recyclerView.setPadding(ResourceUtils.dpToPx(3), ResourceUtils.dpToPx(3), ResourceUtils.dpToPx(3), ResourceUtils.dpToPx(3))
            val layoutManager = GridLayoutManager(context, 3)
            layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                // Looks up the adapter item at this position, so the position must be within the
                // adapter's current item list.
                override fun getSpanSize(position: Int): Int {
                    // Loading, tip and spacer rows take the whole row of the three-column grid
                    when {
                        adapter.data[position] is LoadingItemBinder.LoadingModel -> return 3
                        adapter.data[position] is NoMoreDataItemBinder.NoMoreDataModel -> return 3
                        adapter.data[position] is LoadTipsBinder.LoadTipsModel -> return 3
                        adapter.data[position] is TrendLoadMoreBinder.TrendLoadMoreModel -> return 3
                        adapter.data[position] is TrendSpaceBinder.TrendSpaceModel -> return 3
                    }
                    return 1

                }

            })

            return layoutManager
        }

    /**
     * The unread dot flag is set on every visibility change, but the count is cleared only when
     * the page becomes visible.
     */
    override fun onUserVisibilityChanged(userVisibleHint: Boolean) {
        super.onUserVisibilityChanged(userVisibleHint)
        UnReadManager.setUnreadDotShown(true)
        if (userVisibleHint) {
            UnReadManager.getUnreadTotal().clearUnreadCount()
        }
    }

    /**
     * After a refresh, playback that was queued while loading is started.
     */
    override fun onLoadFinished(refresh: Boolean) {
        super.onLoadFinished(refresh)
        if (refresh) {
            if (getAutoPlayHelper().isPending()) {
                getAutoPlayHelper().play()
            }
        }
    }

    /**
     * Styles 2 and 3 get 7dp side padding before the models are shown; other styles keep the
     * container's existing padding.
     */
    override fun setModels(models: List<Any>, addTop: Boolean) {
        when (pageStyle) {
            3 -> {
                contentContainer.setPadding(
                    ResourceUtils.dpToPx(7),
                    ResourceUtils.dpToPx(0),
                    ResourceUtils.dpToPx(7),
                    0
                )
            }
            2 -> {
                contentContainer.setPadding(
                    ResourceUtils.dpToPx(7),
                    ResourceUtils.dpToPx(0),
                    ResourceUtils.dpToPx(7),
                    0
                )
            }
        }

        super.setModels(models, addTop)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onReselected() {
    }

    companion object {

        /**
         * A null tab is stored as a null parcelable, and a null style is stored as 1.
         */
        fun newInstance(tabBean: TabItemBase?, pageStyle: Int?): TopicDetailFragment {
            val fragment = TopicDetailFragment()
            val args = Bundle()
            args.putParcelable("trend_tabs", tabBean as Parcelable?)
            args.putInt("page_style", pageStyle ?: 1)
            fragment.arguments = args
            return fragment
        }
    }

}
