/*
 * Shows one tab of a sing page as a list that mixes recordings and songs, and turns taps on its
 * rows into recording, playback, profile and song-detail actions, each with an event log. The tab
 * arrives as a parcelable argument in onCreate. getPresenter builds a SingSubpagePresenter once
 * and copies that tab into it on every call. The presenter drives the screen through the
 * ListContract callbacks: showPage fills the MultiTypeAdapter, while showLoading, showMessage and
 * updateEmptyState switch between the list, the no-data layout and the error layout.
 * Pull-to-refresh and load-more reach the presenter through a weakly held listener, and
 * onDestroyView destroys the presenter and then detaches that listener.
 */
package com.lorrenia.quasato.sing

import android.content.Context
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
import com.lorrenia.framework.log.ExposureTracker
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.recorderinterfacelib.RecorderBridge
import com.lorrenia.quasato.R
import com.lorrenia.quasato.break_.launch.RecordingLauncher
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.collab.ListContract
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.sing.bean.SongBean
import com.lorrenia.quasato.sing.bean.TabBean
import com.lorrenia.quasato.sing.collab.BaseSingBinder
import com.lorrenia.quasato.sing.collab.CollabPageAdapter
import com.lorrenia.quasato.sing.collab.SongSubpageAdapter
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.util.ActivityJumpUtil
import java.lang.ref.WeakReference

/**
 * Serves both as the presenter's view and as the action listener given to both row binders, so
 * every tap on a row comes back to onItemAction.
 */
class CollabSubpageFragment : PresenterFragment(), View.OnClickListener, LogRecordSource, ListContract.ListView2<Any>, BaseSingBinder.ItemActionListener {
    private var recyclerView: TypeRecyclerView? = null

    private var emptyLayout: View? = null
    private var noDataLayout: View? = null
    private var loadRetryLayout: View? = null
    private var messageText: TextView? = null
    private var emptyIcon: View? = null
    private var subEmptyLayout: View? = null
    private var errorIcon: ImageView? = null

    private var tab: TabBean? = null
    private var tabKey: String? = null
    /**
     * Holds the last list passed to showPage; the empty and error checks read it, and onItemAction
     * takes an item's index from it.
     */
    private var datas: List<Any>? = null
    private var presenter: ListContract.ListCallback? = null
    private var lastPosition = -1

    /**
     * currentTab is set from tab on every call, so a call made before onCreate leaves it null
     * until getPresenter is called again.
     */
    override fun getPresenter(): SingSubpagePresenter {
        presenter = presenter ?: SingSubpagePresenter(this)
        return (presenter as SingSubpagePresenter).apply { currentTab = tab }
    }

    /**
     * Ignores the callback passed in; getPresenter keeps its own instance.
     */
    override fun setPresenter(presenter: ListContract.ListCallback) = Unit

    companion object {
        /**
         * Stores the tab under "child_tab", the key that onCreate reads back.
         */
        fun newInstance(tab: TabBean): CollabSubpageFragment {
            val bundle = Bundle()
            return CollabSubpageFragment().apply {
                bundle.putParcelable("child_tab", tab)
                arguments = bundle
            }
        }

        /**
         * Keeps only a WeakReference, so the RecyclerView's listener does not keep the presenter
         * reachable; once the presenter has been collected, both callbacks do nothing.
         */
        class WeakPresenterLoadingListener(presenter: ListContract.ListCallback) : TypeRecyclerView.LoadingListener {

            private val presenterRef = WeakReference(presenter)

            override fun onRefresh() {
                getPresenter()?.onRefresh()
            }

            /**
             * Load-more is forwarded to the presenter's onRetry.
             */
            override fun onLoadMore() {
                getPresenter()?.onRetry()
            }

            fun getPresenter(): ListContract.ListCallback? {
                return presenterRef.get()
            }
        }
    }

    override fun getSource(): String {
        return "collab"
    }

    private var dataSource = ""

    /**
     * Gives the page name attached to every log event and play option here; for example, tab key
     * "hot" gives "collab:hot", and a null key gives "collab:null".
     */
    override fun getPage(): String {
        return "collab:" + tabKey
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no arguments were set, tab and tabKey stay null.
        arguments.let {
            tab = it?.getParcelable("child_tab")
            tabKey = tab?.key
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflate = inflater.inflate(getLayoutId(), container, false)
        return inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById<View>(R.id.rcc_list) as TypeRecyclerView
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@CollabSubpageFragment.context)
        }
        recyclerView?.setLoadMoreBesideNum(15)
        // Runs after onCreate, so getPresenter has already copied the parsed tab into the
        // presenter.
        recyclerView?.setLoadingListener(WeakPresenterLoadingListener(getPresenter()))
        // Recordings rows go to CollabPageAdapter and SongBean rows go to SongSubpageAdapter; both
        // binders get this fragment as their listener, plus the page and source they use when
        // logging.
        adapter.apply {
            register(Recordings::class.java, CollabPageAdapter(context!!, this@CollabSubpageFragment, getPage(), getSource()))
            register(SongBean::class.java, SongSubpageAdapter(context!!, this@CollabSubpageFragment, getPage(), getSource()))
        }
        recyclerView?.adapter = adapter
        // Rebinds only when a scroll settles to idle, so the rows left on screen are rebound and
        // the exposure tracker is flushed once per settled scroll.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    rebindVisibleItems()
                }
            }
        })
        emptyLayout = view.findViewById(R.id.lyt_empty)
        noDataLayout = view.findViewById(R.id.lyt_empty_no_data)
        loadRetryLayout = view.findViewById(R.id.ll_nodata_refresh)
        messageText = view.findViewById(R.id.tv_message_2)
        emptyIcon = view.findViewById(R.id.icon_empty)
        subEmptyLayout = view.findViewById(R.id.lyt_sub_empty)
        errorIcon = view.findViewById(R.id.iv_loading_error)
        loadRetryLayout?.setOnClickListener(this)
    }

    /**
     * The property initializer runs when the fragment is constructed, so the same adapter instance
     * is reused if the view is created again.
     */
    private val adapter = MultiTypeAdapter()

    // Rebinds the visible rows and then flushes the exposure logs
    private fun rebindVisibleItems() {
        recyclerView?.let {
            val layoutManager = it.layoutManager as? LinearLayoutManager
                    ?: return@let
            val first = layoutManager.findFirstVisibleItemPosition()
            // The last index is capped at itemCount. Any index for which elementSafe or
            // findViewHolderForAdapterPosition yields null is skipped.
            val last = Math.min(layoutManager.findLastVisibleItemPosition(), adapter.itemCount)
            // The find*VisibleItemPosition calls return RecyclerView.NO_POSITION (-1) when nothing
            // is laid out, and this guard skips that case.
            if (first >= 0 && last >= 0) {
                for (i in first..last) {
                    val element: Any? = adapter.items?.let { items -> CollectionUtils.elementSafe(items, i) }
                    val holder = it.findViewHolderForAdapterPosition(i)
                    // An empty payload list asks for a full rebind of the row.
                    if (holder != null && element != null) adapter.onBindViewHolder(holder, i, mutableListOf())
                }
                ExposureTracker.flush()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        getPresenter().syncHasMore()
    }

    override fun onDestroyView() {
        // Destroys the presenter first, then detaches the load listener, and clears cachedViews
        // only after the superclass teardown.
        getPresenter().destroy()
        recyclerView?.setLoadingListener(null)
        super.onDestroyView()
        clearCache()
    }

    fun getTabTitle(): String? = getPresenter().currentTab?.name

    override fun onUserVisibilityChanged(visibility: Boolean) {
        super.onUserVisibilityChanged(visibility)
        // Calls the presenter's onRetry every time the page becomes visible to the user.
        if (visibility) {
            getPresenter().onRetry()
        }
    }

    private fun getLayoutId(): Int {
        return R.layout.fragment_sing_collab_msong
    }

    override fun onClick(v: View) {
        if (v.id == R.id.ll_nodata_refresh) {
            // Retries only when a mobile or Wi-Fi connection exists; without one it opens the
            // device settings instead.
            if (NetworkUtils2.isConnectedToMobileOrWifi(context)) {
                getPresenter().onRetry()
            } else {
                DeviceUtils2.openSettings(context)
            }
        }
    }

    override fun showList(list: List<Any>?) {

    }

    /**
     * An empty page is handed to updateEmptyState; otherwise the list is shown. Pull refresh is
     * turned on only for a non-empty page, and an empty page leaves it as it was.
     */
    override fun showPage(data: List<Any>) {
        this.datas = data
        recyclerView?.setIsNeedLoading(false)
        if (CollectionUtils.isNullOrEmpty(datas)) {
            updateEmptyState()
        } else {
            recyclerView?.setIsNeedLoading(false)
            noDataLayout?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
            // The 100 ms delay lets the layout pass after notifyDataSetChanged create view
            // holders, because rebindVisibleItems only touches rows that already have one.
            recyclerView?.postDelayed({
                rebindVisibleItems()
            }, 100)
        }
        adapter.items = data
        adapter.notifyDataSetChanged()
        if (data.isNotEmpty()) {
            recyclerView?.setPullRefreshEnabled(true)
        }
    }

    /**
     * Hides both empty layouts and starts an automatic refresh with the loading indicator enabled.
     */
    override fun hideLoading() {
        noDataLayout?.visibility = View.GONE
        emptyLayout?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
        recyclerView?.setIsNeedLoading(true)
        recyclerView?.autoRefresh()
    }

    override fun showEmpty() {
        recyclerView?.stopRefresh()
    }

    /**
     * With no data and no network, it shows the network-error variant through showLoading; with no
     * data but a connection, it shows the no-data layout instead.
     */
    private fun updateEmptyState() {
        if (datas.isNullOrEmpty()) {
            if (!NetworkUtils2.isConnectedToMobileOrWifi(context)) {
                showLoading()
            } else {
                recyclerView?.visibility = View.GONE
                noDataLayout?.visibility = View.VISIBLE
                emptyLayout?.visibility = View.GONE
            }
        } else {
            recyclerView?.visibility = View.VISIBLE
            emptyLayout?.visibility = View.GONE
            noDataLayout?.visibility = View.GONE
        }
    }

    override fun setRefreshing5(state: Boolean) {
        recyclerView?.resetLoadMore()
    }

    /**
     * errMsg is not used; the error view shows the no-content text and the API-error icon.
     */
    override fun showMessage(errMsg: String) {
        updateErrorView(false)
    }

    /**
     * Shows the network-error variant of the error view rather than a spinner.
     */
    override fun showLoading() {
        updateErrorView(true)
    }

    /**
     * Sends each tap to a handler chosen by binder class and view id. Recording rows can join,
     * open a profile or play; song rows can sing or open details.
     */
    override fun <T : BaseSingBinder<*, *>, E : Parcelable> onItemAction(view: View, type: Class<T>, parcelable: E?) {
        parcelable ?: return
        // Position is the item's index in datas: -1 if the item is not in the list, and 0 if datas
        // is null.
        val position = datas?.indexOf(parcelable) ?: 0
        if (type == CollabPageAdapter::class.java) {
            val recordings = parcelable as Recordings
            when (view.id) {
                // Join passes the recording and its position to launchRecording and logs
                // enter_recording with form "join"; a null rInfo is sent as an empty string.
                R.id.tv_join_music -> {
                    RecorderBridge.initPageSource(getPage(), getSource(), position)
                    RecordingLauncher.launchRecording(context, recordings, position, this)
                    val info = recordings.rInfo ?: ""
                    val logParam = mapOf("song_id" to recordings.song.id,
                            "index" to position,
                            "form" to "join",
                            "r_info" to info,
                            "data_source" to getPage())
                    EventLogger.instance().log(getPage(), "enter_recording", getSource(), logParam)
                    return
                }
                R.id.img_user_icon, R.id.txt_user_name -> {
                    context?.let {
                        openUserProfile(it, recordings.user?.userID)
                    }
                    return
                }
            }
            // Any other view in a recording row falls through to here: it logs a recording event
            // and starts playback with the same page, source and position.
            val map = CollectionUtils2.newMapOf<Any>(
                    "data_source", getPage(),
                    "recording_id", recordings.recording.id,
                    "media_type", recordings.recording.media_type,
                    "r_info", recordings.rInfo
            )
            EventLogger.instance().log(getPage(), "recording", getSource(), map)

            val playOptions = PlayOptions.createFromLog(LogRecordBean.obtain(getPage(), getSource(), position))
            playOptions.trendLog = TweetTrendLogBean(getPage(), "-1", -1, recordings.rInfo, "")
            PlayerFacade.playRecording(recordings, playOptions, getSource())
            return
        }
        if (type == SongSubpageAdapter::class.java) {
            val songBean = parcelable as SongBean
            // logParam is shared by both branches, so its form stays "sing" for the song_detail
            // event as well.
            val logParam = mapOf(
                    "song_id" to songBean.id,
                    "index" to position,
                    "form" to "sing"
            )
            when (view.id) {
                R.id.btn_sing -> {
                    RecorderBridge.initPageSource(getPage(), getSource(), position)
                    RecordingLauncher.launchSong(context, parcelable as com.lorrenia.quasato.general.bean.SongBean, position, this)
                    EventLogger.instance().log(getPage(), "enter_recording", getSource(), logParam)
                }
                else -> {
                    EventLogger.instance().log(getPage(), "song_detail", getSource(), logParam)
                    ActivityJumpUtil.openSongDetail(context, songBean.title, songBean.id, getPage())
                }
            }
            return
        }
    }

    private fun openUserProfile(context: Context, id: String?) {
        // Attaches the page and source, with index 0, only when the context is itself a
        // LogRecordSource; otherwise the profile opens with null log info.
        ActivityJumpUtil.openProfile(context, id, if (context is LogRecordSource) LogRecordBean(context.getPage(), context.getSource(), 0) else null)
    }

    /**
     * The error layout appears only when no data is loaded; if data exists, the list stays
     * visible. A true value picks the network-error text and the no-signal icon; false or null
     * picks the no-content text and the API-error icon.
     */
    private fun updateErrorView(isLoadError: Boolean?) {
        recyclerView?.setIsNeedLoading(false)
        if (datas.isNullOrEmpty()) {
            recyclerView?.visibility = View.GONE
            noDataLayout?.visibility = View.GONE
            emptyLayout?.visibility = View.VISIBLE
            messageText?.visibility = View.VISIBLE
            messageText?.text = ResourceUtils.getString(if (isLoadError == true) R.string.network_error else R.string.trend_no_content_tips)
            errorIcon?.setImageResource(
                    if (isLoadError == true) R.drawable.iv_no_signal else R.drawable.common_icon_api_error)
            // Stretches the empty layout from its top on screen down to the screen bottom minus
            // margin_normal_50; for example, top 400 px on a 2000 px screen with a 100 px margin
            // gives a height of 1500. The isAdded check comes first because reading resources
            // needs an attached fragment.
            emptyLayout?.let {
                if (isAdded) {
                    val intArray = IntArray(2)
                    it.getLocationOnScreen(intArray)
                    val top = intArray[1]
                    val bottom = DeviceUtils2.getScreenHeight() - top - resources.getDimensionPixelSize(R.dimen.margin_normal_50)
                    it.layoutParams.apply {
                        height = bottom
                    }
                }
            }
        } else {
            recyclerView?.visibility = View.VISIBLE
            emptyLayout?.visibility = View.GONE
            noDataLayout?.visibility = View.GONE
        }
    }

    fun clearCache() {
        cachedViews?.clear()
    }

    private var cachedViews: HashMap<Any, Any>? = null
}
