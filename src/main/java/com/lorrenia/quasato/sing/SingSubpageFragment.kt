/*
 * Shows one tab of a sing page as a list of songs, recordings and native ads, and turns item taps
 * into recording launches, playback or navigation, each with a logged event. setTabs picks the
 * tab; it sets the tab key used as page and source, the layout to inflate and the presenter's
 * current tab, so it must run before the view is created. onViewCreated wires the recycler view,
 * the per-type binders and the event subscriptions. The presenter then drives the screen through
 * showPage, showMessage, showLoading and hideLoading, and binders report taps back through
 * onItemAction and onAdClosed. The tab list, the tab position and the last data list are shared by
 * nearly every method.
 */
package com.lorrenia.quasato.sing

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.base.PresenterFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.framework.log.LogManager
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.break_.launch.RecordingLauncher
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper
import com.lorrenia.quasato.event.SingPageShownEvent
import com.lorrenia.quasato.event.TitleHolder
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.collab.ListContract
import com.lorrenia.quasato.general.jump.ScoreUtils
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView
import com.lorrenia.quasato.nativead.NativeAdInserter as NativeAdPager
import com.lorrenia.quasato.nativead.bean.NativeAdBean
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.event.PlayEpisode
import com.lorrenia.quasato.player.event.PlayGroup
import com.lorrenia.quasato.player.event.PlaySection
import com.lorrenia.quasato.sing.bean.SongBean
import com.lorrenia.quasato.sing.bean.TabBean
import com.lorrenia.quasato.sing.collab.BaseSingBinder
import com.lorrenia.quasato.sing.collab.NativeAdBinder
import com.lorrenia.quasato.sing.collab.RecordingBinder
import com.lorrenia.quasato.sing.collab.SongSubpageAdapter
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.recorderinterfacelib.RecorderBridge
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.min

/**
 * Acts as the presenter's list view, the click target of the no-data refresh layout, and the
 * listener that the row binders call for item taps and ad closes.
 */
class SingSubpageFragment :
    PresenterFragment(),
    View.OnClickListener,
    LogRecordSource,
    ListContract.ListView2<Any>,
    NativeAdBinder.AdCloseListener,
    BaseSingBinder.ItemActionListener {

    /**
     * A single shared instance, so each showPage call posts the same runnable. It emits
     * SingPageShownEvent through CacheManager 1500 ms after a page is shown.
     */
    private object PostEventRunnable : Runnable {
        override fun run() {
            CacheManager.getInstance().emit(SingPageShownEvent())
        }
    }

    companion object Factory {

        /**
         * Arguments start empty; the tabs come later through setTabs, and onCreate can also
         * restore them from saved state.
         */
        fun create(): SingSubpageFragment {
            val args = Bundle()
            val fragment = SingSubpageFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Holds the presenter weakly so the recycler view's listener does not keep it alive.
         * Pull-to-refresh maps to the presenter's onRetry and load-more maps to its onRefresh.
         * Once the presenter is collected, both calls do nothing.
         */
        class WeakLoadingListener(presenter: ListContract.ListCallback) : TypeRecyclerView.LoadingListener {
            private val presenterRef: WeakReference<ListContract.ListCallback> = WeakReference(presenter)

            override fun onRefresh() {
                getPresenter()?.onRetry()
            }

            override fun onLoadMore() {
                getPresenter()?.onRefresh()
            }

            /**
             * Returns null after the presenter has been garbage collected.
             */
            fun getPresenter(): ListContract.ListCallback? = presenterRef.get()
        }
    }

    private var emptyLayout: View? = null
    private var emptyIcon: View? = null
    private var subEmptyLayout: View? = null
    private var loadingErrorImage: ImageView? = null
    private var noDataLayout: View? = null
    private var noDataRefreshLayout: View? = null
    private var recyclerView: TypeRecyclerView? = null
    private var messageText: TextView? = null
    /**
     * Created on first access, which is usually getPresenter handing it to the presenter;
     * onViewCreated later attaches it to the recycler view.
     */
    private val mNativeAdPager by lazy { NativeAdPager.createSequential() }

    private val adapter = MultiTypeAdapter()
    /**
     * The last list passed to showPage. Empty-state checks read it, and onItemAction uses it to
     * find the tapped item's index.
     */
    private var dataList: List<Any>? = null

    private var presenter: ListContract.ListCallback? = null
    private var tabKey: String? = null
    private var tabs: CopyOnWriteArrayList<TabBean>? = null
    /**
     * -1 means no tab has been chosen yet; onCreate then falls back to the saved "pos" value.
     */
    private var tabPosition = -1
    private var isDataLoaded = false
    /**
     * When empty, recording playback gets no trend log; it is also passed on when opening song
     * details.
     */
    private var playDatasource: String = ""

    /**
     * Builds the presenter on the first call. The cast holds because only this method assigns the
     * field, since setPresenter ignores its argument.
     */
    override fun getPresenter(): SingSubpagePresenter {
        if (presenter == null) presenter = SingSubpagePresenter(this, this.mNativeAdPager)
        return presenter as SingSubpagePresenter
    }

    // The presenter is created lazily in getPresenter().
    override fun setPresenter(presenter: ListContract.ListCallback) {
    }

    fun setPlayDatasource(source: String) {
        this.playDatasource = source
    }

    /**
     * Skips all work when the list is equal and the position is unchanged. The keys "collab" and
     * "my_songs" are kept as they are; any other key gets a prefix, so "pop" becomes
     * "library:pop", and a null tab list gives "library:null". The presenter is created here if it
     * does not exist yet.
     */
    fun setTabs(newTabs: CopyOnWriteArrayList<TabBean>?, position: Int) {
        if (tabs == newTabs && tabPosition == position) {
            return
        }
        tabs = newTabs
        tabPosition = position
        val key = tabs?.get(tabPosition)?.key
        this.tabKey = if (key == "collab" || key == "my_songs") {
            key
        } else {
            "library:$key"
        }
        getPresenter().currentTab = tabs?.get(tabPosition)
        isDataLoaded = true
    }

    /**
     * Tabs set before creation take priority. Otherwise the "tabs" and "pos" entries written by
     * onSaveInstanceState are used. If nothing changed, setTabs returns early.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var newTabs = tabs
        if (newTabs == null) {
            newTabs = savedInstanceState?.getParcelableArrayList<TabBean>("tabs")?.let {
                CopyOnWriteArrayList(it)
            }
        }
        // This local shadows the field so the restored value reaches setTabs as an argument.
        var tabPosition = tabPosition
        if (tabPosition == -1) {
            tabPosition = savedInstanceState?.getInt("pos") ?: -1
        }
        setTabs(newTabs, tabPosition)
    }

    /**
     * The layout depends on the current tab's key; see getLayoutId.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.rcc_list) as TypeRecyclerView
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@SingSubpageFragment.context)
            setLoadMoreBesideNum(15)
            setLoadingListener(WeakLoadingListener(getPresenter()))
            // Binders are registered by item class. SongSubpageAdapter captures the page and
            // source at this point, so tabKey must already be set. Each binder gets this fragment
            // as its action listener.
            this@SingSubpageFragment.adapter.register(NativeAdBean::class.java, NativeAdBinder(this@SingSubpageFragment.context!!, this@SingSubpageFragment))
            this@SingSubpageFragment.adapter.register(Recordings::class.java, RecordingBinder(this@SingSubpageFragment.context!!, this@SingSubpageFragment))
            this@SingSubpageFragment.adapter.register(SongBean::class.java, SongSubpageAdapter(this@SingSubpageFragment.context!!, this@SingSubpageFragment, getPage(), getSource()))
            adapter = this@SingSubpageFragment.adapter

            // Once scrolling stops, the rows now on screen are bound again and logs are flushed.
            this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        bindVisibleItems()
                    }
                }
            })

            // Hands the recycler view to the ad pager that the presenter also holds.
            mNativeAdPager.setRecyclerView(this)
        }

        emptyLayout = view.findViewById(R.id.lyt_empty)
        noDataLayout = view.findViewById(R.id.lyt_empty_no_data)
        noDataRefreshLayout = view.findViewById(R.id.ll_nodata_refresh)
        messageText = view.findViewById(R.id.tv_message_2)
        emptyIcon = view.findViewById(R.id.icon_empty)
        subEmptyLayout = view.findViewById(R.id.lyt_sub_empty)
        loadingErrorImage = view.findViewById(R.id.iv_loading_error) as ImageView?
        noDataRefreshLayout?.setOnClickListener(this)
        // This runs after every view lookup, so the event handlers can use the adapter and views.
        subscribeEvents()
    }

    /**
     * Each subscription is passed to addDisposable and observed on the main thread, where adapter
     * notifications have to happen. The three player events each redraw every row.
     */
    private fun subscribeEvents() {
        addDisposable(CacheManager.getInstance().observe(PlayGroup::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { adapter.notifyDataSetChanged() }
        )
        addDisposable(CacheManager.getInstance().observe(PlaySection::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Exceptions from the redraw are printed here; the PlayEpisode and TitleHolder
                    // handlers below swallow them silently.
                    try {
                        adapter.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
        )
        addDisposable(CacheManager.getInstance().observe(PlayEpisode::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    try {
                        adapter.notifyDataSetChanged()
                    } catch (e: Exception) {
                    }
                })
        )
        // Marks the matching song as unlocked and refreshes the list. The cast assumes
        // A TitleHolder whose title equals a song id marks that song as unlocked; any failure is
        // swallowed.
        addDisposable(CacheManager.getInstance().observe(TitleHolder::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event ->
                    try {
                        // notifyDataSetChanged runs once for each matching song, so duplicate ids
                        // cause repeated redraws.
                        adapter.items?.run {
                            forEach {
                                if (it is SongBean && it.id == event.title) {
                                    it.isUnlockVipSongPlayad = true
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                })
        )
    }

    /**
     * Rebinds each visible row that has both a model and an attached view holder, then flushes
     * logs once. For example, if rows 3 to 7 are visible, five rows are rebound. The end position
     * is clamped to itemCount and the range includes it; a position with no view holder is
     * skipped. When no rows are visible, positions are -1 and nothing runs, not even the flush.
     */
    private fun bindVisibleItems() {
        recyclerView?.let { recyclerView ->
            (recyclerView.layoutManager as? LinearLayoutManager)?.run {
                val firstVisibleItem = findFirstVisibleItemPosition()
                val lastVisibleItem = min(findLastVisibleItemPosition(), adapter.itemCount)

                if (firstVisibleItem >= 0 && lastVisibleItem >= 0) {
                    for (position in firstVisibleItem..lastVisibleItem) {
                        val model = adapter.items?.run {
                            CollectionUtils.getElementSafe(this, position)
                        }
                        val holder = recyclerView.findViewHolderForAdapterPosition(position)

                        if (holder != null && model != null) {
                            adapter.bindItem(holder, model)
                        }
                    }
                    LogManager.flush()
                }
            }
        }
    }

    /**
     * Written under the keys that onCreate reads. The list is copied into an ArrayList because
     * putParcelableArrayList requires that type.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList("tabs", tabs?.let { ArrayList(it) })
        outState.putInt("pos", tabPosition)
    }

    /**
     * Lets the presenter bring its has-more state up to date each time the page resumes.
     */
    override fun onResume() {
        super.onResume()
        getPresenter().syncHasMore()
    }

    /**
     * The presenter is destroyed before the view, and the loading listener is detached from the
     * recycler view.
     */
    override fun onDestroyView() {
        getPresenter().destroy()
        recyclerView?.setLoadingListener(null)
        super.onDestroyView()
    }

    /**
     * Tells the presenter to refresh as the fragment is destroyed.
     */
    override fun onDestroy() {
        getPresenter().notifyRefresh()
        super.onDestroy()
    }

    /**
     * Returns null until setTabs has given the presenter a current tab.
     */
    fun getPageTitle(): String? {
        return getPresenter().currentTab?.name
    }

    /**
     * The first show always reloads. On later shows only the "my_songs" tab reloads, after a
     * bounds check, and every later show also loads more. For example, returning to "collab" calls
     * only loadMore, while returning to "my_songs" calls onRetry and then loadMore.
     */
    override fun onVisibleChanged(isFirstShow: Boolean) {
        super.onVisibleChanged(isFirstShow)
        if (!isFirstShow) {
            val size = tabs?.size ?: 0
            if (tabPosition >= 0 && size > tabPosition) {
                if (tabs?.get(tabPosition)?.key == "my_songs") {
                    getPresenter().onRetry()
                }
            }
        } else {
            getPresenter().onRetry()
        }
        if (!isFirstShow) {
            getPresenter().loadMore()
        }
    }

    /**
     * The no-data refresh retries when a mobile or Wi-Fi connection exists; otherwise it opens the
     * device settings.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_nodata_refresh -> {
                if (NetworkUtils.isConnectedToMobileOrWifi(context)) {
                    getPresenter().onRetry()
                } else {
                    DeviceUtils.openSettings(context)
                }
            }
        }
    }

    /**
     * Replaces the adapter's items with the new list and switches between the list and the empty
     * state. A non-empty page turns off pull-to-refresh on every tab except "my_songs".
     */
    override fun showPage(datas: MutableList<Any>) {
        dataList = datas
        recyclerView?.setIsNeedLoading(false)
        when {
            CollectionUtils.isNullOrEmpty(dataList) -> {
                updateEmptyState()
            }
            else -> {
                noDataLayout?.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
            }
        }

        adapter.items = datas
        adapter.notifyDataSetChanged()

        if (datas.isNotEmpty()) {
            if (tabs?.get(tabPosition)?.key != "my_songs") {
                recyclerView?.setPullRefreshEnabled(false)
            }
        }

        // Posted so the rebind runs after the recycler view has laid out the new items; before
        // that, the visible positions would be stale.
        recyclerView?.post {
            bindVisibleItems()
        }

        MainThreadUtils.getMainHandler().postDelayed(PostEventRunnable, 1500L)
    }

    /**
     * The presenter's results reach this view through showPage; this callback does nothing.
     */
    override fun showList(datas: MutableList<Any>) {
    }

    /**
     * Removes the row at adIndex, but only if the adapter's items form a mutable list. The rows
     * after it are then notified as shifted. For example, closing the ad at index 4 of 10 items
     * leaves 9 items and refreshes positions 4 to 8.
     */
    override fun onAdClosed(adIndex: Int) {
        (adapter.items as? MutableList<Any?>)?.run {
            val item = get(adIndex)
            remove(item)
            adapter.notifyItemRemoved(adIndex)
            adapter.notifyItemRangeChanged(adIndex, size - adIndex)
        }
    }

    /**
     * Shows the list and starts an automatic refresh with the loading indicator enabled.
     */
    override fun hideLoading() {
        noDataLayout?.visibility = View.GONE
        emptyLayout?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE

        recyclerView?.run {
            setIsNeedLoading(true)
            autoRefresh()
        }
    }

    /**
     * Serves as both page name and log source; it is empty before setTabs has run.
     */
    override fun getPage(): String {
        return tabKey ?: ""
    }

    override fun getSource(): String = getPage()

    /**
     * Only stops the refresh animation; showPage handles the empty layouts through
     * updateEmptyState.
     */
    override fun showEmpty() {
        recyclerView?.stopRefresh()
    }

    /**
     * The "collab" and "my_songs" tabs share one layout; every other key uses the subpage layout.
     */
    private fun getLayoutId(): Int {
        val key = tabs?.get(tabPosition)?.key
        return if (key == "collab" || key == "my_songs") {
            R.layout.fragment_sing_collab_msong
        } else {
            R.layout.fragment_sing_subpage
        }
    }

    /**
     * There are three outcomes: with data, the list is shown. With no data and no mobile or Wi-Fi
     * connection, the network-error state is shown. With no data while connected, the no-data
     * layout is shown.
     */
    private fun updateEmptyState() {
        if (!dataList.isNullOrEmpty()) {
            recyclerView?.visibility = View.VISIBLE
            emptyLayout?.visibility = View.GONE
            noDataLayout?.visibility = View.GONE
        } else if (!NetworkUtils.isConnectedToMobileOrWifi(context)) {
            showLoading()
        } else {
            recyclerView?.visibility = View.GONE
            noDataLayout?.visibility = View.VISIBLE
            emptyLayout?.visibility = View.GONE
        }
    }

    /**
     * The hasMore flag is ignored; the load-more footer is only reset.
     */
    override fun setRefreshing5(hasMore: Boolean) {
        recyclerView?.resetLoadMore()
    }

    /**
     * errMsg is not displayed; a generic no-content state is shown instead.
     */
    override fun showMessage(errMsg: String) {
        showErrorState()
    }

    /**
     * Despite its name, this shows the network-error empty state rather than a spinner.
     */
    override fun showLoading() {
        showErrorState(true)
    }

    /**
     * When data exists, the list stays visible and nothing else changes. Otherwise the empty
     * layout appears, with a network message and no-signal icon when networkError is true, and the
     * no-content text with the API error icon when it is false or null. Its height is the screen
     * height minus the layout's top on screen minus margin_normal_50; with a 2000 px screen, a 400
     * px top and a 150 px dimen, that gives 1450 px. The resize only runs while the fragment is
     * added, because resources are read.
     */
    private fun showErrorState(networkError: Boolean? = false) {
        recyclerView?.setIsNeedLoading(false)
        if (!dataList.isNullOrEmpty()) {
            recyclerView?.visibility = View.VISIBLE
            emptyLayout?.visibility = View.GONE
            noDataLayout?.visibility = View.GONE
            return
        }
        recyclerView?.visibility = View.GONE
        noDataLayout?.visibility = View.GONE
        emptyLayout?.visibility = View.VISIBLE
        messageText?.visibility = View.VISIBLE
        messageText?.text = ResourceUtils.getString(if (networkError ?: false) R.string.network_error else R.string.trend_no_content_tips)
        loadingErrorImage?.setImageResource(if (networkError ?: false) R.drawable.iv_no_signal else R.drawable.common_icon_api_error)
        val layout = emptyLayout
        if (layout != null && isAdded) {
            // Stretch the empty layout down to the bottom of the screen
            val location = IntArray(2)
            layout.getLocationOnScreen(location)
            layout.layoutParams.height = DeviceUtils.getScreenHeight() - location[1] -
                    resources.getDimensionPixelSize(R.dimen.margin_normal_50)
        }
    }

    /**
     * The index is the item's position in dataList: -1 if the item is absent, and 0 when there is
     * no list. The branch taken depends on the binder class and on the id of the tapped view.
     */
    override fun <T : BaseSingBinder<*, *>, E : Parcelable> onItemAction(view: View, type: Class<T>, data: E?) {
        if (data != null) {
            val pos = dataList?.indexOf(data) ?: 0
            // On a recording row, the sing button registers the page source with the recorder,
            // launches recording and logs a "join" entry. Any other tap plays the recording.
            if (type == RecordingBinder::class.java) {
                val recordings = data as Recordings
                if (view.id == R.id.btn_sing) {
                    RecorderBridge.initPageSource(getPage(), getSource(), pos)
                    RecordingLauncher.launchRecording(context, recordings, pos, this@SingSubpageFragment)
                    val params = mapOf(
                        "song_id" to recordings.song.id,
                        "index" to pos,
                        "form" to "join")
                    EventLogger.getInstance().logEvent(getPage(), "enter_recording", getSource(), params)
                } else {
                    //播放
                    val options = PlayOptions.createFromLog(LogRecordBean.obtain(getPage(), getSource(), pos))
                    if (playDatasource.isNotEmpty()) {
                        options.trendLog = TweetTrendLogBean(playDatasource, "-1", -1, "", "")
                    }
                    PlayerFacade.playRecording(recordings, options, getSource())
                }
            } else if (type == SongSubpageAdapter::class.java) {
                // Every song action shares these base parameters, extended with the row's bypass
                // info from rInfo.
                val song = data as SongBean
                val params = mutableMapOf<String, Any?>("song_id" to song.id,
                    "index" to pos,
                    "form" to "sing")
                LogBypassBean(song.rInfo, getPage(), "$pos").putInto(params)
                if (view.id == R.id.btn_sing) {
                    RecorderBridge.initPageSource(getPage(), getSource(), pos)
                    // A fresh Recordings wraps the song so the recording launcher receives the
                    // song and its rInfo.
                    val recordings = Recordings().apply {
                        this.song = data
                        rInfo = song.rInfo
                    }
                    RecordingLauncher.launchRecordingWithLog(context, recordings, -1L, pos, this, null, null, false, false, LogBypassBean(song.rInfo, getPage(), "$pos"))
                    EventLogger.getInstance().logEvent(getPage(), "sing_button", getSource(), params)
                } else if (view.id == R.id.iv_play_state) {
                    // The play toggle acts on the song's first ranked recording and does nothing
                    // when there is none.
                    val recordings = song.rankList?.firstOrNull()
                    if (recordings != null) {
                        //播放
                        val isPlaying = (QuasaToPlayerController.getInstance().isPlaying() || QuasaToPlayerController.getInstance().isBuffering()) && PlayerFacade.getCurrentItem()?.isSameRecording(recordings.recording.id) ?: false
                        // The recording counts as playing only if the player is playing or
                        // buffering and its current item is this recording; in that case the tap
                        // pauses, otherwise it starts playback at once.
                        val action: String
                        if (isPlaying) {
                            QuasaToPlayerController.getInstance().pause()
                            action = "pause"
                        } else {
                            val options = PlayOptions.createFromLog(LogRecordBean.obtain(getPage(), getSource(), pos))
                            options.trendLog = TweetTrendLogBean(
                                ResourceUtils.getString(R.string.sing_play_cover, getLowerTabKey()),
                                pos.toString(),
                                ScoreUtils.getScoreLevel(recordings.recording?.grade),
                                song.rInfo,
                                ""
                            )
                            recordings.rInfo = song.rInfo
                            PlayerFacade.playRecordingNow(recordings, options, getSource())
                            action = "play"
                        }
                        val recommandParams = MapUtils.newMapOf(
                            "song_id",
                            song.id,
                            "index",
                            pos,
                            "action",
                            action,
                            "recording_id",
                            recordings.recording.id
                        )
                        addRecommendParams(song, recommandParams)
                        EventLogger.getInstance().logEvent(getPage(), "sing_recommend_click", getSource(), recommandParams)
                        // The list is redrawn after every toggle, whether it paused or played.
                        adapter.notifyDataSetChanged()
                    }
                } else if (view.id == R.id.ll_following_sing) {
                    // Runs only when a recommended recording id exists. It logs the click and
                    // opens that recording's play link with the tab-based page source appended.
                    if (!song.recommendRecordingId.isNullOrEmpty()) {
                        val recommandParams = MapUtils.newMapOf(
                            "song_id",
                            song.id,
                            "index",
                            pos,
                            "recording_id",
                            song.recommendRecordingId
                        )
                        addRecommendParams(song, recommandParams)
                        EventLogger.getInstance().logEvent(getPage(), "sing_friend_click", getSource(), recommandParams)
                        DeepLinkHandler.openUrlIfNetworkAvailable(
                            context,
                            IntentSourceHelper.appendFromPageSource(
                                SmLinks.playRecording(song.recommendRecordingId),
                                ResourceUtils.getString(R.string.sing_play_friend, getLowerTabKey()))
                        )
                    }
                } else {
                    //进详情
                    EventLogger.getInstance().logEvent(getPage(), "song_detail", getSource(), params)
                    ActivityJumpUtil.openSongDetailWithPlaylist(context, song.title, song.id, getPage(), playDatasource)
                }
                // Flushes logs once for any song action; recording-row actions do not flush here.
                LogManager.flush()
            }
        }
    }

    /**
     * Adds 1 or 0 flags: recommend_recording is 1 when rankList has entries, and friend_recording
     * is 1 when recommenDesc is not empty.
     */
    private fun addRecommendParams(song: SongBean, logParams: MutableMap<String, Any?>) {
        if (CollectionUtils.isNullOrEmpty(song.rankList)) {
            logParams["recommend_recording"] = 0
        } else {
            logParams["recommend_recording"] = 1
        }
        if (song.recommenDesc.isNullOrEmpty()) {
            logParams["friend_recording"] = 0
        } else {
            logParams["friend_recording"] = 1
        }
    }
    /**
     * Gives the lowercase key of the current tab, or "" when no tab is chosen or the list is
     * empty; it fills the sing_play_cover and sing_play_friend strings.
     */
    private fun getLowerTabKey(): String? {
        return if (tabPosition > -1 && !CollectionUtils.isNullOrEmpty(tabs)) {
            tabs?.get(tabPosition)?.key?.toLowerCase()
        } else {
            ""
        }
    }
}
