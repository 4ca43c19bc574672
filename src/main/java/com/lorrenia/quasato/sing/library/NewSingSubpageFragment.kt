/*
 * Shows a sing feed in a two-column staggered grid. The presenter's models are filtered down to
 * non-repost tweet cards and helper rows, and on the nearby tab a location prompt card is put
 * first when location is off or not granted. Loading starts when the page becomes primary and
 * user-visible, and dataLoaded keeps it to a single start. A later load runs only when the list is
 * empty and the network is up. Location requests share state between onPrimaryChanged,
 * onVisibilityChanged and the guide card, while a CoverPreloader is registered with the shared
 * tracker only between resume and pause.
 */
package com.lorrenia.quasato.sing.library

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.common.items.LoadingItemBinder.LoadingModel
import com.lorrenia.common.items.NoMoreDataItemBinder.NoMoreDataModel
import com.lorrenia.common.items.TrendSpaceBinder.TrendSpaceModel
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.scrollToItem
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.event.TrendRefreshEvent
import com.lorrenia.quasato.sing.artist.SingTrendAdapter as NewSingSubpageAdapter
import com.lorrenia.quasato.sing.bean.FLPInfo
import com.lorrenia.quasato.sing.adapter.SingFlpDelegate
import com.lorrenia.quasato.sing.library2.SingLibraryPage as NewSingSubpagePresenter
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.bean.TrendTweetImageViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.trend.adapter2.LocationGuideItem
import com.lorrenia.quasato.trend.adapter2.PopularEntryModel as TrendItemEntity
import com.lorrenia.quasato.trend.following.TrendFollowingFragment
import com.lorrenia.quasato.trend.card.TweetImageActionHandler as TrendPopularImageInteractionImpl
import com.lorrenia.quasato.trend.card.TrendTweetMusicDelegate as TrendPopularMusicInteractionImpl
import com.lorrenia.quasato.trend.card.PageLogParams as TrendPopularPublishInteractionImpl
import com.lorrenia.quasato.trend.card.TrendTweetVideoDelegate as TrendPopularVideoInteractionImpl
import com.lorrenia.quasato.trend.preload.PreloadTracker as CoverPreloadManager
import com.lorrenia.quasato.trend.preload.CoverPreloader
import com.lorrenia.quasato.trend.preload.PreloadEndEvent as PreloadRestartEvent
import com.lorrenia.quasato.trend.preload.PreloadStartEvent as PreloadStopEvent
import com.lorrenia.quasato.trend.tabchannel.TabCategoryItem
import com.lorrenia.framework.utils.CollectionUtils
import com.lorrenia.quasato.user.login.phone.ClickThrottle
import com.lorrenia.quasato.view.presenter.TweetAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Sing sub-page showing its feed in a two-column staggered grid.
 */
class NewSingSubpageFragment : TrendFollowingFragment() {

    /**
     * Set when a permission dialog is launched and cleared when a result for either request code
     * arrives, so a second request cannot start while one is pending.
     */
    private var permissionRequesting = false

    /**
     * Created in setupRecyclerAndRefresh only for a staggered layout manager; null until then,
     * which is why the preload handlers use safe calls.
     */
    private var sectionHelper: CoverPreloader? = null

    /** While true, location permission requests are suppressed. */
    private var loadingInProgress: Boolean = false

    /**
     * Time of the last permission launch; a denial arriving less than 500 ms later is handled as
     * an immediate denial in onRequestPermissionsResult.
     */
    private var lastPermissionRequestTime = 0L

    /**
     * Set just before the first loadData(true); while false, becoming primary shows the loading
     * view.
     */
    private var dataLoaded = false

    /**
     * Once true, only forced requests from the guide card launch the permission dialog again.
     */
    private var permissionRequestedOnce = false

    /** Card asking for location access, shown first in the list. */
    private val locationPromptItem = LocationGuideItem.LocationGuideModel()

    /**
     * Used for automatic requests from visibility and primary changes.
     */
    private val coarseRequestCode = 1

    /**
     * Used for requests from the guide card; only this code leads to app settings after an
     * immediate denial.
     */
    private val fineRequestCode = 2

    /**
     * Shown whenever the swipe layout is hidden, and hidden whenever it is shown.
     */
    private val nsvEmptyDelegate: View by bindView(R.id.nsv_empty)

    /**
     * Built on first use, in onViewCreated or createAdapter, reading the presenter's page name,
     * source id and source name at that moment.
     */
    private val audioPresenterLazy by lazy {
        TrendPopularMusicInteractionImpl<TrendTweetMusicAudioViewModel>(
            presenter().currentPageName, presenter().sourceId, presenter().getSourceName(),
            QuasaToApplication.getAppComponent().apiService, fragmentManager
        )
    }

    private val videoPresenterLazy by lazy {
        TrendPopularMusicInteractionImpl<TrendTweetMusicVideoViewModel>(
            presenter().currentPageName, presenter().sourceId, presenter().getSourceName(),
            QuasaToApplication.getAppComponent().apiService, fragmentManager
        )
    }

    private val videoInteractionLazy by lazy {
        TrendPopularVideoInteractionImpl(
            presenter().currentPageName, presenter().sourceId, presenter().getSourceName(),
            QuasaToApplication.getAppComponent().apiService, fragmentManager
        )
    }

    private val imagePresenterLazy by lazy {
        TrendPopularImageInteractionImpl(
            presenter().currentPageName, presenter().sourceId, presenter().getSourceName(),
            QuasaToApplication.getAppComponent().apiService, fragmentManager
        )
    }

    /**
     * Needs only the page name and source id, unlike the other card delegates.
     */
    private val publishPresenterLazy by lazy {
        TrendPopularPublishInteractionImpl(presenter().currentPageName, presenter().sourceId)
    }

    /**
     * For FLPInfo cards: exposure is logged as a data-source card, and a click opens the card's
     * action in the top activity and logs a "card" click.
     */
    private val subpageInteractionLazy by lazy {
        object : SingFlpDelegate.FlpInteraction {
            override fun onExposure(params: MutableMap<String, Any?>) {
                TrendEventLogger.logDataSourceCard(params, presenter().currentPageName, presenter().sourceId)
            }

            override fun onItemClick(flp: FLPInfo, params: MutableMap<String, Any?>) {
                DeepLinkHandler.openUrl(StateManager.getInstance().topActivity, flp.action)
                EventLogger.getInstance().click(presenter().currentPageName, "card", presenter().sourceId, params)
            }
        }
    }

    /**
     * Narrows the base presenter by a cast, which holds because createPresenter returns this type.
     */
    override fun presenter(): NewSingSubpagePresenter =
        super.presenter() as NewSingSubpagePresenter

    override fun createPresenter(): NewSingSubpagePresenter = NewSingSubpagePresenter()

    /**
     * Two vertical columns; the index methods below cast the layout manager to this type.
     */
    override fun createLayoutManager(): StaggeredGridLayoutManager =
        StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // PreloadRestartEvent resets the preloader and then preloads the visible items, while
        // PreloadStopEvent only resets it; both are delivered on the main thread and registered
        // through addDispose.
        addDispose(
            CacheManager.getInstance()
                .toObservable(PreloadRestartEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    sectionHelper?.reset()
                    sectionHelper?.preloadVisible()
                })
        )
        addDispose(
            CacheManager.getInstance()
                .toObservable(PreloadStopEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    sectionHelper?.reset()
                })
        )
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Calling each delegate getter here creates it and tags it with the page name derived from
        // the tab key.
        musicAudioImpl().setPageTag(getPageName())
        musicVideoImpl().setPageTag(getPageName())
        imageImpl().setPageTag(getPageName())
        videoImpl().setPageTag(getPageName())
        // Pull-to-refresh stays off except during scrollToTopAndRefresh; showModels turns it off
        // again.
        swipeRefreshLayout.setEnabled(false)
        addDispose(
            CacheManager.getInstance()
                .toObservable(TabRefreshEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { event ->
                    if (isVisible) {
                        // Only a visible fragment whose tab key matches the event reacts, and only
                        // when it already has items.
                        if (event.tabId == presenter().trendTab?.key) {
                            val categoryItem = adapter.data
                            if (categoryItem.isNotEmpty()) {
                                scrollToTopAndRefresh(event.refreshing)
                            }
                        }
                    }
                })
        )
        // Posts a flag event on every downward scroll.
        recyclerView.addOnScrollListener(TweetScrollListener())
    }

    override fun setupRecyclerAndRefresh() {
        super.setupRecyclerAndRefresh()
        swipeRefreshLayout.setOnRefreshListener { onRefresh() }
        val layoutManager = recyclerView.layoutManager
        // sectionHelper stays null for any other layout manager.
        if (layoutManager is StaggeredGridLayoutManager) {
            sectionHelper = CoverPreloader(layoutManager, adapter)
        }
    }

    override fun onResumeFragment() {
        super.onResumeFragment()
        // The shared tracker holds this page's preloader only while the page is resumed;
        // onPauseFragment clears it.
        CoverPreloadManager.getInstance().setPreloader(sectionHelper)
    }

    override fun onPauseFragment() {
        super.onPauseFragment()
        CoverPreloadManager.getInstance().setPreloader(null)
    }

    override fun scrollToTopAndRefresh(refresh: Boolean) {
        if (isVisible) {
            recyclerView.scrollToItem(0)
            // The 200 ms delay runs after the scroll to position 0 has been posted; with refresh
            // true the indicator shows and load-more is turned off when items exist.
            recyclerView.postDelayed({
                swipeRefreshLayout.setEnabled(refresh)
                swipeRefreshLayout.setRefreshing(refresh)
                val categoryItem = adapter.data
                if (categoryItem != null && categoryItem.size > 0) {
                    presenter().setLoadMore(false)
                }
            }, 200)
        }
    }

    override fun showModels(models: List<Any>, hasMore: Boolean) {
        swipeRefreshLayout.setRefreshing(false)
        swipeRefreshLayout.setEnabled(false)
        val data = ArrayList<Any>()
        // Only the four media types without a repost pass, plus the loading, end, entry, spacer
        // and FLPInfo rows; for example, three audio cards where one has a repost yield two rows.
        data.addAll(models.filter {
            (it is TrendTweetMusicAudioViewModel && it.repost == null)
                    || (it is TrendTweetMusicVideoViewModel && it.repost == null)
                    || (it is TrendTweetVideoViewModel && it.repost == null)
                    || (it is TrendTweetImageViewModel && it.repost == null)
                    || it is LoadingModel
                    || it is NoMoreDataModel
                    || it is TrendItemEntity
                    || it is TrendSpaceModel
                    || it is FLPInfo
        })

        // The location card goes in only when rows remain after filtering, and always at index 0,
        // which removeLocationGuide relies on.
        if (data.size > 0) {
            if (presenter().isNearbyTab()) {
                if (!PermissionUtils.isLocationEnabled(requireContext()) ||
                    !PermissionUtils.hasLocationPermission(requireContext())
                ) {
                    data.add(
                        0,
                        locationPromptItem
                    )
                }
            }
        }
        super.showModels(data, hasMore)
        // Emptiness is judged on the unfiltered models, so a list filtered down to nothing still
        // shows the grid rather than the empty view.
        if (models.isEmpty()) {
            emptyView().setVisibility(View.VISIBLE)
            swipeRefreshLayout.setVisibility(View.GONE)
        } else {
            emptyView().setVisibility(View.GONE)
            swipeRefreshLayout.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Like the other error and empty states below, this hides the grid and shows the empty view.
     */
    fun showLoadError() {
        contentContainer.showError()
        emptyView().setVisibility(View.VISIBLE)
        swipeRefreshLayout.setVisibility(View.GONE)
    }

    override fun showNetWorkError(message: String, connectMessage: String?, isRetry: Boolean?) {
        if (connectMessage != null)
            contentContainer.setWarningConnectMessage(connectMessage)
        contentContainer.showNoConnection(message)
        emptyView().setVisibility(View.VISIBLE)
        swipeRefreshLayout.setVisibility(View.GONE)
    }

    override fun showError(message: String, detail: String?, isRetry: Boolean?) {
        // Retry reloads with loadData(false), while the first load in onPrimaryChanged passes
        // true.
        contentContainer.setWarningClickListener {
            presenter().loadData(false)
        }
        contentContainer.showWarning(message)
        emptyView().setVisibility(View.VISIBLE)
        swipeRefreshLayout.setVisibility(View.GONE)
    }

    override fun showEmptyState() {
        contentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.user_profile_no_data_desc))
        contentContainer.showEmpty()
        emptyView().setVisibility(View.VISIBLE)
        swipeRefreshLayout.setVisibility(View.GONE)
    }

    fun getTabName(): String? {
        return presenter().currentPageName
    }

    /**
     * On becoming primary, clears the suppression flag, then after 50 ms asks for location on the
     * nearby tab and decides whether to load.
     */
    override fun onPrimaryChanged(isPrimary: Boolean) {
        if (isPrimary) {
            loadingInProgress = false
            if (!dataLoaded) {
                contentContainer.showLoading()
            }
            recyclerView.postDelayed({
                if (presenter().isNearbyTab()) {
                    val granted = PermissionUtils.hasLocationPermission(requireContext())
                    if (!granted) {
                        requestLocationPermission(false)
                    }
                }
                // Load when nothing was loaded yet, or reload an empty list once the network is back.
                if (!dataLoaded ||
                    (CollectionUtils.isEmpty(adapter.data) &&
                            (NetworkUtils2.isNetworkAvailable(context)))
                ) {
                    // dataLoaded is set only when userVisibleHint is true, so a page that is
                    // primary but not user-visible tries again on its next primary change.
                    if (userVisibleHint) {
                        dataLoaded = true
                        presenter().loadData(true)
                    }
                }
            }, 50)
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // Drops the guide card once location is on and granted, then asks again on the nearby tab;
        // after the first request, this unforced call does nothing.
        if (PermissionUtils.isLocationEnabled(requireContext()) &&
            PermissionUtils.hasLocationPermission(requireContext())
        ) {
            presenter().isNearbyTab().let {
                if (it) {
                    removeLocationGuide()
                }
            }
        }
        if (presenter().isNearbyTab()) {
            val granted = PermissionUtils.hasLocationPermission(requireContext())
            if (!granted) {
                requestLocationPermission(false)
            }
        }
    }

    override fun getVideoStartIndex(): Int {
            // Video range counts only fully visible items, taking the first span's first position
            // and the last span's last position; NO_POSITION when the arrays are empty.
            val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
            val firstPositions = layoutManager.findFirstCompletelyVisibleItemPositions(null)
            if (firstPositions.isEmpty()) return RecyclerView.NO_POSITION
            return firstPositions[0]
        }

    override fun getVideoEndIndex(): Int {
            val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
            val lastPositions = layoutManager.findLastCompletelyVisibleItemPositions(null)
            if (lastPositions.isEmpty()) return RecyclerView.NO_POSITION
            return lastPositions[lastPositions.size - 1]
        }

    /**
     * Music range also counts partly visible items, so it can be wider than the video range.
     */
    override fun getMusicStartIndex(): Int {
            val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
            val firstPositions = layoutManager.findFirstVisibleItemPositions(null)
            if (firstPositions.isEmpty()) return RecyclerView.NO_POSITION
            return firstPositions[0]
        }

    override fun getMusicEndIndex(): Int {
            val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
            val lastPositions = layoutManager.findLastVisibleItemPositions(null)
            if (lastPositions.isEmpty()) return RecyclerView.NO_POSITION
            return lastPositions[lastPositions.size - 1]
        }

    /**
     * Called by the swipe layout; turns off load-more and broadcasts a refresh event.
     */
    fun onRefresh() {
        presenter().setLoadMore(false)
        CacheManager.getInstance().post(TrendRefreshEvent())
    }

    override fun isVideoPreloadEnabled(): Boolean {
        return TrendFollowingFragment.allowPreloadNewSing
    }

    override fun hasMoreToLoad(): Boolean {
        val lastVisiblePosition = getLastVisibleItemPosition()
        // More loads only when the last visible row is within the final nine and the list ends in
        // a LoadingModel; with 30 rows, the last visible position must be 21 or more.
        if (lastVisiblePosition < 0 || lastVisiblePosition < adapter.data.size - 9) return false
        return adapter.data.lastOrNull() is LoadingModel
    }

    private fun musicAudioImpl(): TrendPopularMusicInteractionImpl<TrendTweetMusicAudioViewModel> = audioPresenterLazy
    private fun musicVideoImpl(): TrendPopularMusicInteractionImpl<TrendTweetMusicVideoViewModel> = videoPresenterLazy
    private fun videoImpl(): TrendPopularVideoInteractionImpl = videoInteractionLazy
    private fun imageImpl(): TrendPopularImageInteractionImpl = imagePresenterLazy
    private fun publishImpl(): TrendPopularPublishInteractionImpl = publishPresenterLazy
    private fun subpageInteraction(): SingFlpDelegate.FlpInteraction = subpageInteractionLazy

    /**
     * Creates any delegate that onViewCreated has not yet created.
     */
    override fun createAdapter(): TweetAdapter {
        return NewSingSubpageAdapter(
            musicAudioImpl(), musicVideoImpl(), videoImpl(), imageImpl(), publishImpl(),
            locationGuideClickListener, subpageInteraction(), getSourceName()
        )
    }

    override fun getPageName(): String {
        // Any other key, or no tab, gives an empty page name.
        return when (presenter().trendTab?.key) {
            "nearby" -> "sing_nearby"
            "recommend" -> "sing_recommend"
            else -> ""
        }
    }

    private val locationGuideClickListener = object : LocationGuideItem.OnGuideClickListener {
        override fun onGuideClick(view: View) {
            // Clicks that come too soon after a previous one are ignored.
            if (ClickThrottle.isTooFrequent()) {
                return
            }
            // The tag marks the close button of the guide card.
            if (view.tag == true) {
                removeLocationGuide()
            } else {
                requestLocationPermission(true)
            }
        }
    }

    private fun removeLocationGuide() {
        // notifyItemRemoved(0) matches showModels, which only inserts the card at the front.
        if (adapter.data.contains(locationPromptItem)) {
            adapter.data.remove(locationPromptItem)
            adapter.notifyItemRemoved(0)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Handles only this page's two codes: a grant of the first result calls the handler. An
        // immediate denial opens settings for the forced code only, and a slower denial marks the
        // request as done; empty results count as a denial.
        if (requestCode == coarseRequestCode || requestCode == fineRequestCode) {
            permissionRequesting = false
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onLocationPermissionHandled()
            } else if (System.currentTimeMillis() - lastPermissionRequestTime < 500) {
                // Denied right away: send the user to the app settings.
                if (requestCode == fineRequestCode) {
                    DeviceUtils2.openAppSettings(context)
                }
            } else {
                permissionRequestedOnce = true
                onLocationPermissionHandled()
            }
        }
    }

    private fun requestLocationPermission(force: Boolean) {
        // Skipped while loading is flagged or a request is pending; an unforced call goes through
        // only before the first request.
        if (loadingInProgress || permissionRequesting) {
            return
        }
        if (!permissionRequestedOnce || force) {
            permissionRequestedOnce = true
            permissionRequesting = true
            lastPermissionRequestTime = System.currentTimeMillis()
            requestPermissions(
                arrayOf(
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
                ),
                if (force) fineRequestCode else coarseRequestCode
            )
        }
    }

    fun setTabChannel(list: CopyOnWriteArrayList<TabCategoryItem>?, position: Int) {
        // Throws for a position outside a non-null list; a null list clears the tab, which makes
        // getPageName return an empty name.
        presenter().trendTab = list?.get(position)
    }

    /**
     * While true, requestLocationPermission returns early; onPrimaryChanged resets it to false.
     */
    fun updateLoadingInProgress(loadingInProgress: Boolean) {
        this.loadingInProgress = loadingInProgress
    }

    private fun emptyView(): View { return nsvEmptyDelegate }

    private fun onLocationPermissionHandled() {
    }

    fun setPlayDataSource(playDataSource: String) {
        // No-op on this page.
    }

    override fun getLayoutResId(): Int = R.layout.fragment_sing_subpage_new

    fun isRefreshEnabled(): Boolean {
        return false
    }

    /**
     * tabId is matched against the presenter's tab key, and refreshing decides whether the refresh
     * indicator shows.
     */
    class TabRefreshEvent(val tabId: String, val refreshing: Boolean)

    companion object {
        fun newInstance(): NewSingSubpageFragment = NewSingSubpageFragment()
    }
}
