/*
 * Shows a two-column staggered feed that keeps only non-repost tweet cards plus loading, end,
 * guide and space rows, with a collapsible row of tag labels above it. A chosen tag goes through
 * selectTabLabel, which stores it in the presenter, passes it to the four item delegates through
 * syncPresenterLabel and starts a refresh; the first tab-label model received sets the label when
 * none is set yet. The `expanded` flag is shared by the expand button, the mask, back handling,
 * pausing and the LanguageNoop subscription, and every toggle emits a ToggleState event.
 * CacheManager events drive the purse reward tip and the CoverPreloader resets, and the preloader
 * is handed to PreloadTracker in showLoading and cleared in onDestroyView.
 */
package com.lorrenia.quasato.trend.subpage

import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.flexbox.FlexboxLayoutManager
import com.lorrenia.common.items.LoadingItemBinder.LoadingModel
import com.lorrenia.common.items.NoMoreDataItemBinder.NoMoreDataModel
import com.lorrenia.common.items.TrendSpaceBinder
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.event.PurseTipEvent
import com.lorrenia.quasato.general.language.LanguageNoop
import com.lorrenia.quasato.general.language.ToggleState
import com.lorrenia.quasato.growth.purse.guide.SeeRewardGuide
import com.lorrenia.quasato.trend.adapter.TrendTabAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicAdapter3
import com.lorrenia.quasato.trend.following.TrendPopularAdapter
import com.lorrenia.quasato.trend.bean.TrendTabLabel
import com.lorrenia.quasato.trend.bean.TrendTabLabelViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetImageViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.trend.card.PageLogParams
import com.lorrenia.quasato.trend.card.TrendTweetMusicDelegate
import com.lorrenia.quasato.trend.card.TrendTweetVideoDelegate
import com.lorrenia.quasato.trend.card.TweetImageActionHandler
import com.lorrenia.quasato.trend.bean.TrendGuideViewModel
import com.lorrenia.quasato.trend.preload.CoverPreloader
import com.lorrenia.quasato.trend.preload.PreloadEndEvent
import com.lorrenia.quasato.trend.preload.PreloadStartEvent
import com.lorrenia.quasato.trend.preload.PreloadTracker
import com.lorrenia.quasato.trend.tabchannel.TabItemBase
import com.lorrenia.quasato.view.presenter.TweetAdapter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class TrendPopularFragment : TrendTabBaseFragment() {

    private val lytTabTag: View by bindView(R.id.tag_lyt)
    private val vFlowLayout: RecyclerView by bindView(R.id.v_flow_tag)
    private val ivExpand: ImageView by bindView(R.id.iv_expand)
    private val vFlowSpace: View by bindView(R.id.v_flow_place)
    private val vFlowMask: View by bindView(R.id.v_flow_mask)
    /**
     * A single instance is reused, so the contains check in setModels can stop the space row from
     * being prepended twice.
     */
    private val spaceComponentModel by lazy { TrendSpaceBinder.TrendSpaceModel("") }
    private val tabTagAdapter by lazy {
        TrendTabAdapter(
            context, object : TrendTabAdapter.OnTabSelectListener {
                override fun onTabSelected(model: TrendTabLabel) {
                    // Picking a tag while the list is expanded collapses it first, so the mask and
                    // the full-height tag list do not stay over the refreshed feed.
                    if (expanded) {
                        toggleExpand()
                    }
                    selectTabLabel(model)
                }

            })
    }

    override fun presenter(): TrendMomentFragment = super.presenter() as TrendMomentFragment

    private fun selectTabLabel(label: TrendTabLabel) {
        tabTagAdapter.updateSelection(label)
        // Labels match by labelId and labelType, not by object; choosing the tag that is already
        // active, for example id 7 of type 1 again, only scrolls to the top and refreshes.
        if (presenter().trendTabLabel?.labelId == label.labelId && presenter().trendTabLabel?.labelType == label.labelType) {
            scrollToTopAndRefresh()
            return
        }
        presenter().trendTabLabel = label
        // The delegates get the new label before the refresh starts, so cards bound from the new
        // data already carry it.
        syncPresenterLabel()
        showRefreshing()
        presenter().setLoadMore(false)
    }

    override fun getVideoStartIndex(): Int {
        // The layout manager returns one position per span, here two; the first span's entry is
        // used, and -1 comes back only for an empty array.
        val firstVisiblePositions =
            (recyclerView.layoutManager as StaggeredGridLayoutManager).findFirstCompletelyVisibleItemPositions(
                null
            )
        return if (firstVisiblePositions.isEmpty()) -1 else firstVisiblePositions[0]
    }

    override fun getVideoEndIndex(): Int {
        // Takes the last span's entry, so fully visible positions [8, 9] give 9.
        val lastVisiblePositions =
            (recyclerView.layoutManager as StaggeredGridLayoutManager).findLastCompletelyVisibleItemPositions(
                null
            )
        return if (lastVisiblePositions.isEmpty()) -1 else lastVisiblePositions[lastVisiblePositions.size - 1]
    }

    override fun getMusicStartIndex(): Int {
        // Unlike the video range, partly visible items count here, so the music range can be wider
        // than the video range.
        val firstVisiblePositions =
            (recyclerView.layoutManager as StaggeredGridLayoutManager).findFirstVisibleItemPositions(
                null
            )
        return if (firstVisiblePositions.isEmpty()) -1 else firstVisiblePositions[0]
    }

    override fun getMusicEndIndex(): Int {
        val lastVisiblePositions = (recyclerView.layoutManager as StaggeredGridLayoutManager).findLastVisibleItemPositions(null)
        return if (lastVisiblePositions.isEmpty()) -1 else lastVisiblePositions[lastVisiblePositions.size - 1]
    }

    override fun isVideoPreloadEnabled(): Boolean {
        // Reads a flag owned by the base fragment.
        return allowPreloadNewPopular
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each subscription is added through addDisposable and observed on the main thread,
        // because the handlers touch views and fragment state.
        addDisposable(CacheManager.getInstance().observe(LanguageNoop::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A LanguageNoop event collapses an expanded tag list and leaves a collapsed one
                // as it is.
                if (expanded) {
                    toggleExpand()
                }
            })
        // The sticky event is removed on receipt so it is handled once; the flag stays true only
        // when showSeeTip returns false, and setModels then tries the tip again.
        addDisposable(CacheManager.getInstance().observeSticky(PurseTipEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                CacheManager.getInstance().remove(PurseTipEvent::class.java)
                pendingPurseCheck = true
                if (SeeRewardGuide.showSeeTip(activity)) {
                    pendingPurseCheck = false
                }
            })
        // Safe calls are needed because exposureHelper stays null unless the list uses a staggered
        // grid layout manager.
        addDisposable(CacheManager.getInstance().observe(PreloadEndEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                exposureHelper?.reset()
                exposureHelper?.preloadVisible()
            })
        addDisposable(CacheManager.getInstance().observe(PreloadStartEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                exposureHelper?.reset()
            })
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Every call builds a new two-column vertical manager, which setupRecyclerAndRefresh later
        // checks to create the CoverPreloader.
        return getRootLayout()
    }

    // Set when the purse tip could not be shown yet; it is retried after the next bind.
    private var pendingPurseCheck = false
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivExpand.setOnClickListener {
            toggleExpand()
        }
        // Both scroll directions are disabled, so the flex rows wrap and the container height,
        // 38dp or wrap-content, decides how many rows show.
        vFlowLayout.layoutManager = object : FlexboxLayoutManager(context) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }

            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // These calls create the lazy delegates, which read presenter(), so the presenter must be
        // available by this point.
        musicAudioImpl.setPageTag(this.getPageSource())
        musicVideoImpl.setPageTag(this.getPageSource())
        imageImpl.setPageTag(this.getPageSource())
        videoImpl.setPageTag(this.getPageSource())
        vFlowLayout.adapter = tabTagAdapter
        vFlowLayout.isNestedScrollingEnabled = false
        vFlowMask.setOnClickListener { toggleExpand() }
    }

    /**
     * Music audio, music video, video and image delegates are all built from the same presenter
     * page, source and source name, plus the shared API service.
     */
    private val musicAudioImpl: TrendTweetMusicDelegate<TrendTweetMusicAudioViewModel> by lazy {
        TrendTweetMusicDelegate(
            presenter().page,
            presenter().source,
            presenter().getSourceName(),
            QuasaToApplication.getAppComponent().apiService,
            fragmentManager
        )
    }
    private val musicVideoImpl: TrendTweetMusicDelegate<TrendTweetMusicVideoViewModel> by lazy {
        TrendTweetMusicDelegate(
            presenter().page,
            presenter().source,
            presenter().getSourceName(),
            QuasaToApplication.getAppComponent().apiService,
            fragmentManager
        )
    }
    private val videoImpl: TrendTweetVideoDelegate by lazy {
        TrendTweetVideoDelegate(
            presenter().page,
            presenter().source,
            presenter().getSourceName(),
            QuasaToApplication.getAppComponent().apiService,
            fragmentManager
        )
    }
    private val imageImpl: TweetImageActionHandler by lazy {
        TweetImageActionHandler(
            presenter().page,
            presenter().source,
            presenter().getSourceName(),
            QuasaToApplication.getAppComponent().apiService,
            fragmentManager
        )
    }

    /**
     * Holds only page and source, unlike the item delegates.
     */
    private val publishImpl: PageLogParams by lazy {
        PageLogParams(
            presenter().page,
            presenter().source
        )
    }

    fun getRootLayout(): StaggeredGridLayoutManager {
        return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    private var exposureHelper: CoverPreloader? = null

    /**
     * The base setup runs first so that recyclerView.layoutManager and adapter are set before the
     * preloader is built from them.
     */
    override fun setupRecyclerAndRefresh() {
        super.setupRecyclerAndRefresh()
        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
            exposureHelper = CoverPreloader(
                recyclerView.layoutManager as StaggeredGridLayoutManager,
                adapter
            )
        }
    }

    override fun showLoading() {
        super.showLoading()
        // The preloader is registered with the tracker only while loading is shown, and
        // unregistered again when the view is destroyed.
        PreloadTracker.getInstance().setPreloader(exposureHelper)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        PreloadTracker.getInstance().setPreloader(null)
    }

    private var expanded: Boolean = false

    /**
     * Expanding flips the arrow with scaleY -1, lets the tag list wrap its content and shows the
     * mask; collapsing reverses this and clamps the height to 38dp.
     */
    private fun toggleExpand() {
        val lp = vFlowLayout.layoutParams as FrameLayout.LayoutParams
        if (!expanded) {
            expanded = true
            ivExpand.scaleY = -1f
            lp.height = FrameLayout.LayoutParams.WRAP_CONTENT
            vFlowMask.visibility = View.VISIBLE
            CacheManager.getInstance().emit(ToggleState(true))
        } else {
            vFlowMask.visibility = View.GONE
            CacheManager.getInstance().emit(ToggleState(false))
            expanded = false
            ivExpand.scaleY = 1f
            lp.height = ResourceUtils.dpToPx(38)
        }
        // The params object is assigned back so the height change is applied to the view.
        vFlowLayout.layoutParams = lp
    }


    private var tabLabelViewModel: TrendTabLabelViewModel? = null

    override fun setModels(models: List<Any>, canLoadMore: Boolean) {
        val newModels = mutableListOf<Any>()
        // Every tab-label model found is bound in order, so with several the last one ends up
        // stored.
        for (com in models) {
            if (com is TrendTabLabelViewModel) {
                tabLabelViewModel = com
                bindTabLabels(com)
            }
        }
        // Tab-label models are left out of the feed because their tags are shown in the flow
        // layout instead; reposted tweet cards are dropped too.
        newModels.addAll(models.filter {
            (it is TrendTweetMusicAudioViewModel && it.repost == null)
                    || (it is TrendTweetMusicVideoViewModel && it.repost == null)
                    || (it is TrendTweetVideoViewModel && it.repost == null)
                    || it is TrendTweetImageViewModel && it.repost == null
                    || it is LoadingModel
                    || it is NoMoreDataModel
                    || it is TrendGuideViewModel
                    || it is TrendSpaceBinder.TrendSpaceModel
        })
        // A non-empty result gets the space row at the front, for example [video, loading] becomes
        // [space, video, loading]; an empty list stays empty.
        if (!CollectionUtils.isNullOrEmpty(newModels)
            && !newModels.contains(spaceComponentModel)
        ) {
            newModels.add(0, spaceComponentModel)
        }
        // The flag is cleared before the timer so the tip is retried only once; after 100 ms it is
        // shown only if the activity is still alive.
        if (pendingPurseCheck) {
            pendingPurseCheck = false
            addDisposable(
                Single.timer(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe { _: Long ->
                        if (ActivityUtils.isAlive(activity)) SeeRewardGuide.showSeeTip(
                            activity
                        )
                    }
            )
        }
        super.setModels(newModels, canLoadMore)
    }

    override fun hasMoreToLoad(): Boolean {
        val last = getLastVisibleItemPosition()
        // More is loaded once the last visible position is within 9 of the end and the last row is
        // the loading row; with 30 rows, position 21 qualifies because 21 >= 30 - 9.
        if (last >= 0 && last >= adapter.data.size - 9) {
            if (adapter.data?.getOrNull(adapter.data.lastIndex) is LoadingModel) {
                return true
            }
        }
        return false
    }

    override fun createAdapter(): TweetAdapter {
        // Music cards use the two typed music delegates, and the video, image and page-log
        // handlers are passed as they are.
        return TrendPopularAdapter(
            musicAudioAdapter(),
            musicVideoAdapter(),
            videoImpl,
            imageImpl,
            publishImpl,
            getExtraParams()
        )
    }

    private fun musicAudioAdapter(): TrendTweetMusicAdapter3.TrendItemListener<TrendTweetMusicAudioViewModel> {
        return musicAudioImpl
    }

    private fun musicVideoAdapter(): TrendTweetMusicAdapter3.TrendItemListener<TrendTweetMusicVideoViewModel> {
        return musicVideoImpl
    }

    private fun bindTabLabels(tabModel: TrendTabLabelViewModel?) {
        // A null model or null tag list leaves the tag area as it is.
        if (tabModel?.tabLabels == null) return
        if (presenter().trendTabLabel == null) {
            // Only an unset label is seeded, with the first tag, so a label the user already chose
            // survives later pages.
            presenter().trendTabLabel = tabModel.tabLabels?.getOrNull(0)
            syncPresenterLabel()
        }
        // Fewer than two tags hide both the spacer and the tag row, since there is nothing to
        // choose between.
        if ((tabModel.tabLabels?.size ?: 0) < 2) {
            vFlowSpace.visibility = View.GONE
            lytTabTag.visibility = View.GONE
        } else {
            // An unchanged tag list returns early, keeping the adapter's current selection and
            // visibility.
            if (CollectionUtils2.listsEqual(tabModel.tabLabels, tabTagAdapter.items)) return
            tabModel.tabLabels?.forEachIndexed { index, it ->
                val selected = if (presenter().trendTabLabel != null) {
                    // Marks as selected the tag whose id and type match the presenter's label, so
                    // the highlight follows the active label and not the list order.
                    it.labelId == presenter().trendTabLabel?.labelId && it.labelType == presenter().trendTabLabel?.labelType
                } else {
                    index == 0
                }
                it.isSelected = selected
            }
            tabTagAdapter.setItems(tabModel.tabLabels)
            vFlowSpace.visibility = View.VISIBLE
            lytTabTag.visibility = View.VISIBLE
            updateMoreButtonVisibility(tabModel.tabLabels)
        }
    }

    private fun syncPresenterLabel() {
        // All four delegates receive the same label, which may be null.
        musicAudioImpl.setTabLabel(presenter().trendTabLabel)
        musicVideoImpl.setTabLabel(presenter().trendTabLabel)
        videoImpl.setTabLabel(presenter().trendTabLabel)
        imageImpl.setTabLabel(presenter().trendTabLabel)
    }

    override fun createPresenter(): TrendMomentFragment {
        return TrendMomentFragment()
    }

    fun onBackPressed(): Boolean {
        // Returns true only when it collapsed the tag list, so the back press is used up only
        // then.
        if (expanded) {
            toggleExpand()
            return true
        }
        return false
    }

    override fun onPauseFragment() {
        super.onPauseFragment()
        // Pausing collapses an open tag list; the returned flag is ignored.
        onBackPressed()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_trending_popular
    }

    override fun getPageSource(): String {
        // The same tag is set on all four delegates in onViewCreated.
        return "trend_popular"
    }

    // Shows the expand button only when the tags do not fit into the available width.
    private fun updateMoreButtonVisibility(labels: List<TrendTabLabel>?) {
        labels ?: return

        // Example: a 1080 px screen at density 3 loses 138 px, leaving 942 px; three labels 250 px
        // wide use 3 × (250 + 32) = 846 px, so the button is hidden.
        val maxWidth = DeviceUtils2.getScreenWidth() - DimenUtils.dip2px(46f)
        var offset = 0
        val paint = Paint()
        paint.textSize = ResourceUtils.getDimension2(R.dimen.trending_tab_text_size).toFloat()
        // Fake bold is set so the measured widths follow the bold tag text.
        paint.isFakeBoldText = true
        val bounds = Rect()
        // A fixed 32 raw pixels per tag, not converted from dp, stands for the spacing around each
        // label.
        val labelOffsetMargin = 32
        for (i in labels.indices) {
            // A null label name is measured as an empty string, so it adds only the 32 px margin.
            val label = labels[i].labelName ?: ""
            paint.getTextBounds(
                label, 0, label.length, bounds
            )
            offset += (bounds.width() + labelOffsetMargin)
        }
        // INVISIBLE keeps the button's space in the layout when everything fits, unlike GONE.
        ivExpand.visibility = if (offset <= maxWidth) View.INVISIBLE else View.VISIBLE
    }

    companion object {
        fun newInstance(tabItem: TabItemBase): TrendPopularFragment {

            val args = Bundle()
            // The tab item is stored under the "trend_tabs" key, where code reading the fragment
            // arguments can find it.
            args.putParcelable("trend_tabs", tabItem)

            val fragment = TrendPopularFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
