/*
 * Shows one secondary tab of a profile page as a paged list, with its layout and item binders set
 * by the fragment arguments that newInstance writes. onViewCreated registers a binder per item
 * class and picks a vertical list, a 3-column grid or a 2-column staggered grid from the span
 * count. It also subscribes to cache events that trigger reloads. Loading goes through a presenter
 * that getPresenter builds lazily and chooses by tab key; the presenter calls back into
 * showProfileList, hideLoading, showLoadError and setLoading to switch between the list, empty and
 * error views. Item clicks start recording, sharing, song detail or list playback, depending on
 * the item type and the view clicked.
 */
package com.lorrenia.quasato.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.recorderinterfacelib.RecorderBridge
import com.lorrenia.quasato.R
import com.lorrenia.quasato.SongRecord
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.break_.launch.RecordingLauncher
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.config.recording.FavoriteChangeEvent
import com.lorrenia.quasato.config.recording.RecordingIdEvent
import com.lorrenia.quasato.general.bean.CellType
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.SongBean
import com.lorrenia.quasato.general.bean.TabBean
import com.lorrenia.quasato.general.bean.TabType
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.event.PreloadRequest
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.profile.adapter.ItemClickAdapter
import com.lorrenia.quasato.profile.adapter.PhotoBinder
import com.lorrenia.quasato.profile.adapter.PlayedItemBinder
import com.lorrenia.quasato.profile.adapter.ProfileCollabAdapter
import com.lorrenia.quasato.profile.adapter.ProfileFavoriteAdapter
import com.lorrenia.quasato.profile.adapter.ProfilePostAdapter
import com.lorrenia.quasato.profile.adapter.ProfileSongBinder
import com.lorrenia.quasato.profile.adapter.SharedRecordingAdapter
import com.lorrenia.quasato.profile.holder.ProfileRecordingExtra
import com.lorrenia.quasato.profile.holder.ProfileRecordingSummary
import com.lorrenia.quasato.profile.holder.ProfileItem
import com.lorrenia.quasato.profile.holder.ProfileRecordingItem
import com.lorrenia.quasato.profile.holder.SongItem
import com.lorrenia.quasato.profile.contract.ProfileLoadContract
import com.lorrenia.quasato.profile.search2.MyRecordingsPresenter
import com.lorrenia.quasato.profile.search2.ProfileTabPresenter
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.sharetip.picture.FavoriteEvent
import com.lorrenia.quasato.sharetip.picture.ImageEvent
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 个人主页tab的每个二级详情界面
 */
class ProfileDetailFragment : BaseFragment2(), View.OnClickListener, LogRecordSource, TypeRecyclerView.LoadingListener, ItemClickAdapter.OnItemClickListener, ProfileLoadContract.ProfileLoadView {

    /**
     * View references are looked up in onViewCreated and stay null before it, so the UI callbacks
     * below use null-checked calls and also return early when the fragment is not added.
     */
    private var emptyLayout: View? = null
    private var containerLayout: View? = null
    private var emptyImage: ImageView? = null
    /**
     * Set only inside getPresenter; the contract's setPresenter ignores its argument. The
     * reference is kept after onStop, so the same object receives start4 on the next onStart.
     */
    private var presenter: ProfileLoadContract.ProfileLoadPresenter? = null
    private var errorLayout: View? = null
    private var errorText: TextView? = null
    private var countText: AppCompatTextView? = null
    private var contentLayout: LinearLayout? = null

    private var recyclerView: TypeRecyclerView? = null

    /**
     * Statistics source passed to playback: hosted in MainActivity means the user's own tab,
     * otherwise another profile.
     */
    private val statSource: String by lazy {
        if (activity is MainActivity) {
            "source_me"
        } else {
            "source_profile"
        }
    }
    /**
     * The argument-backed lazies below dereference arguments with !!, so they require arguments to
     * be set, as newInstance does; reading them on a fragment without arguments throws.
     */
    private val userID: String by lazy { arguments!!.getString(USER_ID) }
    /**
     * newInstance stores this key only when non-empty, so an absent key falls back to an empty
     * string here; an empty value skips the trend log on playback.
     */
    private val dataSource: String by lazy { arguments!!.getString("data_source") ?: "" }
    private val pageTag: String by lazy { arguments!!.getString("page_tag") ?: "" }
    /**
     * Nullable: every tab check below uses null-checked access, so a missing tab matches no cell
     * type or key.
     */
    private val tabBean: TabBean? by lazy {
        arguments!!.getParcelable(TAB_INFO)
    }
    /**
     * Selects the layout manager in onViewCreated: 2 gives a staggered grid, 3 a grid, and any
     * other value, including the default 1, a vertical list.
     */
    private val spanCount: Int by lazy {
        arguments!!.getInt(SPAN_COUNT, 1)
    }
    /**
     * When true, recordings started from the action button get their duetSource set before launch.
     */
    private val isShowDuetBanner: Boolean by lazy {
        arguments!!.getBoolean(SHOW_DUET_BANNER, false)
    }

    /**
     * Set by the FavoriteChangeEvent subscription; onResume reloads while it is true.
     */
    private var needsRefresh = false
    private val currentUserId = UserManager.instance.currentUserId
    /**
     * 为true时，下次可见时强制刷新
     */
    private var forceRefresh = false
    /**
     * Unlike the lazies above, these tolerate null arguments and default to an empty string; they
     * feed getPage, getSource and the binders.
     */
    @get:JvmName("pageNameArg") private val pageName: String by lazy { arguments?.getString(PAGE) ?: "" }
    @get:JvmName("sourceNameArg") private val sourceName: String by lazy { arguments?.getString(SOURCE) ?: "" }

    /**
     * The flag is consumed by the next setUserVisible call, which then reloads even if the tab is
     * becoming hidden.
     */
    fun setForceRefresh(force: Boolean) {
        this.forceRefresh = force
    }

    /**
     * Backing list handed to the adapter in onViewCreated; showProfileList rebuilds it in place
     * and then notifies the adapter, and onItemClick looks up click positions in it.
     */
    private var items = mutableListOf<Any>()
    private var adapter = MultiTypeAdapter()

    override fun getPage() = pageName

    override fun getSource() = sourceName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each item class maps to one binder, and every binder receives this fragment as its click
        // listener, so clicks arrive in onItemClick.
        adapter.run {
            register(ProfileItem::class.java, ProfilePostAdapter(this@ProfileDetailFragment))
            register(ProfileRecordingSummary::class.java, ProfileCollabAdapter(this@ProfileDetailFragment))
            register(SongItem::class.java, ProfileSongBinder(this@ProfileDetailFragment, pageName, sourceName))
            register(ProfileRecordingItem::class.java, SharedRecordingAdapter(this@ProfileDetailFragment))
            register(ProfileRecordingExtra::class.java, ProfileFavoriteAdapter(this@ProfileDetailFragment))
            register(PictureDetailModel::class.java, PhotoBinder(this@ProfileDetailFragment, pageName, sourceName))
            register(SongRecord::class.java, PlayedItemBinder(this@ProfileDetailFragment))
            setItems(this@ProfileDetailFragment.items)
        }

        containerLayout = view.findViewById(R.id.lyt_container)
        emptyLayout = view.findViewById(R.id.lyt_empty)
        emptyImage = view.findViewById(R.id.iv_empty)
        errorLayout = view.findViewById(R.id.lyt_error)
        errorText = view.findViewById(R.id.tv_error)
        countText = view.findViewById(R.id.count)
        contentLayout = view.findViewById(R.id.ll_content)
        view.findViewById<View>(R.id.btn_retry).setOnClickListener(this)

        recyclerView = view.findViewById<View>(R.id.rcc_list) as TypeRecyclerView
        recyclerView?.run {
            // Pull refresh is off; load-more is enabled with this fragment as listener, and
            // onLoadMore forwards to the presenter's loadMore.
            setPullRefreshEnabled(false)
            setLoadingMoreEnabled(true)
            setLoadingListener(this@ProfileDetailFragment)
            adapter = this@ProfileDetailFragment.adapter
            LogUtils.w("DetailFragment", "spanCount:$spanCount")
            layoutManager = when (spanCount) {
                2 -> {
                    disablePullRefresh()
                    setHasFixedSize(true)
                    val staggeredGridLayoutManager: StaggeredGridLayoutManager
                    staggeredGridLayoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
                    // GAP_HANDLING_NONE stops the staggered layout from moving items between spans
                    // on its own.
                    staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                    recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            // findFirstVisibleItemPositions returns one entry per span. Only the
                            // first span is checked, and whenever it shows position 0 the whole
                            // list is rebound on each scroll callback.
                            val firstVisibleItem: IntArray? = staggeredGridLayoutManager.findFirstVisibleItemPositions(null)
                            LogUtils.w("DetailFragment", "onScrolled  notifyDataSetChanged firstVisibleItem length:" + firstVisibleItem?.size)
                            if (firstVisibleItem != null && firstVisibleItem[0] == 0 && this@ProfileDetailFragment.adapter != null) {
                                this@ProfileDetailFragment.adapter.notifyDataSetChanged()
                                LogUtils.w("DetailFragment", "onScrolled  notifyDataSetChanged")
                            }
                        }
                    })
                    staggeredGridLayoutManager
                }
                3 -> {
                    val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            // Positions 0 and 1, and every position from items.size + 1 onward,
                            // take a full row; the rest take one cell. With 10 items and 3 spans,
                            // positions 0, 1 and 11 onward are full width, while 2 to 10 sit three
                            // to a row.
                            return when {
                                position == 0 || position == 1 -> spanCount
                                position >= items.size + 1 -> spanCount
                                else -> 1
                            }
                        }
                    }
                    // The decoration shares the same lookup, so spacing follows the same split
                    // between full rows and single cells; context!! requires the fragment to be
                    // attached.
                    addItemDecoration(ProfileGridSpacingDecoration(this@ProfileDetailFragment.context!!, spanSizeLookup).apply {
                        setTopSpacing(0f)
                    })
                    GridLayoutManager(this@ProfileDetailFragment.context, spanCount).apply {
                        this.spanSizeLookup = spanSizeLookup
                    }
                }
                else -> {
                    LinearLayoutManager(this@ProfileDetailFragment.context)
                }
            }
        }

        LogUtils.w("DetailFragment", "tabBean:$tabBean     spanCount:$spanCount")

        // Cache-bus events are observed on the main thread because the handlers reload the list
        // and touch views. Favorite and image events reload photo and favorite tabs only.
        addDisposable(CacheManager.getInstance().observe(FavoriteEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (tabBean?.celltype != CellType.PHOTOS && tabBean?.celltype != CellType.FAVORITE) return@subscribe
            getPresenter().refresh()
        })

        addDisposable(CacheManager.getInstance().observe(ImageEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (tabBean?.celltype != CellType.PHOTOS && tabBean?.celltype != CellType.FAVORITE) return@subscribe
            getPresenter().refresh()
        })

        // Change events do not reload at once; they mark the tab so that the next onResume reloads
        // it.
        addDisposable(CacheManager.getInstance().observe(FavoriteChangeEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            needsRefresh = true
        })

        // Recording id events reload favorite and post tabs only.
        addDisposable(CacheManager.getInstance().observe(RecordingIdEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (tabBean?.celltype != CellType.FAVORITE && tabBean?.celltype != CellType.POST) return@subscribe
            getPresenter().refresh()
        })

        // 统计
        EventLogger.getInstance().logPageView(page, if (tabBean?.key?.name == "Favorites") "Covers" else tabBean?.key?.name, source,
                CollectionUtils2.newMapOf<Any>("self", if (userID == UserManager.instance.currentUserId) 1 else 0))
    }

    override fun onStart() {
        super.onStart()
        // Starts whatever presenter already exists; a presenter is created only when getPresenter
        // is first called, by a refresh or a load-more.
        presenter?.start4()
    }

    override fun onResume() {
        super.onResume()
        if (needsRefresh) {
            getPresenter().refresh()
        }
    }

    fun getTabName(): String? {
        return tabBean?.key?.name
    }

    override fun onStop() {
        // Destroys the presenter before the base stop; the field is not cleared, so onStart later
        // restarts that same instance.
        presenter?.destroy()
        super.onStop()
    }

    override fun setUserVisible(visible: Boolean) {
        // The plays tab reloads on every visibility change, even when hidden. Other tabs reload
        // when they become visible or when forceRefresh was set. Any reload clears forceRefresh.
        if (visible || forceRefresh || tabBean?.key === TabType.PLAYS) {
            forceRefresh = false
            getPresenter().refresh()
        }
    }

    override fun onRefresh() {
        getPresenter().refresh()
    }

    override fun onLoadMore() {
        getPresenter().loadMore()
    }

    override fun onClick(view: View) {
        when (view.id) {
            // With a mobile or Wi-Fi connection, retry reloads; without one, the device settings
            // open instead.
            R.id.btn_retry -> if (NetworkUtils2.isConnectedToMobileOrWifi(context)) {
                getPresenter().refresh()
            } else {
                DeviceUtils2.openSettings(context)
            }
        }
    }

    override fun onItemClick(view: View, any: Any?) {
        any?.let { item ->
            val position = items.indexOf(item)
            if (any is Recordings) {
                if (view.id == R.id.btn_action) {
                    if (isShowDuetBanner) {
                        any.duetSource = "singerprofile"
                    }
                    // Sharing to chat is offered only on the viewer's own profile and only when
                    // chat sharing is available. Otherwise the button records the page source and
                    // starts a recording session.
                    if (ChatManager.canShareToChat() && UserManager.instance.isCurrentUser(userID)) {
                        ShareManager2.shareRecording(activity, any.recording.id, ShareType.TYPE_FRIEND.typeId, ShareManager.buildRecordingParams(any))
                    } else {
                        RecorderBridge.initPageSource(pageName, source, position)
                        RecordingLauncher.launchRecording(context, any, position, this)
                    }
                } else {
                    // A tap anywhere else plays the whole list from the tapped index with the
                    // queue cleared, then hands the same list to PlayDataManager keyed by pageTag.
                    val playOptions = PlayOptions.createFromLog(LogRecordBean.obtain(pageName, pageName, position))
                            .apply { setClearQueue(true) }
                    if (!dataSource.isNullOrEmpty()) {
                        playOptions.setTrendLog(TweetTrendLogBean(dataSource, position.toString(), null, null, null))
                    }
                    // items is passed as a list of Recordings, so this branch expects the list to
                    // hold only recordings.
                    PlayerFacade.playList(items as MutableList<Recordings>, position, playOptions, statSource)
                    val request = PreloadRequest(pageTag, position)
                    PlayDataManager.onListAddData(request, null, pageTag ?: "", items)
                }
            } else if (any is SongBean) {
                // The action button starts recording the song; any other view opens the song
                // detail page.
                if (view.id == R.id.btn_action) {
                    RecorderBridge.initPageSource("", pageName, position)
                    RecordingLauncher.launchSong(context, any, position, this)
                } else {
                    ActivityJumpUtil.openSongDetailFrom(context, any.title, any.id, 0)
                }
            } else if (any is SongRecord) {
                val recordings = mutableListOf<Recordings>()
                // filter is used for its side effect. Each SongRecord whose filePath parses as
                // Recordings JSON is appended to recordings and kept in result; anything that
                // fails the cast or the parse is logged and dropped, so result and recordings stay
                // index-aligned.
                items.filter {
                    try {
                        val song = (it as SongRecord)
                        recordings.add(Gsons.getGson().fromJson(song.filePath, Recordings::class.java))
                        true
                    } catch (e: Exception) {
                        LogUtils.e(TAG, e.message)
                        false
                    }
                }.let { result ->
                    val playPosition = Math.max(result.indexOf(any), 0)
                    val playOptions = PlayOptions.createFromLog(LogRecordBean.obtain(pageName, pageName))
                    if (!dataSource.isNullOrEmpty()) {
                        // The trend log and the preload request still use the index in items, not
                        // playPosition.
                        playOptions.setTrendLog(TweetTrendLogBean(dataSource, position.toString(), null, null, null))
                    }
                    playOptions.setClearQueue(true)
                    PlayerFacade.playList(recordings, playPosition, playOptions, statSource)
                    val request = PreloadRequest(pageTag, position)
                    PlayDataManager.onListAddData(request, null, pageTag ?: "", items)
                }
            }
        }
    }

    override fun setLoading(loading: Boolean) {
        // Ignores the loading flag: any call ends both the refresh and the load-more indicators.
        if (!isAdded) return
        recyclerView?.run {
            stopRefresh()
            resetLoadMore()
        }
    }

    override fun hideLoading() {
        if (!isAdded) return
        // Shows the empty state: the no-content image over the empty layout, with the list and
        // content hidden.
        errorLayout?.visibility = View.GONE
        emptyImage?.setImageResource(R.drawable.iv_no_message_content)
        emptyLayout?.visibility = View.VISIBLE
        emptyImage?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
        contentLayout?.visibility = View.GONE
    }

    override fun showLoadError(isNeedTips: Boolean?) {
        if (!isAdded) return
        // Error state: the error layout and image are visible, and the empty layout and list are
        // hidden; showErrorState then picks the icon and text.
        errorLayout?.visibility = View.VISIBLE
        emptyImage?.visibility = View.VISIBLE
        emptyLayout?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
        contentLayout?.visibility = View.GONE
        showErrorState(isNeedTips)
    }

    private fun showErrorState(isNeedTips: Boolean?) {
        // true shows the API error icon with the no-content tip; false or null shows the no-signal
        // icon with the network error text.
        emptyImage?.setImageResource(if (isNeedTips == true) R.drawable.common_icon_api_error else R.drawable.iv_no_signal)
        errorText?.text = ResourceUtils.getString(if (isNeedTips == true) R.string.trend_no_content_tips else R.string.network_error)
    }

    override fun showProfileList(datas: List<Any>, totalNum: String, isRefresh: Boolean) {
        if (!isAdded) return
        errorLayout?.visibility = View.GONE
        emptyLayout?.visibility = View.GONE
        emptyImage?.visibility = View.GONE
        recyclerView?.run {
            visibility = View.VISIBLE
        }
        contentLayout?.visibility = View.VISIBLE
        // Size before replacement, used to tell how many items a load-more appended.
        val startCount = items.size
        // datas is treated as the whole list loaded so far, not just the new page, so items is
        // replaced wholesale on each call.
        items.clear()
        items.addAll(datas)

        // Post tabs get a header item that carries the formatted total; a total of "0" adds no
        // header.
        if (tabBean?.celltype == CellType.POST && totalNum != "0") {
            items.add(0, ProfileItem().apply {
                count = formatCount(totalNum)
                type = "header"
            })
        }
        // Only photo tabs that grow during a load-more get a range insert. Example: 20 items
        // before and 30 in datas notifies 10 inserted items starting at adapter position 21; every
        // other case rebinds everything.
        if (!isRefresh && tabBean?.celltype == CellType.PHOTOS && datas.size - startCount > 0) {
            adapter.notifyItemRangeInserted(startCount + 1, datas.size - startCount)
            LogUtils.w("DetailFragment", "loadMoreStart:$startCount     datas.size:${datas.size}")
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    private fun formatCount(totalNum: String): String {
        // An empty total or "0" gives no text. Posts and photos tabs use quantity strings with the
        // parsed count, and a non-numeric total counts as 0; other tab keys get an empty string.
        return if (StringUtils.isEmpty(totalNum) || totalNum == "0") {
            ""
        } else if (tabBean?.key == TabType.POSTS || tabBean?.key == TabType.PHOTOS) {
            when (tabBean?.key) {
                TabType.POSTS -> {
                    ResourceUtils.getQuantityString(R.plurals.profile_count_posts, totalNum.toIntOrNull() ?: 0)
                }
                TabType.PHOTOS -> {
                    ResourceUtils.getQuantityString(R.plurals.profile_count_photos, totalNum.toIntOrNull() ?: 0)
                }
                else -> ""
            }.run {
                if (isNotEmpty()) this else ""
            }
        } else ""
    }

    fun getPresenter(): ProfileLoadContract.ProfileLoadPresenter {
        // Created on first use, and rebuilt whenever the plays tab holds a presenter of another
        // type. The plays tab loads through MyRecordingsPresenter without a user id; other tabs
        // use ProfileTabPresenter for userID.
        if (presenter == null || (tabBean?.key == TabType.PLAYS && presenter !is MyRecordingsPresenter)) {
            presenter = if (tabBean?.key == TabType.PLAYS) {
                MyRecordingsPresenter(this, tabBean)
            } else {
                ProfileTabPresenter(this, userID, tabBean)
            }
        }
        return presenter!!
    }

    /**
     * Does nothing; the presenter is assigned only in getPresenter.
     */
    override fun setPresenter(presenter: ProfileLoadContract.ProfileLoadPresenter) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val USER_ID = "user_id"
        const val TAB_INFO = "tab_info"
        const val SPAN_COUNT = "span_count"
        const val SOURCE = "SOURCE"
        const val PAGE = "PAGE"
        const val SHOW_DUET_BANNER = "show_duet_banner"

        @JvmOverloads
        fun newInstance(id: String, bean: TabBean, spanCount: Int = 1, source: String, page: String, dataSource: String? = "", pageTag: String? = "", showDuetBanner: Boolean = false): ProfileDetailFragment {
            val fragment = ProfileDetailFragment()
            val args = Bundle().apply {
                putString(USER_ID, id)
                putParcelable(TAB_INFO, bean)
                putInt(SPAN_COUNT, spanCount)
                putString(SOURCE, source)
                putString(PAGE, page)
                putBoolean(SHOW_DUET_BANNER, showDuetBanner)
                if (!dataSource.isNullOrEmpty()) {
                    putString("data_source", dataSource)
                }
                if (!pageTag.isNullOrEmpty()) {
                    putString("page_tag", pageTag)
                }
            }
            fragment.arguments = args
            return fragment
        }
    }
}
