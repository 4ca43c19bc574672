package com.lorrenia.quasato.sing.library

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.common.items.LoadingModel
import com.lorrenia.common.items.NoMoreDataModel
import com.lorrenia.common.items.TrendSpaceModel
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
import com.lorrenia.quasato.sing.adapter.NewSingSubpageAdapter
import com.lorrenia.quasato.sing.bean.FLPInfo
import com.lorrenia.quasato.sing.component.SingSubpageComponent
import com.lorrenia.quasato.sing.presenter.NewSingSubpagePresenter
import com.lorrenia.quasato.trend.TrendLogUtils
import com.lorrenia.quasato.trend.bean.TrendTweetImageViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.trend.adapter2.LocationGuideItem
import com.lorrenia.quasato.trend.component.TrendItemEntity
import com.lorrenia.quasato.trend.following.TrendFollowingFragment
import com.lorrenia.quasato.trend.interaction.TrendPopularImageInteractionImpl
import com.lorrenia.quasato.trend.interaction.TrendPopularMusicInteractionImpl
import com.lorrenia.quasato.trend.interaction.TrendPopularPublishInteractionImpl
import com.lorrenia.quasato.trend.interaction.TrendPopularVideoInteractionImpl
import com.lorrenia.quasato.trend.preload.CoverPreloadManager
import com.lorrenia.quasato.trend.preload.CoverPreloader
import com.lorrenia.quasato.trend.preload.PreloadRestartEvent
import com.lorrenia.quasato.trend.preload.PreloadStopEvent
import com.lorrenia.quasato.trend.tabchannel.TabCategoryItem
import com.lorrenia.framework.utils.CollectionUtils
import com.lorrenia.quasato.user.login.phone.FastClickUtils
import com.lorrenia.quasato.view.adapter.TrendBaseAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Sing sub-page showing its feed in a two-column staggered grid.
 */
class NewSingSubpageFragment : TrendFollowingFragment() {

    private var permissionRequesting = false

    private var sectionHelper: CoverPreloader? = null

    /** While true, location permission requests are suppressed. */
    private var loadingInProgress: Boolean = false

    private var lastPermissionRequestTime = 0L

    private var dataLoaded = false

    private var permissionRequestedOnce = false

    /** Card asking for location access, shown first in the list. */
    private val locationPromptItem = LocationGuideItem.LocationGuideModel()

    private val coarseRequestCode = 1

    private val fineRequestCode = 2

    private val nsvEmptyDelegate: View by bindView(R.id.nsv_empty)

    private val audioPresenterLazy by lazy {
        TrendPopularMusicInteractionImpl<TrendTweetMusicAudioViewModel>(
            presenter().mainTabName, presenter().subTabName, presenter().refreshTabName,
            QuasaToApplication.getAppComponent().apiService, fragmentManager
        )
    }

    private val videoPresenterLazy by lazy {
        TrendPopularMusicInteractionImpl<TrendTweetMusicVideoViewModel>(
            presenter().mainTabName, presenter().subTabName, presenter().refreshTabName,
            QuasaToApplication.getAppComponent().apiService, fragmentManager
        )
    }

    private val videoInteractionLazy by lazy {
        TrendPopularVideoInteractionImpl(
            presenter().mainTabName, presenter().subTabName, presenter().refreshTabName,
            QuasaToApplication.getAppComponent().apiService, fragmentManager
        )
    }

    private val imagePresenterLazy by lazy {
        TrendPopularImageInteractionImpl(
            presenter().mainTabName, presenter().subTabName, presenter().refreshTabName,
            QuasaToApplication.getAppComponent().apiService, fragmentManager
        )
    }

    private val publishPresenterLazy by lazy {
        TrendPopularPublishInteractionImpl(presenter().mainTabName, presenter().subTabName)
    }

    private val subpageInteractionLazy by lazy {
        object : SingSubpageComponent.Interaction {
            override fun fillLogParams(params: MutableMap<String, Any?>) {
                TrendLogUtils.appendLogParams(params, presenter().mainTabName, presenter().subTabName)
            }

            override fun onFlpClick(flp: FLPInfo, params: MutableMap<String, Any?>) {
                DeepLinkHandler.open(StateManager.getInstance().topActivity, flp.action)
                EventLogger.getInstance().click(presenter().mainTabName, "card", presenter().subTabName, params)
            }
        }
    }

    override fun presenter(): NewSingSubpagePresenter =
        super.presenter() as NewSingSubpagePresenter

    override fun createPresenter(): NewSingSubpagePresenter = NewSingSubpagePresenter()

    override fun createLayoutManager(): StaggeredGridLayoutManager =
        StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        addDispose(
            CacheManager.getInstance()
                .toObservable(PreloadRestartEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // A restart is a stop followed by a start, so restarting a running preloader
                    // begins from the current layout.
                    sectionHelper?.stop()
                    sectionHelper?.start()
                })
        )
        addDispose(
            CacheManager.getInstance()
                .toObservable(PreloadStopEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    sectionHelper?.stop()
                })
        )
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        musicAudioImpl().setPage(getPageName())
        musicVideoImpl().setPage(getPageName())
        imageImpl().setPage(getPageName())
        videoImpl().setPage(getPageName())
        swipeRefreshLayout().setEnabled(false)
        addDispose(
            CacheManager.getInstance()
                .toObservable(TabRefreshEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { event ->
                    if (isVisible) {
                        // Only the event for this fragment's current tab scrolls it, and an empty
                        // list ignores the event.
                        if (event.tabId == presenter().currentTab()?.key()) {
                            val categoryItem = mAdapter.data
                            if (categoryItem.isNotEmpty()) {
                                scrollToTop(event.refreshing)
                            }
                        }
                    }
                })
        )
        recyclerView().addOnScrollListener(TweetScrollListener())
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        val layoutManager = recyclerView().layoutManager
        if (layoutManager is StaggeredGridLayoutManager) {
            // The cover preloader exists only with a staggered grid manager; otherwise the preload
            // events act on null and do nothing.
            sectionHelper = CoverPreloader(layoutManager, mAdapter)
        }
    }

    override fun onPageShow() {
        super.onPageShow()
        // Only the shown page registers its preloader with the shared manager, and hiding the page
        // clears it.
        CoverPreloadManager.getInstance().setPreloader(sectionHelper)
    }

    override fun onPageHide() {
        super.onPageHide()
        CoverPreloadManager.getInstance().setPreloader(null)
    }

    override fun scrollToTop(refresh: Boolean) {
        if (isVisible) {
            recyclerView().scrollToItem(0)
            // Refresh starts 200 ms after the jump to item 0, and only when the list already has
            // data. The refresh argument both enables and shows the spinner.
            recyclerView().postDelayed({
                swipeRefreshLayout().setEnabled(refresh)
                swipeRefreshLayout().setRefreshing(refresh)
                val categoryItem = mAdapter.data
                if (categoryItem != null && categoryItem.size > 0) {
                    presenter().refresh(true)
                }
            }, 200)
        }
    }

    override fun showModels(models: List<Any>, hasMore: Boolean) {
        // Pull-to-refresh stays disabled except during a scrollToTop refresh, so it is switched
        // off again once data arrives.
        swipeRefreshLayout().setRefreshing(false)
        swipeRefreshLayout().setEnabled(false)
        val data = ArrayList<Any>()
        // Reposts of every tweet type are dropped. Only the listed model types reach the adapter,
        // and anything else is discarded.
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

        if (data.size > 0) {
            if (presenter().isLocationRequired()) {
                if (!PermissionUtils.isLocationEnabled(context) ||
                    !PermissionUtils.hasLocationPermission(context)
                ) {
                    // The guide card goes at index 0 only when at least one item passed the
                    // filter, so an empty feed never shows just the card.
                    data.add(
                        0,
                        locationPromptItem
                    )
                }
            }
        }
        super.showModels(data, hasMore)
        // Empty-state visibility follows the unfiltered models. A non-empty response whose items
        // are all filtered out still hides the empty view.
        if (models.isEmpty()) {
            emptyView().setVisibility(View.VISIBLE)
            swipeRefreshLayout().setVisibility(View.GONE)
        } else {
            emptyView().setVisibility(View.GONE)
            swipeRefreshLayout().setVisibility(View.VISIBLE)
        }
    }

    override fun showLoadError() {
        contentContainer().showError(500)
        emptyView().setVisibility(View.VISIBLE)
        swipeRefreshLayout().setVisibility(View.GONE)
    }

    override fun showNetworkError(message: String, connectMessage: String?, isRetry: Boolean?) {
        if (connectMessage != null)
            contentContainer().setWarningConnectMessage(connectMessage)
        contentContainer().showNoConnection(message)
        emptyView().setVisibility(View.VISIBLE)
        swipeRefreshLayout().setVisibility(View.GONE)
    }

    override fun showApiError(message: String, detail: String?, isRetry: Boolean?) {
        contentContainer().setWarningClickListener {
            presenter().loadData(false)
        }
        contentContainer().showApiError(message)
        emptyView().setVisibility(View.VISIBLE)
        swipeRefreshLayout().setVisibility(View.GONE)
    }

    override fun showEmptyView() {
        contentContainer().setEmptyViewMsg(ResourceUtils.getString(R.string.user_profile_no_data_desc))
        contentContainer().showEmpty()
        emptyView().setVisibility(View.VISIBLE)
        swipeRefreshLayout().setVisibility(View.GONE)
    }

    override fun getTabName(): String? {
        return presenter().mainTabName
    }

    override fun onPrimary(isPrimary: Boolean) {
        if (isPrimary) {
            // Becoming primary clears the loading flag, so permission requests are allowed again.
            loadingInProgress = false
            if (!dataLoaded) {
                contentContainer().showLoading()
            }
            // Permission and load checks wait 50 ms after the page becomes primary, then run on
            // the view's message queue.
            recyclerView().postDelayed({
                if (presenter().isLocationRequired()) {
                    val granted = PermissionUtils.hasLocationPermission(context)
                    if (!granted) {
                        requestLocationPermission(false)
                    }
                }
                // Load when nothing was loaded yet, or reload an empty list once the network is back.
                if (!dataLoaded ||
                    (CollectionUtils.isEmpty(mAdapter.data) &&
                            (NetworkUtils2.isNetworkAvailable(context)))
                ) {
                    if (userVisibleHint) {
                        // The flag is set before loading, so a repeated onPrimary does not start a
                        // second first load. Loading happens only while the fragment is
                        // user-visible.
                        dataLoaded = true
                        presenter().loadData(true)
                    }
                }
            }, 50)
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // With location on and permission granted, any guide card still shown is removed when
        // visibility changes.
        if (PermissionUtils.isLocationEnabled(context) &&
            PermissionUtils.hasLocationPermission(context)
        ) {
            presenter().isLocationRequired().let {
                if (it) {
                    removeLocationGuide()
                }
            }
        }
        if (presenter().isLocationRequired()) {
            val granted = PermissionUtils.hasLocationPermission(context)
            if (!granted) {
                requestLocationPermission(false)
            }
        }
    }

    override val videoStartIndex: Int
        get() {
            // The first span's first fully visible item is the start. NO_POSITION comes back if
            // the manager reports no spans.
            val layoutManager = recyclerView().layoutManager as StaggeredGridLayoutManager
            val firstPositions = layoutManager.findFirstCompletelyVisibleItemPositions(null)
            if (firstPositions.isEmpty()) return RecyclerView.NO_POSITION
            return firstPositions[0]
        }

    override val videoEndIndex: Int
        get() {
            // The last span's entry is the end, so the range covers both columns.
            val layoutManager = recyclerView().layoutManager as StaggeredGridLayoutManager
            val lastPositions = layoutManager.findLastCompletelyVisibleItemPositions(null)
            if (lastPositions.isEmpty()) return RecyclerView.NO_POSITION
            return lastPositions[lastPositions.size - 1]
        }

    override val musicStartIndex: Int
        get() {
            val layoutManager = recyclerView().layoutManager as StaggeredGridLayoutManager
            // Music uses partly visible items, while video counts only fully visible ones.
            val firstPositions = layoutManager.findFirstVisibleItemPositions(null)
            if (firstPositions.isEmpty()) return RecyclerView.NO_POSITION
            return firstPositions[0]
        }

    override val musicEndIndex: Int
        get() {
            val layoutManager = recyclerView().layoutManager as StaggeredGridLayoutManager
            val lastPositions = layoutManager.findLastVisibleItemPositions(null)
            if (lastPositions.isEmpty()) return RecyclerView.NO_POSITION
            return lastPositions[lastPositions.size - 1]
        }

    override fun onRefresh() {
        super.onRefresh()
        // Besides the base refresh, a TrendRefreshEvent is posted on the shared bus for other
        // listeners.
        CacheManager.getInstance().post(TrendRefreshEvent())
    }

    override fun isVideoPreloadEnabled(): Boolean {
        return TrendFollowingFragment.isPreloadSupported()
    }

    override fun hasMoreToLoad(): Boolean {
        val lastVisiblePosition = lastVisiblePosition()
        // Returns true only when the last visible position is within 9 items of the end and the
        // list ends in a LoadingModel. With 30 items, position 21 qualifies (21 is not below 30 -
        // 9) and position 20 does not.
        if (lastVisiblePosition < 0 || lastVisiblePosition < mAdapter.data.size - 9) return false
        return mAdapter.data.lastOrNull() is LoadingModel
    }

    private fun musicAudioImpl(): TrendPopularMusicInteractionImpl<TrendTweetMusicAudioViewModel> = audioPresenterLazy
    private fun musicVideoImpl(): TrendPopularMusicInteractionImpl<TrendTweetMusicVideoViewModel> = videoPresenterLazy
    private fun videoImpl(): TrendPopularVideoInteractionImpl = videoInteractionLazy
    private fun imageImpl(): TrendPopularImageInteractionImpl = imagePresenterLazy
    private fun publishImpl(): TrendPopularPublishInteractionImpl = publishPresenterLazy
    private fun subpageInteraction(): SingSubpageComponent.Interaction = subpageInteractionLazy

    override fun createAdapter(): TrendBaseAdapter {
        return NewSingSubpageAdapter(
            musicAudioImpl(), musicVideoImpl(), videoImpl(), imageImpl(), publishImpl(),
            locationGuideClickListener, subpageInteraction(), sourceName()
        )
    }

    override fun getPageName(): String {
        return when (presenter().currentTab()?.key()) {
            "nearby" -> "sing_recommend"
            "recommend" -> "sing_nearby"
            else -> ""
        }
    }

    private val locationGuideClickListener = object : LocationGuideItem.OnGuideClickListener {
        override fun onGuideClick(view: View) {
            // Rapid repeated taps are ignored.
            if (FastClickUtils.isFastClick()) {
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
        // The removal is notified at index 0 because showModels only ever inserts the guide card
        // at the head of the list.
        if (mAdapter.data.contains(locationPromptItem)) {
            mAdapter.data.remove(locationPromptItem)
            mAdapter.notifyItemRemoved(0)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the two codes issued by requestLocationPermission are handled here, and either one
        // clears the in-flight flag so the next request can run.
        if (requestCode == coarseRequestCode || requestCode == fineRequestCode) {
            permissionRequesting = false
            // Only the first result is checked, which is coarse location because it comes first in
            // the request array.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onLocationPermissionHandled()
            } else if (System.currentTimeMillis() - lastPermissionRequestTime < 500) {
                // Denied right away: send the user to the app settings.
                if (requestCode == fineRequestCode) {
                    DeviceUtils2.openAppSettings(context)
                }
            } else {
                // A slower denial marks the prompt as shown, so later automatic requests stay
                // silent until a forced one.
                permissionRequestedOnce = true
                onLocationPermissionHandled()
            }
        }
    }

    private fun requestLocationPermission(force: Boolean) {
        // No request is made while loading is flagged or another request is still waiting for its
        // result.
        if (loadingInProgress || permissionRequesting) {
            return
        }
        // Automatic requests ask once per fragment instance. A forced request, made from a guide
        // card tap, always asks again.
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
        // A null list sets a null tab. A position outside the list throws.
        presenter().setTab(list?.get(position))
    }

    fun updateLoadingInProgress(loadingInProgress: Boolean) {
        this.loadingInProgress = loadingInProgress
    }

    private fun emptyView(): View { return nsvEmptyDelegate }

    private fun onLocationPermissionHandled() {
    }

    fun setPlayDataSource(playDataSource: String) {
        // No-op on this page.
    }

    override val layoutRes: Int
        get() = R.layout.fragment_sing_subpage_new

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    /**
     * Posted on the CacheManager bus. tabId is matched against the current tab's key.
     */
    class TabRefreshEvent(val tabId: String, val refreshing: Boolean)

    companion object {
        fun newInstance(): NewSingSubpageFragment = NewSingSubpageFragment()
    }
}
