/*
 * Fragment for the library sing tab: a presenter created in createPresenter loads data, and the
 * LibrarySingView callbacks it invokes fill in the label strip, banner, song selection, channel
 * pager, my-songs count and floating config, or swap the content for an empty or error state.
 * Loading starts when the fragment becomes visible to the user, on pull-to-refresh, and on
 * language or login events received from the CacheManager bus. The app bar offset drives whether
 * pull-to-refresh is enabled, whether the post button slides in or out, and whether a RowIndex
 * event turns into a tab refresh. The views are bound lazily, so initViews must run in
 * onViewCreated before any presenter callback touches the adapters.
 */
package com.lorrenia.quasato.sing.library

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.lorrenia.common.event.CheckInDialogListener
import com.lorrenia.common.view.EmptyView
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.prefs.AppPreferences2 as AppSettings
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks as RouteUrls
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.ext.ViewAnimUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.SearchActivity
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper
import com.lorrenia.quasato.event.FeatureFlag
import com.lorrenia.quasato.event.RowIndex
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.bean.LabelBean
import com.lorrenia.quasato.general.language.ContentLanguageMarker
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity
import com.lorrenia.quasato.sing.SongTabPagerAdapter
import com.lorrenia.quasato.sing.activity.LibraryRecommendSongAc
import com.lorrenia.quasato.sing.artist.LabelAdapter
import com.lorrenia.quasato.sing.bean.LibrarySingRes
import com.lorrenia.quasato.sing.contract.LibrarySingPresenter
import com.lorrenia.quasato.sing.contract.LibrarySingView
import com.lorrenia.quasato.sing.entity.SingFloatConfigEntity
import com.lorrenia.quasato.sing.library2.RecommendSingPresenter
import com.lorrenia.quasato.trend.tabchannel.TabCategoryItem
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.checkIn.CheckInRepository
import com.lorrenia.quasato.user.model.LoginEvent
import com.lorrenia.quasato.view.SingFloatView
import com.lorrenia.quasato.view.VPSwipeRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

/**
 * Sing Tab 中的内容
 */
class LibrarySingFragment : MvpSupportFragment<LibrarySingPresenter, LibrarySingView>(), View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener, AppBarLayout.OnOffsetChangedListener,
    LogRecordSource, LibrarySingView {
    private val mLytEmpty: EmptyView by bindView(R.id.lyt_empty)
    private val mLytContent: View by bindView(R.id.lyt_content)
    private val mLoadingView: STLoadingView by bindView(R.id.v_loading)
    private val mAppBarLayout: AppBarLayout by bindView(R.id.abl_fragment_sing_new)
    private val mLytRefresh: VPSwipeRefreshLayout by bindView(R.id.lyt_refresh)
    private val tvSearch: TextView by bindView(R.id.txt_search)
    private val ivTask: ImageView by bindView(R.id.iv_task)
    private val vTaskTip: View by bindView(R.id.v_task_tip_point)
    private val rccTopLabel: RecyclerView by bindView(R.id.rcc_label)
    private val skbTopLabelIndicator: SeekBar by bindView(R.id.skb_indicator)
    private val llCard: View by bindView(R.id.rv_card_label)
    private val flCategory: View by bindView(R.id.category)
    private val flArtist: View by bindView(R.id.artist)
    private val flMySongs: View by bindView(R.id.my_songs)
    private val tvMySongsCount: TextView by bindView(R.id.tv_tip_mess)
    private val erlBanner: View by bindView(R.id.erl_banner)
    private val ivBanner: ImageView by bindView(R.id.iv_banner)
    private val lytSongList: View by bindView(R.id.fl_song_container)
    private val songListTitle: TextView by bindView(R.id.tv_song_list_name)
    private val songListMore: TextView by bindView(R.id.tv_songs_more)
    private val mVpgPager: ViewPager by bindView(R.id.vpg_tweet)
    private val mVtbPager: SlidingTabLayout by bindView(R.id.vtb_pager)
    private val nsvScrollEmpty: View by bindView(R.id.nsv_scroll_empty)
    private val emptyView: View by bindView(R.id.empty_tip)
    private val singFloatView: SingFloatView by bindView(R.id.sing_float_view)
    private val flPostBtn: View by bindView(R.id.float_post_btn)
    private var pagerAdapter: SongTabPagerAdapter? = null
    private var labelAdapter: LabelAdapter? = null
    /**
     * Set while the post button's hide animation is running so that repeated offset callbacks do
     * not start it again; the animation end listener clears it.
     */
    private var isFloatHidden: Boolean = false
    /**
     * True only while the app bar is fully expanded (offset 0); the RowIndex subscription reads it
     * to decide whether to emit a tab refresh.
     */
    private var isAppBarExpanded = false

    override fun createPresenter(): LibrarySingPresenter {
        return RecommendSingPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscriptions are made in onCreate, before any view exists, and are registered through
        // addDisposable; the check-in handler touches vTaskTip, so it relies on the view being
        // bound by the time an event arrives.
        subscribeEvents()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_new_sing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        tvSearch.setOnClickListener(this)
        vTaskTip.setOnClickListener(this)
        ivTask.setOnClickListener(this)
        flCategory.setOnClickListener(this)
        flArtist.setOnClickListener(this)
        flMySongs.setOnClickListener(this)
        flPostBtn.setOnClickListener(this)
        mAppBarLayout.addOnOffsetChangedListener(this)
    }

    /**
     * Triggers a plain, non-forced load each time the fragment becomes visible to the user, so
     * switching back to this tab reloads through the presenter.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            presenter.loadData()
        }
    }

    override fun onDestroy() {
        // The presenter's refresh is called before super.onDestroy, so it runs while the fragment
        // is still in its pre-destroy state.
        presenter.refresh()
        super.onDestroy()
    }

    /**
     * A null config is ignored, which leaves the float view in whatever state it was in before.
     */
    override fun showEntity(config: SingFloatConfigEntity?) {
        if (config != null) singFloatView.show(config)
    }

    override fun showErrorMessage(code: Int, message: String?) {
        showErrorState()
    }

    override fun showError() {
        showNetworkErrorState()
    }

    override fun hideLoading() = showLoading(false)

    /**
     * Showing hides the empty view so the two never overlap; hiding only affects the loading view
     * and does not restore the empty view.
     */
    override fun showLoading(show: Boolean) {
        if (show) {
            mLytEmpty.visibility = View.GONE
            mLoadingView.visibility = View.VISIBLE
        } else {
            if (mLoadingView.visibility == View.VISIBLE) {
                mLoadingView.visibility = View.GONE
            }
        }
    }

    /**
     * A null or empty list hides both the label strip and its scroll indicator.
     */
    override fun showLabels(list: List<LabelBean>?) {
        if (list.isNullOrEmpty()) {
            rccTopLabel.visibility = View.GONE
            skbTopLabelIndicator.visibility = View.GONE
        } else {
            rccTopLabel.visibility = View.VISIBLE
            // The adapter is created once and reused on later calls; if context is null at that
            // moment the adapter stays null and the list is not applied.
            if (labelAdapter == null) {
                context?.let { labelAdapter = LabelAdapter(it) }
            }
            rccTopLabel.adapter = labelAdapter
            labelAdapter?.items = list
            // The seek bar indicator is shown only for more than four labels, e.g. 5 labels show
            // it and 4 hide it.
            skbTopLabelIndicator.visibility = if (list.size > 4) View.VISIBLE else View.GONE
        }
    }

    override fun showBanner(banner: BannerBean?) {
        // The banner container is hidden when the image is null or empty, but the image load and
        // click listener below are still set up; a show event carrying the banner id is tracked on
        // every call that makes it visible.
        erlBanner.visibility = if (banner?.bannerImage.isNullOrEmpty()) {
            View.GONE
        } else {
            EventLogger.getInstance().trackShow("library", "banner", null, hashMapOf<String, Any?>("banner_id" to banner?.id))
            View.VISIBLE
        }
        context?.let {
            GlideSdk.getRequestManager(it)
                .load(banner?.bannerImage)
                .into(ivBanner)
        }
        ivBanner.setOnClickListener {
            // Appends the "sing_banner" page source to the banner URL before opening it; this uses
            // context!!, so it assumes the fragment is still attached when the click happens.
            DeepLinkHandler.openUrl(context!!, IntentSourceHelper.appendFromPageSource(banner?.url, "sing_banner"))
            val params: MutableMap<String, Any?> = ArrayMap(1)
            params["banner_id"] = banner?.id
            EventLogger.getInstance().trackClick(getPage(), "banner", null, params)
        }
    }

    /**
     * Despite its name this shows the content area and card row, stops the refresh spinner and
     * logs exposure of the three entry cards.
     */
    override fun showEmpty() {
        mLytRefresh.isRefreshing = false
        mLytEmpty.visibility = View.GONE
        llCard.visibility = View.VISIBLE
        mLytContent.visibility = View.VISIBLE
        logSelectionExposure()
    }

    override fun showSelection(list: List<Any>?, singSelection: LibrarySingRes.LibrarySingSelection) {
        // The song list is shown only when it holds at least a full page: with pageSize 6, a list
        // of 5 items hides the section and 6 items shows it.
        if (list.isNullOrEmpty() || list.size < singSelection.pageSize) {
            lytSongList.visibility = View.GONE
        } else {
            songListMore.setOnClickListener {
                EventLogger.getInstance().trackClick(
                    "library",
                    "see_more",
                    null,
                    hashMapOf<String, Any?>("songlist_name" to singSelection.selectionName, "page_size" to singSelection.pageSize)
                )
                LibraryRecommendSongAc.start(context, singSelection.url, singSelection.selectionName)
            }
            lytSongList.visibility = View.VISIBLE
            songListTitle.text = singSelection.selectionName
            val songListFragment = LibrarySongListFragment()
            songListFragment.bindSongs(list, singSelection)
            // Each call builds a fresh LibrarySongListFragment and replaces whatever is in
            // fl_songs; commitAllowingStateLoss avoids an exception if the state has already been
            // saved.
            childFragmentManager.beginTransaction().replace(R.id.fl_songs, songListFragment).commitAllowingStateLoss()
        }
    }

    override fun showChannels(trendTabCategory: List<TabCategoryItem>, isChannelEdit: Boolean) {
        if (trendTabCategory.isEmpty()) {
            mVtbPager.visibility = View.GONE
            mVpgPager.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            nsvScrollEmpty.visibility = View.VISIBLE
        } else {
            // The adapter exists only after initViews, so before that these safe calls skip the
            // update.
            pagerAdapter?.editable = isChannelEdit
            // The tabs are copied into a CopyOnWriteArrayList rather than kept as the presenter's
            // list.
            pagerAdapter?.tabs = CopyOnWriteArrayList(trendTabCategory)
            mVtbPager.notifyDataSetChanged()
            mVtbPager.visibility = View.VISIBLE
            mVpgPager.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            nsvScrollEmpty.visibility = View.GONE
            // Every new channel set resets the pager to the first tab without animation.
            mVpgPager.setCurrentItem(0, false)
            if (isChannelEdit) {
                // When channels are editable, subpages are told to refresh the current tab with
                // false as the second argument; the RowIndex path sends true instead.
                CacheManager.getInstance().emit(
                    NewSingSubpageFragment.TabRefreshEvent(
                        pagerAdapter?.getTabName(mVpgPager.currentItem) ?: "",
                        false
                    )
                )
            }
        }
    }

    override fun showCount(count: Int) {
        if (count > 0) {
            // Counts above 999 show a fixed string resource instead of the number; zero or
            // negative counts hide the badge.
            tvMySongsCount.text = if (count > 999) ResourceUtils.getString(R.string.my_song_count_999) else count.toString()
            tvMySongsCount.visibility = View.VISIBLE
        } else {
            tvMySongsCount.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txt_search -> {
                EventLogger.getInstance().trackClick(getPage(), "search", null, null)
                SearchActivity.start(context, 2, "sing_search")
            }
            // The task icon and its tip point share one handler, so tapping either opens the daily
            // task URL.
            R.id.iv_task, R.id.v_task_tip_point -> {
                EventLogger.getInstance().trackClick(getPage(), "daily_task", null, null)
                context?.let {
                    val url = RouteUrls.dailyTaskUrl()
                    DeepLinkHandler.openUrl(it, url)
                }
            }
            R.id.category -> {
                EventLogger.getInstance().trackClick(getPage(), "selection", null, null)
                val url = RouteUrls.categoryUrl()
                // Uses context!!, so it assumes the fragment is attached when the click arrives.
                DeepLinkHandler.openUrl(context!!, url)
            }
            R.id.artist -> {
                EventLogger.getInstance().trackClick(getPage(), "artists", null, null)
                DeepLinkHandler.openUrl(context!!, RouteUrls.artistUrl())
            }
            R.id.my_songs -> {
                EventLogger.getInstance().trackClick(getPage(), "my_songs", null, null)
                DeepLinkHandler.openUrl(context!!, RouteUrls.mySongsUrl())
            }
            // Only the float post button branch guards against a detached fragment with
            // context?.let.
            R.id.float_post_btn -> context?.let {
                MixRecordActivity.start(it, "1", null, mapOf("hide_mode_switcher" to "false"))
            }
        }
    }

    override fun onRefresh() {
        // Pull-to-refresh passes true to loadData, unlike the visibility and retry paths, which
        // use the default argument.
        presenter.loadData(true)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // The fraction is the offset over the app bar height minus 73dp: if that difference is
        // 400px and verticalOffset is -240, the fraction is 0.6.
        val scrollFraction = abs((verticalOffset * 1.0f) / (mAppBarLayout.height - ResourceUtils.dp2px(73)))
        // Pull-to-refresh is allowed only when the app bar is fully expanded, so the gesture does
        // not compete with collapsing the bar.
        mLytRefresh.isEnabled = verticalOffset == 0
        isAppBarExpanded = verticalOffset == 0
        // A FeatureFlag(false) is emitted whenever the bar is expanded or less than 70% collapsed;
        // with the 0.6 example it is emitted.
        if (verticalOffset == 0 || scrollFraction < 0.7f) {
            CacheManager.getInstance().emit(FeatureFlag(false))
        }
        // The post button slides in once the bar is more than half collapsed and the user
        // preference allows it; with the 0.6 example it is shown, at 0.5 or below it is hidden.
        if (scrollFraction > 0.5f && UserPreferences.isPostButtonEnabled()) {
            if (flPostBtn.visibility != View.VISIBLE) {
                flPostBtn.visibility = View.VISIBLE
                ViewAnimUtils.show(flPostBtn, ResourceUtils.dp2px(72), 200L, null)
            }
        } else {
            if (flPostBtn.visibility == View.VISIBLE && !isFloatHidden) {
                isFloatHidden = true
                // Visibility is set to GONE only when the 200ms hide animation ends, so the button
                // stays VISIBLE during the animation.
                ViewAnimUtils.hide(flPostBtn, ResourceUtils.dp2px(72), 200L, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        flPostBtn.visibility = View.GONE
                        isFloatHidden = false
                    }
                })
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    fun onPageChanged() {
    }

    /**
     * Returns "library" alone, or "library:" plus the current tab's key when the fragment is added
     * and the current index is within the tab list; with 3 tabs and currentItem 1 it appends the
     * key of tab 1.
     */
    fun getTabPageSource(): String {
        var tabPageSource = "library"
        if (isAdded) {
            val tabSize = pagerAdapter?.tabs?.size ?: 0
            if (tabSize > mVpgPager.currentItem) {
                tabPageSource = "${tabPageSource}:${pagerAdapter?.tabs?.get(mVpgPager.currentItem)?.key}"
            }
        }

        return tabPageSource
    }

    private fun subscribeEvents() {
        addDisposable(
            CacheManager.getInstance().observe(ContentLanguageMarker::class.java)
                .subscribe {
                    presenter.loadData(true)
                }
        )
        addDisposable(
            CacheManager.getInstance().observe(LoginEvent::class.java).subscribe {
                // A login event forces a reload as well.
                presenter.loadData(true)
            }
        )
        addDisposable(
            CacheManager.getInstance().observe(CheckInDialogListener::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
                vTaskTip.visibility = View.GONE
                AppSettings.setTaskIconHideTime(System.currentTimeMillis())
            }
        )
        addDisposable(
            CacheManager.getInstance().observe(RowIndex::class.java).subscribe {
                // Only a RowIndex of row 2 while the app bar is not fully expanded asks the
                // current subpage to refresh, passing its tab name or an empty string if the
                // adapter is missing.
                if (it.row == 2 && !isAppBarExpanded) {
                    CacheManager.getInstance().emit(
                        NewSingSubpageFragment.TabRefreshEvent(
                            pagerAdapter?.getTabName(mVpgPager.currentItem) ?: "",
                            true
                        )
                    )
                }
            }
        )
    }

    private fun initViews() {
        // The task tip dot is shown only when the last stored hide time falls before today.
        if (CheckInRepository.isDateBeforeToday(AppSettings.getTaskIconHideTime())) {
            vTaskTip.visibility = View.VISIBLE
        } else {
            vTaskTip.visibility = View.GONE
        }
        rccTopLabel.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rccTopLabel.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // These values are the visible extent, the scrollable distance (total range minus
                // visible extent) and the current offset, despite their names: with range 1000 and
                // extent 400 the max is 600, and an offset of 150 gives progress 150, or 450 in
                // RTL.
                val offset = recyclerView.computeHorizontalScrollExtent()
                val extent = recyclerView.computeHorizontalScrollRange() - offset
                val range = recyclerView.computeHorizontalScrollOffset()
                skbTopLabelIndicator.max = extent
                // In RTL layouts the indicator runs from the opposite end
                skbTopLabelIndicator.progress = if (ResourceUtils.isRtl()) {
                    extent - range
                } else {
                    range
                }
            }
        })
        // The adapter uses the child fragment manager so the tab pages are owned by this fragment.
        pagerAdapter = SongTabPagerAdapter(childFragmentManager)
        mVpgPager.adapter = pagerAdapter
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on every swipe.
        mVpgPager.offscreenPageLimit = 3
        mVpgPager.addOnPageChangeListener(this)
        // The tab layout must be bound after the pager has its adapter so it can read the tabs.
        mVtbPager.setViewPager(mVpgPager)
        emptyView.setBackgroundColor(0)
        mLytRefresh.setColorSchemeResources(R.color.control_tray_control)
        mLytRefresh.setProgressViewOffset(false,
            resources.getDimensionPixelSize(R.dimen.default_swipe_refresh_offset_start),
            resources.getDimensionPixelSize(R.dimen.default_swipe_refresh_offset_end)
        )
        mLytRefresh.setOnRefreshListener(this)
    }

    /**
     * Generic error state: hides content and the float view, and its reload button always calls
     * loadData without checking the network.
     */
    private fun showErrorState() {
        mLytContent.visibility = View.GONE
        singFloatView.hide()
        mLytEmpty.setDrawable(R.drawable.common_icon_api_error)
        mLytEmpty.setMessage(ResourceUtils.getString(R.string.trend_no_content_tips))
        mLytEmpty.setFeedBackMsg(ResourceUtils.getString(R.string.reload))
        mLytEmpty.setFeedBackListener(View.OnClickListener {
            presenter.loadData()
        })
        mLytEmpty.visibility = View.VISIBLE
    }

    /**
     * Network error state: the reload button checks connectivity first and only shows a toast when
     * the network is still unavailable.
     */
    private fun showNetworkErrorState() {
        mLytContent.visibility = View.GONE
        singFloatView.hide()
        mLytEmpty.setDrawable(R.drawable.iv_no_signal)
        mLytEmpty.setMessage(ResourceUtils.getString(R.string.network_error))
        mLytEmpty.setFeedBackMsg(ResourceUtils.getString(R.string.reload))
        mLytEmpty.setFeedBackListener(View.OnClickListener {
            if (NetworkUtils.isNetworkAvailable(context)) {
                presenter.loadData()
            } else {
                ToastUtils.show(R.string.network_error)
            }
        })
        mLytEmpty.visibility = View.VISIBLE
    }

    /**
     * Logs show events for the three entry cards each time showEmpty runs.
     */
    private fun logSelectionExposure() {
        EventLogger.getInstance().trackShow(getPage(), "selection", null, null)
        EventLogger.getInstance().trackShow(getPage(), "artists", null, null)
        EventLogger.getInstance().trackShow(getPage(), "my_songs", null, null)
    }

    /**
     * getPage and getSource2 both report "library", the same page name passed to the click and
     * show tracking calls.
     */
    override fun getPage(): String {
        return "library"
    }

    override fun getSource2(): String? {
        return "library"
    }

    companion object {
        @JvmStatic
        fun newInstance(): LibrarySingFragment {
            return LibrarySingFragment()
        }
    }
}
