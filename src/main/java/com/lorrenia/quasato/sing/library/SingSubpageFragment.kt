/*
 * Shows one tab of the sing library as a multi-type list of songs, recordings and native ads, and
 * routes taps on those rows to recording, playback, deep links or song detail. The tab list and
 * index arrive through loadTabs or saved state and pass through applyTabs, which sets the page key
 * used for logging and the presenter's current tab. The lazily created SingSubpagePresenter loads
 * data and calls back showPage, showEmpty, hideLoading, showMessage and showLoading, which switch
 * between the list, the no-data layout and the error layout. CacheManager events for playback,
 * song unlocks and tab refreshes rebind the adapter or start a refresh.
 */
package com.lorrenia.quasato.sing.library

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorrenia.framework.base.PresenterFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.framework.log.LogManager
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.recorderinterfacelib.RecorderBridge
import com.lorrenia.quasato.R
import com.lorrenia.quasato.break_.launch.RecordingLauncher
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper
import com.lorrenia.quasato.event.FeatureFlag
import com.lorrenia.quasato.event.RefreshFinishedEvent
import com.lorrenia.quasato.event.SingPageShownEvent
import com.lorrenia.quasato.event.TitleHolder
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.collab.ListContract
import com.lorrenia.quasato.general.jump.ScoreUtils
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView
import com.lorrenia.quasato.singsong.NewSingSongBinder
import com.lorrenia.quasato.nativead.NativeAdInserter
import com.lorrenia.quasato.nativead.bean.NativeAdBean
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.event.PlayEpisode
import com.lorrenia.quasato.player.event.PlayGroup
import com.lorrenia.quasato.player.event.PlaySection
import com.lorrenia.quasato.sing.SingSubpagePresenter
import com.lorrenia.quasato.sing.bean.SongBean
import com.lorrenia.quasato.sing.bean.TabBean
import com.lorrenia.quasato.sing.collab.BaseSingBinder
import com.lorrenia.quasato.sing.collab.NativeAdBinder
import com.lorrenia.quasato.sing.collab.RecordingBinder
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

class SingSubpageFragment : PresenterFragment(), View.OnClickListener, LogRecordSource, ListContract.ListView2<Any>, NativeAdBinder.AdCloseListener, BaseSingBinder.ItemActionListener {

    /**
     * Binders are registered on this adapter in onViewCreated, and showPage sets its items; the
     * ad-close and event handlers read the adapter's items, not the items field.
     */
    private val adapter: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * Last list given to showPage, null before the first page. It drives the empty checks and the
     * row index used in onItemAction.
     */
    private var items: List<Any>? = null
    private var recyclerView: TypeRecyclerView? = null
    /**
     * Set only by a matching TabRefreshEvent. While true, hideLoading shows the swipe spinner
     * instead of the recycler's own refresh; showEmpty clears it.
     */
    private var refreshing = false
    private var presenter: ListContract.ListCallback? = null
    /**
     * Page name for logging: "collab" and "my_songs" are used as they are, any other key gets the
     * "library:" prefix.
     */
    private var tabKey: String? = null
    private var tabs: CopyOnWriteArrayList<TabBean>? = null
    /**
     * -1 means no tab has been applied yet; onCreate then falls back to the saved "pos".
     */
    private var position = -1
    private var tabsApplied = false
    /**
     * Lazy, so a single inserter is built and shared by the presenter and the recycler view.
     */
    private val nativeAdPagerLazy = lazy { NativeAdInserter.Factory.createSequential() }
    /**
     * Empty by default. When set, played recordings get a trend log carrying it, and it is passed
     * on when opening song detail.
     */
    private var playDatasource = ""

    private var lytEmpty: View? = null
    private var lytEmptyNoData: View? = null
    private var llNodataRefresh: View? = null
    private var tvMessage: TextView? = null
    private var iconEmpty: View? = null
    private var lytSubEmpty: View? = null
    private var ivLoadingError: ImageView? = null
    /**
     * Resolved from the fragment's view, so it may only be touched after onCreateView has
     * returned.
     */
    private val swipeRefreshLayoutProperty: SwipeRefreshLayout by bindView(R.id.csr_root)

    private val nativeAdPager: NativeAdInserter
        get() = nativeAdPagerLazy.value

    /**
     * The presenter field is only filled here, since setPresenter ignores its argument, so the
     * cast always meets a SingSubpagePresenter. applyTabs calls this from onCreate or loadTabs,
     * which can create the presenter before any view exists.
     */
    override fun getPresenter(): SingSubpagePresenter {
        if (presenter == null) {
            presenter = SingSubpagePresenter(this@SingSubpageFragment, nativeAdPager)
        }
        return presenter as SingSubpagePresenter
    }

    /**
     * Empty until a tab has been applied.
     */
    override fun getPage(): String = tabKey ?: ""

    override fun getSource2(): String = getPage()

    /**
     * When called before onCreate, the values stay in the fields; onCreate then sees a position
     * other than -1 and keeps them over saved state.
     */
    fun loadTabs(list: CopyOnWriteArrayList<TabBean>?, position: Int) {
        applyTabs(list, position)
    }

    fun setPlayDatasource(playDatasource: String) {
        this.playDatasource = playDatasource
    }

    /**
     * Deliberately empty; getPresenter builds the only presenter.
     */
    override fun setPresenter(presenter: ListContract.ListCallback) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fields set by loadTabs win over the bundle. A restored list is copied into a
        // CopyOnWriteArrayList to match the field type.
        val tabs = tabs ?: savedInstanceState?.getParcelableArrayList<TabBean>("tabs")?.run { CopyOnWriteArrayList(this) }
        // Example: position still -1 and saved pos 2 gives 2; with no bundle it stays -1.
        val pos = if (position == -1) savedInstanceState?.getInt("pos") ?: -1 else position
        applyTabs(tabs, pos)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getContentLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById<View>(R.id.rcc_list) as TypeRecyclerView
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@SingSubpageFragment.context)
            setLoadMoreBesideNum(15)
            // Pull-to-load-more from the list is forwarded to the presenter's onRefresh through a
            // weak reference; onDestroyView detaches it.
            setLoadingListener(LoadingListener(getPresenter()))
            // context!! requires the fragment to be attached. Each data class maps to its binder,
            // and this fragment is passed as the ad-close and item-action listener.
            this@SingSubpageFragment.adapter.register(NativeAdBean::class.java, NativeAdBinder(this@SingSubpageFragment.context!!, this@SingSubpageFragment))
            this@SingSubpageFragment.adapter.register(Recordings::class.java, RecordingBinder(this@SingSubpageFragment.context!!, this@SingSubpageFragment))
            // getPage() and getSource2() are read once here, so the song binder logs with the tab
            // applied before the view was created.
            this@SingSubpageFragment.adapter.register(SongBean::class.java, NewSingSongBinder(this@SingSubpageFragment.context!!, this@SingSubpageFragment, getPage(), getSource2()))
            setAdapter(this@SingSubpageFragment.adapter)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Once scrolling settles, the rows now on screen are rebound and logs flushed.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportVisibleItems()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Emitted on every downward scroll callback, not once per gesture.
                    if (dy > 0) {
                        CacheManager.getInstance()
                            .emit(FeatureFlag(true))
                    }
                }
            })
            nativeAdPager.setRecyclerView(this)
        }
        lytEmpty = view.findViewById(R.id.lyt_empty)
        lytEmptyNoData = view.findViewById(R.id.lyt_empty_no_data)
        llNodataRefresh = view.findViewById(R.id.ll_nodata_refresh)
        tvMessage = view.findViewById(R.id.tv_message_2)
        iconEmpty = view.findViewById(R.id.icon_empty)
        lytSubEmpty = view.findViewById(R.id.lyt_sub_empty)
        ivLoadingError = view.findViewById(R.id.iv_loading_error)
        llNodataRefresh?.setOnClickListener(this)
        // Stays disabled until hideLoading runs during a tab refresh; showEmpty disables it again.
        swipeRefreshLayoutProperty.isEnabled = false
        // Moves the spinner's start offset up by 10 pixels and keeps the end offset.
        swipeRefreshLayoutProperty.setProgressViewOffset(
            false,
            swipeRefreshLayoutProperty.progressViewStartOffset - 10,
            swipeRefreshLayoutProperty.progressViewEndOffset
        )
        swipeRefreshLayoutProperty.setColorSchemeColors(ResourceUtils.getColor2(R.color.common_base_color))
        subscribeEvents()
    }

    private fun subscribeEvents() {
        // Each subscription is handed to addDisposable and observed on the main thread, because
        // every handler touches the adapter.
        addDisposable(CacheManager.getInstance()
            .observe(PlayGroup::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { adapter.notifyDataSetChanged() })
        // Section and episode changes rebind every row; exceptions from the rebind are swallowed,
        // printed only for sections.
        addDisposable(CacheManager.getInstance()
            .observe(PlaySection::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                try {
                    adapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }))
        addDisposable(CacheManager.getInstance()
            .observe(PlayEpisode::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                try {
                    adapter.notifyDataSetChanged()
                } catch (e: Exception) {
                }
            }))
        // event.title is compared with song ids. Each matching song is flagged as unlocked and the
        // whole list is rebound once per match.
        addDisposable(CacheManager.getInstance()
            .observe(TitleHolder::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                try {
                    val adapterItems = adapter.items
                    if (adapterItems != null) {
                        val list = adapterItems
                        list.forEach {
                            if (it is SongBean && it.id == event.title) {
                                it.isUnlockVipSongPlayad = true
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            })
        // Acts only when the event names this fragment's current tab and a page is already shown;
        // otherwise the event is ignored.
        addDisposable(CacheManager.getInstance()
            .observe(NewSingSubpageFragment.TabRefreshEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.tabId == tabs?.getOrNull(position)?.key && !CollectionUtils.isNullOrEmpty(items)) {
                    // Makes hideLoading use the swipe spinner for this refresh.
                    refreshing = true
                    recyclerView?.scrollToPosition(0)
                    getPresenter().onRefresh()
                }
            })
    }

    /**
     * Rebinds the holders on screen with an empty payload list so their binders run again, then
     * flushes pending logs.
     */
    private fun reportVisibleItems() {
        recyclerView?.run {
            val layoutManager = layoutManager as? LinearLayoutManager
            if (layoutManager != null) {
                val start = layoutManager.findFirstVisibleItemPosition()
                // Example: first visible 3, last 7, itemCount 6 gives 3..6. Positions with no
                // holder or no model are skipped.
                val end = Math.min(
                    layoutManager.findLastVisibleItemPosition(),
                    this@SingSubpageFragment.adapter.itemCount
                )
                // Both positions are -1 when nothing is laid out; then nothing is rebound and
                // nothing is flushed.
                if (start >= 0 && end >= 0) {
                    for (visible in start..end) {
                        val model = this@SingSubpageFragment.adapter.items?.let { CollectionUtils.getItemAt(it, visible) }
                        val holder = findViewHolderForAdapterPosition(visible)
                        if (holder != null && model != null) {
                            this@SingSubpageFragment.adapter.onBindViewHolder(holder, visible, mutableListOf())
                        }
                    }
                    LogManager.flushLogs()
                }
            }
        }
    }

    override fun onSaveInstanceState(state: Bundle) {
        super.onSaveInstanceState(state)
        // Copied to an ArrayList because the Bundle API takes one; onCreate reads both keys back.
        state.putParcelableArrayList("tabs", tabs?.let { ArrayList<TabBean>(it) })
        state.putInt("pos", position)
    }

    override fun onResume() {
        super.onResume()
        // Keeps the presenter's has-more state in step each time the page resumes.
        getPresenter().syncHasMore()
    }

    override fun onDestroyView() {
        // The presenter is destroyed and the loading listener cleared before the base class tears
        // down the view.
        getPresenter().destroy()
        recyclerView?.setLoadingListener(null)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The presenter is told to refresh before the fragment goes away.
        getPresenter().notifyRefresh()
        super.onDestroy()
    }

    fun getTabName(): String? {
        val currentTab = getPresenter().currentTab
        return currentTab?.name
    }

    /**
     * Becoming visible always refreshes. Becoming hidden refreshes only the "my_songs" tab, and
     * only with a valid position, then always calls loadMore. Example: three tabs, position 1
     * keyed "my_songs", hidden: onRefresh then loadMore.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            val tabSize = tabs?.size ?: 0
            if (position >= 0 && tabSize > position) {
                val isMy = (tabs?.get(position)?.key == "my_songs")
                if (isMy) {
                    getPresenter().onRefresh()
                }
            }
        } else {
            getPresenter().onRefresh()
        }
        if (!isVisibleToUser) {
            getPresenter().loadMore()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // With a connection, this retries the load; without one, it opens device settings.
            R.id.ll_nodata_refresh -> if (NetworkUtils2.isConnectedToMobileOrWifi(context)) {
                getPresenter().onRefresh()
            } else {
                DeviceUtils2.openSettings(context)
            }
        }
    }

    /**
     * Stores the page, stops the recycler's loading state and shows either the list or the empty
     * state. The adapter is refreshed in both cases.
     */
    override fun showPage(datas: List<Any>) {
        items = datas
        recyclerView?.setIsNeedLoading(false)
        if (CollectionUtils.isNullOrEmpty(items)) {
            updateEmptyView()
        } else {
            lytEmptyNoData?.visibility = View.GONE
            swipeRefreshLayoutProperty.visibility = View.VISIBLE
        }
        adapter.setItems(datas)
        adapter.notifyDataSetChanged()
        // Pull refresh is turned off once a non-empty page is shown for any tab except "my_songs".
        if (datas.isNotEmpty() && tabs?.get(position)?.key != "my_songs") {
            recyclerView?.setPullRefreshEnabled(false)
        }
        // Posted so the report runs after the new rows are laid out.
        recyclerView?.post {
            reportVisibleItems()
        }
        // Announces the shown page after a 1500 ms delay.
        MainThreadUtils.getMainHandler().postDelayed({
            CacheManager.getInstance().emit(SingPageShownEvent())
        }, 1500)
    }

    /**
     * Runs only when the adapter's items are a mutable list. After removal the rows from position
     * to the end are rebound; example: 10 items left, position 4 rebinds 4..9.
     */
    override fun onAdClosed(position: Int) {
        (adapter.items as? MutableList<Any?>)?.apply {
            remove(get(position))
            adapter.notifyItemRemoved(position)
            adapter.notifyItemRangeChanged(position, size - position)
        }
    }

    /**
     * Brings back the list container. During a tab refresh it shows the swipe spinner, otherwise
     * it starts the recycler's own refresh.
     */
    override fun hideLoading() {
        lytEmptyNoData?.visibility = View.GONE
        lytEmpty?.visibility = View.GONE
        swipeRefreshLayoutProperty.visibility = View.VISIBLE
        if (refreshing) {
            swipeRefreshLayoutProperty.isEnabled = true
            swipeRefreshLayoutProperty.isRefreshing = true
        } else {
            recyclerView?.apply {
                setIsNeedLoading(true)
                autoRefresh()
            }
        }
    }

    /**
     * Ends every refresh indicator. RefreshFinishedEvent is emitted only when a tab-triggered
     * refresh was running.
     */
    override fun showEmpty() {
        if (refreshing) CacheManager.getInstance().emit(RefreshFinishedEvent())
        refreshing = false
        swipeRefreshLayoutProperty.isEnabled = false
        swipeRefreshLayoutProperty.isRefreshing = false
        recyclerView?.stopRefresh()
    }

    /**
     * Three cases: rows exist, so show the list; online with no rows, so show the no-data layout;
     * offline, so show the network error through showLoading.
     */
    private fun updateEmptyView() {
        if (items?.isNotEmpty() == true) {
            swipeRefreshLayoutProperty.visibility = View.VISIBLE
            lytEmpty?.visibility = View.GONE
            lytEmptyNoData?.visibility = View.GONE
        } else if (NetworkUtils2.isConnectedToMobileOrWifi(context)) {
            swipeRefreshLayoutProperty.visibility = View.GONE
            lytEmptyNoData?.visibility = View.VISIBLE
            lytEmpty?.visibility = View.GONE
        } else {
            showLoading()
        }
    }

    /**
     * The flag is ignored; only the recycler's load-more state is reset.
     */
    override fun setRefreshing5(isRefreshing: Boolean) {
        recyclerView?.resetLoadMore()
    }

    /**
     * The message text is ignored; the no-content error state is shown instead.
     */
    override fun showMessage(errMsg: String) {
        showErrorState()
    }

    override fun showLoading() {
        // Passing true selects the network-error text and the no-signal icon.
        showErrorState(true)
    }

    override fun <T : BaseSingBinder<*, *>, E : Parcelable> onItemAction(view: View, binderType: Class<T>, parcelableObj: E?) {
        if (parcelableObj == null) return
        // Row index for logs. It is -1 when the object is not in items and 0 when no page has been
        // shown.
        val index = items?.indexOf(parcelableObj) ?: 0
        if (binderType == RecordingBinder::class.java) {
            val obj = parcelableObj as Recordings
            if (view.id == R.id.ll_sing_button) {
                // The page source is registered with the recorder bridge before recording starts.
                RecorderBridge.initPageSource(getPage(), getSource2(), index)
                RecordingLauncher.launchRecording(context, obj, index, this)
                EventLogger.getInstance().logEvent(getPage(), "enter_recording", getSource2(), mapOf("song_id" to obj.song.id, "index" to index, "form" to "join"))
            } else {
                // Any other tap on a recording plays it. The trend log is attached only when a
                // play datasource was set.
                val option = PlayOptions.createFromLog(LogRecordBean.obtain(getPage(), getSource2(), index))
                if (playDatasource.isNotEmpty()) {
                    option.trendLog =
                        TweetTrendLogBean(playDatasource, "-1", -1, "", "")
                }
                PlayerFacade.playRecording(obj, option, getSource2())
            }
        } else if (binderType == NewSingSongBinder::class.java) {
            val bean = parcelableObj as SongBean
            // Made mutable so LogBypassBean can add its entries before logging.
            val logMap = mapOf<String, Any?>("song_id" to bean.id, "index" to index, "form" to "sing").toMutableMap()
            LogBypassBean(bean.rInfo, getPage(), index.toString()).putInto(logMap)
            when (view.id) {
                R.id.ll_sing_button -> {
                    RecorderBridge.initPageSource(getPage(), getSource2(), index)
                    val recordings = Recordings()
                    recordings.song = parcelableObj
                    recordings.rInfo = bean.rInfo
                    RecordingLauncher.launchRecordingWithLog(
                        context,
                        recordings,
                        -1L,
                        index,
                        this,
                        null,
                        null,
                        false,
                        false,
                        LogBypassBean(bean.rInfo, getPage(), index.toString())
                    )
                    EventLogger.getInstance()
                        .logEvent(getPage(), "sing_button", getSource2(), logMap)
                }
                R.id.iv_play_state -> {
                    // Only the first ranked recording is used; an empty list is ignored like a
                    // missing one.
                    val firstRecording = bean.rankList?.firstOrNull()
                    if (firstRecording != null) {
                        val isplay: String
                        // Works as a toggle. If playback is active or its duration unknown and the
                        // current item is this recording, the tap pauses; otherwise it plays now
                        // with a trend log.
                        if ((QuasaToPlayerController.getInstance().isPlaybackActive || QuasaToPlayerController.getInstance().isDurationUnknown) &&
                            PlayerFacade.getCurrentItem()?.isSameRecording(firstRecording.recording.id) == true) {
                            QuasaToPlayerController.getInstance().pause()
                            isplay = "pause"
                        } else {
                            val option = PlayOptions.createFromLog(LogRecordBean.obtain(getPage(), getSource2(), index))
                            // The tab key comes from getCurrentTabKey, lowercased, or empty when
                            // no tab is applied.
                            val source = ResourceUtils.getFormattedString(R.string.sing_play_cover, getCurrentTabKey())
                            val score = ScoreUtils.getScoreLevel(firstRecording.recording?.grade)
                            option.trendLog = TweetTrendLogBean(source, "$index", score, bean.rInfo, "")
                            PlayerFacade.playRecordingNow(firstRecording, option, getSource2())
                            isplay = "play"
                        }
                        val logParams = CollectionUtils2.newMapOf<Any>("song_id", bean.id, "index", index, "action", isplay, "recording_id", firstRecording.recording.id)
                        putRecommendFlags(bean, logParams)
                        EventLogger.getInstance().logEvent(getPage(), "sing_recommend_click", getSource2(), logParams)
                        // Rebinds every row so the play and pause icons follow the new player
                        // state.
                        adapter.notifyDataSetChanged()
                    }
                }
                R.id.ll_following_sing -> {
                    // Does nothing unless the song carries a recommended recording id; the link
                    // opens only if the network is available.
                    if (!bean.recommendRecordingId.isNullOrEmpty()) {
                        val logParams = CollectionUtils2.newMapOf<Any>("song_id", bean.id, "index", index, "recording_id", bean.recommendRecordingId)
                        putRecommendFlags(bean, logParams)
                        EventLogger.getInstance().logEvent(getPage(), "sing_friend_click", getSource2(), logParams)
                        DeepLinkHandler.openUrlIfNetworkAvailable(
                            context,
                            IntentSourceHelper.appendFromPageSource(SmLinks.builder.playRecording(bean.recommendRecordingId), ResourceUtils.getFormattedString(R.string.sing_play_friend, getCurrentTabKey())))
                    }
                }
                else -> {
                    // Any other view in a song row logs "song_detail" and opens the song detail
                    // page.
                    EventLogger.getInstance().logEvent(getPage(), "song_detail", getSource2(), logMap)
                    ActivityJumpUtil.openSongDetailWithPlaylist(context, bean.title, bean.id, getPage(), playDatasource)
                }
            }
            // Flushes logs for song actions only; the recording branch does not flush here.
            LogManager.flushLogs()
        }
    }

    /**
     * Adds 1 or 0 flags telling whether the song has ranked recordings and whether it has a friend
     * recommendation text.
     */
    private fun putRecommendFlags(bean: SongBean, map: MutableMap<String, Any?>) {
        map["recommend_recording"] = if (CollectionUtils.isNullOrEmpty(bean.rankList)) 0 else 1
        map["friend_recording"] = if (bean.recommenDesc.isNullOrEmpty()) 0 else 1
    }

    /**
     * Returns the lowercased key of the current tab, "" when no tab is applied, and null when the
     * tab's key is null.
     */
    private fun getCurrentTabKey(): String? {
        if (position > -1 && !CollectionUtils.isNullOrEmpty(tabs)) {
            return tabs?.get(position)?.key?.lowercase(Locale.getDefault())
        }
        return ""
    }

    private fun applyTabs(tabs: CopyOnWriteArrayList<TabBean>?, position: Int) {
        // Runs only when the list (compared with equals) or the index changed, so repeated calls
        // with the same values keep the current state.
        if (this.tabs != tabs || this.position != position) {
            this.tabs = tabs
            this.position = position
            // Example: key "pop" makes tabKey "library:pop", while "collab" stays "collab". A null
            // key becomes "library:null" through the string template.
            val key = this.tabs?.get(position)?.key
            when (key) {
                "collab", "my_songs" -> {
                    tabKey = key
                    getPresenter().currentTab = tabs?.get(position)
                    tabsApplied = true
                }
                else -> {
                    tabKey = "library:$key"
                    getPresenter().currentTab = tabs?.get(position)
                    tabsApplied = true
                }
            }
        }
    }

    /**
     * With rows present, only the list is shown. Otherwise isLoading true shows the network-error
     * text with the no-signal icon, and false shows the no-content text with the API-error icon.
     */
    private fun showErrorState(isLoading: Boolean? = false) {
        recyclerView?.setIsNeedLoading(false)
        if (items?.isNotEmpty() == true) {
            swipeRefreshLayoutProperty.visibility = View.VISIBLE
            lytEmpty?.visibility = View.GONE
            lytEmptyNoData?.visibility = View.GONE
        } else {
            swipeRefreshLayoutProperty.visibility = View.GONE
            lytEmptyNoData?.visibility = View.GONE
            lytEmpty?.visibility = View.VISIBLE
            tvMessage?.visibility = View.VISIBLE
            ivLoadingError?.visibility = View.VISIBLE
            tvMessage?.text =
                if (isLoading == true) ResourceUtils.getString3(R.string.network_error) else ResourceUtils.getString3(
                    R.string.trend_no_content_tips
                )
            ivLoadingError?.setImageResource(if (isLoading == true) R.drawable.iv_no_signal else R.drawable.common_icon_api_error)
        }
    }

    private fun getContentLayoutId(): Int {
        return R.layout.newsing_sub_sing_fragment
    }

    /**
     * Empty; data reaches the list only through showPage.
     */
    override fun showList(list: List<Any>) {
    }

    companion object {

        /**
         * Arguments are empty; the tab data comes later through loadTabs.
         */
        fun newInstance(): SingSubpageFragment {
            val args = Bundle()
            val fragment = SingSubpageFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Holds the presenter weakly so the recycler view does not keep it alive. The recycler's
         * own refresh callback does nothing, and load-more calls the presenter's onRefresh.
         */
        class LoadingListener(presenter: ListContract.ListCallback) : TypeRecyclerView.LoadingListener {
            private var presenterRef: WeakReference<ListContract.ListCallback>? = WeakReference(presenter)

            override fun onRefresh() {}

            val presenter: ListContract.ListCallback?
                get() = presenterRef?.get()

            override fun onLoadMore() {
                presenter?.onRefresh()
            }
        }
    }
}
