/*
 * Shows the "all" tab of search results as one RecyclerView built from a SearchAllBean handed to
 * newInstance. The first time the tab becomes visible, populateResults turns the bean into a flat
 * list of row models in allData, and notifyAdapter pushes that list into SearchAdapter. Later
 * pages from the presenter are appended in front of a trailing loading row that drives paging. A
 * native ad event from CacheManager may arrive before or after the rows exist, so it waits in
 * pendingEvent until the song loops or insertPendingEvent place it. headerOffset is shared running
 * state that the add methods advance so log indexes continue from one section to the next.
 */
package com.lorrenia.quasato.search.fragment

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.view.recyclerview.helper.VisibilityScrollListener
import com.lorrenia.common.view.recyclerview.helper.VisibilityUtils
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.log.timing.LogTimestamp
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.event.NativeAdItem2
import com.lorrenia.quasato.general.bean.SearchAllBean
import com.lorrenia.quasato.nativead.adapter.NativeAdAdapter
import com.lorrenia.quasato.nativead.bean.NativeAdBean
import com.lorrenia.quasato.search.SearchListener
import com.lorrenia.quasato.search.adapter.SearchAdapter
import com.lorrenia.quasato.search.bean.SearchAllBeanM
import com.lorrenia.quasato.search.model.SearchAllBannerModel
import com.lorrenia.quasato.search.model.SearchAllEmptyViewModel
import com.lorrenia.quasato.search.model.SearchAllFeedbackViewModel
import com.lorrenia.quasato.search.model.SearchAllHeaderViewModel
import com.lorrenia.quasato.search.model.SearchArtistModel
import com.lorrenia.quasato.search.model.SearchBestArtistModel
import com.lorrenia.quasato.search.model.SearchBestHeaderViewModel
import com.lorrenia.quasato.search.model.SearchBestSongModel
import com.lorrenia.quasato.search.model.SearchBestTagsModel
import com.lorrenia.quasato.search.model.SearchBestUserModel
import com.lorrenia.quasato.search.model.SearchFooterViewModel
import com.lorrenia.quasato.search.model.SearchSongModel
import com.lorrenia.quasato.search.model.SearchTagModel
import com.lorrenia.quasato.search.model.SearchUsersModel
import com.lorrenia.quasato.search.presenter.SearchAllPresenter
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendResponseItemModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel
import com.lorrenia.quasato.trend.exposure.TweetListBinder
import com.lorrenia.quasato.trend.card.TrendTweetImagePresenter as TrendTweetImageInteractionImpl
import com.lorrenia.quasato.trend.card.TrendTweetActionHandler as TrendTweetMusicInteractionImpl
import com.lorrenia.quasato.trend.card.TrendTweetPresenter as TrendTweetTextInteractionImpl
import com.lorrenia.quasato.trend.card.TrendVideoActionHandler as TrendTweetVideoInteractionImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 搜索结果页fragment 全部
 */
class SearchAllFragment : MvpSupportFragment<SearchContract.BaseSearchPresenter, SearchContract.SearchResultView>(), LogRecordSource, SearchContract.SearchResultView {

    /**
     * Integer read from the "source" argument. The value 7 makes populateResults log a
     * search_success event. It is separate from source(), which returns a fixed string.
     */
    private var source = 0

    /**
     * Read from the "search_type" argument and only passed on to SearchAdapter.
     */
    private var searchType = 0

    private val mRecyclerView: RecyclerView by ViewFinder.bindView(this, R.id.all_list)

    /**
     * The one ordered list of row models. SearchAdapter receives it through setItems, and the
     * TweetListBinder made in onAttach is given this same list object. Every add method,
     * appendItems and the ad logic mutate it in place.
     */
    private val allData = ArrayList<Any>()
    /**
     * Assigned directly by newInstance rather than stored in the arguments Bundle, so only this
     * instance holds it. When it is null, setUserVisibleHint builds no rows.
     */
    private var searchBean: SearchAllBean? = null
    private var adapter: SearchAdapter? = null
    private var listener: SearchListener? = null
    private var keyword: String? = null

    /**
     * It also grows by the item count of each section added, so it works as a running log index.
     * For example, a banner makes it 1, three songs get index 1, 2 and 3, and it then becomes 4,
     * so the first artist gets logIndex 4.
     */
    private var headerOffset = 0 // 所有 item 的 position 都会因为添加了 activity banner 而+1
    /**
     * Ad event not yet placed in the list. It is set to null once its ad row has been inserted.
     */
    private var pendingEvent: NativeAdItem2? = null

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && allData.isEmpty()) {
            searchBean?.let {
                populateResults(it)
            }
        }
    }

    /**
     * The lazy interaction handlers are first read when onViewCreated builds the adapter, so they
     * capture fragmentManager at that moment. All five share the same page and source strings.
     */
    private val mTrendTweetMusicAudioImpl by lazy { TrendTweetMusicInteractionImpl<TrendTweetMusicAudioViewModel>(page(), source(), getPageName(), QuasaToApplication.getAppComponent().apiService, fragmentManager) }

    private val mTrendTweetMusicVideoImpl by lazy { TrendTweetMusicInteractionImpl<TrendTweetMusicVideoViewModel>(page(), source(), getPageName(), QuasaToApplication.getAppComponent().apiService, fragmentManager) }

    private val mTrendTweetImageInteractionImpl by lazy { TrendTweetImageInteractionImpl(page(), source(), getPageName(), QuasaToApplication.getAppComponent().apiService, fragmentManager) }

    private val mTrendTweetVideoInteractionImpl by lazy { TrendTweetVideoInteractionImpl(page(), source(), getPageName(), QuasaToApplication.getAppComponent().apiService, fragmentManager) }

    /**
     * Lazy because it needs context, which exists only after attach. Its first use is in
     * onViewCreated.
     */
    private val mLayoutManager by lazy { LinearLayoutManager(context) }

    private val mTrendTweetTextInteractionImpl by lazy { TrendTweetTextInteractionImpl(page(), source(), getPageName(), QuasaToApplication.getAppComponent().apiService, fragmentManager) }

    /**
     * A single shared instance used as the trailing "load more" row. remove() in appendItems and
     * showEmpty relies on it being this exact object, and shouldLoadMore treats it as the sign
     * that another page can be requested.
     */
    private val mLoadingMoreModel by lazy { LoadingItemBinder.LoadingModel(ResourceUtils.getString(R.string.load_more)) }

    /**
     * Created in onAttach over allData and released in onDetach. It is null while the fragment is
     * detached.
     */
    private var loadMorePresenter: TweetListBinder? = null

    /**
     * Passes whatever keyword holds at the time the presenter is created.
     */
    override fun createPresenter(): SearchContract.BaseSearchPresenter = SearchAllPresenter(keyword)

    override fun getPageName(): String {
        return page()
    }

    /**
     * The key names here must match those written by newInstance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            keyword = it.getString("keyword")
            source = it.getInt("source")
            searchType = it.getInt("search_type")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_all_list_new, container, false)
    }

    /**
     * Sets up the list, the scroll listeners, the adapter and the ad subscription, in that order.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.itemAnimator = com.quavarex.lego.util.c()

        // Any scroll state change hides the keyboard. Only when scrolling settles does it check
        // whether to request the next page, which avoids repeated checks during a fling.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                KeyboardUtils.hideKeyboardForActivity(activity)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadMoreIfNeeded()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        mRecyclerView.addOnScrollListener(VisibilityScrollListener())

        // The adapter receives the shared interaction handlers and a log-parameter map built once,
        // at this point.
        adapter = SearchAdapter(activity, keyword, searchType, listener,
            mTrendTweetMusicAudioImpl, mTrendTweetMusicVideoImpl, mTrendTweetImageInteractionImpl, mTrendTweetVideoInteractionImpl, mTrendTweetTextInteractionImpl, getLogParams(),
            object : NativeAdAdapter.OnAdItemCloseListener {
                // Removes the closed ad from both allData and the adapter's data at the same
                // index, then signals a single removal rather than resetting the whole list.
                override fun onAdClosed(position: Int) {
                    allData.removeAt(position)
                    adapter?.let {
                        it.data.removeAt(position)
                        it.notifyItemRemoved(position)
                    }
                }
            }
        )
        mRecyclerView.adapter = adapter
        notifyAdapter() // the rows that setUserVisibleHint built before this view was made

        // Each ad event replaces any event still pending and then tries to insert it. If the rows
        // are not built yet, insertPendingEvent returns early and the song loops in addRecSongs or
        // addSongs place the ad later.
        addDisposable(CacheManager.getInstance()
            .get(NativeAdItem2::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                pendingEvent = event
                insertPendingEvent()
            })
    }

    /**
     * Positions the ad relative to the first header of type 1, the header used by both the
     * recommended-songs and songs sections. For example, with the header at index 2 and
     * event.position 3, realInsertPos is 5. If row 5 is that section's footer (type 1), the ad
     * goes in at index 4 so it stays inside the song rows. Only one ad is allowed, so nothing
     * happens if any NativeAdBean is already present.
     */
    private fun insertPendingEvent() {
        // An empty list means the rows are not built yet, so the event stays pending.
        if (allData.isEmpty()) return

        val event = pendingEvent
        if (event != null) {
            val position = event.position

            // 检查是否已经插入广告
            if (allData.none { it is NativeAdBean }) {
                // 找到第一个歌曲列表头部，广告位置相对它计算
                allData.firstOrNull { it is SearchAllHeaderViewModel && it.type == 1 }?.also { header ->
                    val realInsertPos = allData.indexOf(header) + position
                    // If the offset runs past the end, the ad is appended only when the last row
                    // is a song.
                    if (realInsertPos < allData.size) {
                        val viewModel = allData[realInsertPos]
                        val realPosition = if (viewModel is SearchFooterViewModel && viewModel.type == 1) {
                            realInsertPos - 1
                        } else {
                            realInsertPos
                        }
                        allData.add(realPosition, event.ad)
                        pendingEvent = null
                        adapter?.setItems(allData)
                    } else if (allData.last() is SearchSongModel) {
                        //最后一首也没有插入成功，添加到最后一个，防止意外情况
                        allData.add(event.ad)
                        adapter?.setItems(allData)
                    }
                }
            }
        }
    }

    /**
     * The host activity must implement SearchListener, otherwise attaching throws. The binder
     * edits the shared allData and reports back through these callbacks: a full change re-pushes
     * the list, and a single update refreshes one item.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SearchListener) {
            listener = context
            loadMorePresenter = TweetListBinder(allData, object : TweetListBinder.InteractionListener {
                override fun onItemRemoved(id: String) = Unit

                override fun onItemUpdated(data: Any) {
                    adapter?.updateItem(data)
                }

                override fun onPublishBarChanged(isShow: Boolean, animDelay: Int) {}

                override fun onDataSetChanged() {
                    notifyAdapter()
                }

                override fun onCoverChanged() {
                    adapter?.notifyDataSetChanged()
                }
            })
            // Bus events are bound here and released in onDetach by loadMorePresenter.clear().
            loadMorePresenter?.bindRxBusEvents()
        } else {
            throw RuntimeException("$context must implement OnSearchFragmentInteractionListener")
        }
    }

    /**
     * The binder is cleared before its reference is dropped, so its bus bindings are released
     * first.
     */
    override fun onDetach() {
        listener = null
        loadMorePresenter?.clear()
        loadMorePresenter = null
        super.onDetach()
    }

    /**
     * This appends to allData without clearing it. setUserVisibleHint(true) calls it only while
     * allData is still empty.
     */
    private fun populateResults(bean: SearchAllBean) {
        // Every built list starts with a type-5 footer row, placed ahead of the optional banner.
        allData.add(SearchFooterViewModel(5))
        bean.activityBanner?.let { banner ->
            allData.add(SearchAllBannerModel(banner))
            headerOffset = 1
        }
        // Recommended songs take priority over the ordered sections. Only when neither is present
        // does the empty state appear. In the recommended path the feedback row comes before the
        // songs, while in the ordered path addPosts adds the feedback at the end.
        if (bean.hasRecSongs()) {
            addFeedback()
            addRecSongs(bean)
            // Both branches log search_success only for source 7. This branch sends no parameters,
            // and the other one sends the keyword.
            if (source == 7) {
                EventLogger.getInstance().logEvent("search", "search_success", null, null)
            }
        } else if (bean.hasOrderList()) {
            addBest(bean)
            addOrderedSections(bean)
            addPosts(bean)
            if (source == 7) {
                val map = ArrayMap<String, Any?>().apply {
                    put("keyword", keyword)
                }
                EventLogger.getInstance().logEvent("search", "search_success", null, map)
            }
        } else {
            addEmptyState()
        }
        // view is null when this runs before the view exists, so the delayed exposure report is
        // then skipped.
        notifyAdapter()

        // 上报曝光
        view?.postDelayed({ VisibilityUtils.reportVisibleItems(mRecyclerView) }, 300)
    }

    private fun notifyAdapter() {
        adapter?.setItems(allData)
    }

    /**
     * Inserts the pending ad just before song i when i equals event.position. For example,
     * position 2 with songs a, b and c gives the rows header, a, b, ad, c, footer. Song indexes
     * start at headerOffset, but this method does not advance it.
     */
    private fun addRecSongs(bean: SearchAllBean) {
        val recItems = bean.recSongs
        if (bean.hasRecSongs() && recItems != null) {
            allData.add(SearchAllHeaderViewModel(1, ResourceUtils.getString(R.string.search_recommend_songs_title), null))
            for (i in recItems.indices) {
                pendingEvent?.let { event ->
                    if (i == event.position) {
                        allData.add(event.ad)
                        pendingEvent = null
                    }
                }
                recItems[i].index = i + headerOffset
                allData.add(SearchSongModel(recItems[i]))
            }
            allData.add(SearchFooterViewModel(1))
        }
    }

    /**
     * Handles at most one best item: the first type that matches, checked in the order song,
     * artist, user, tag. The header shows the score as a coloured percentage parsed from HTML. The
     * item's index is the current headerOffset, which is then incremented. For example, with a
     * banner the best song gets index 1 and headerOffset becomes 2.
     */
    private fun addBest(bean: SearchAllBean) {
        val best = bean.best
        if (bean.hasBest() && best != null) {
            var index = 0
            if (best.hasTypeSong()) {
                allData.add(SearchBestHeaderViewModel(Html.fromHtml(ResourceUtils.getFormattedString(R.string.search_title_best_songs_new_v1, ResourceUtils.getColor(R.color.common_base_color), "${best.score}%"))))
                best.song?.let { song ->
                    song.index = index + headerOffset
                    index++
                    headerOffset++
                    allData.add(SearchBestSongModel(song))
                }
                allData.add(SearchFooterViewModel(6))
            } else if (best.hasTypeArtist()) {
                allData.add(SearchBestHeaderViewModel(Html.fromHtml(ResourceUtils.getFormattedString(R.string.search_title_best_songs_new_v1, ResourceUtils.getColor(R.color.common_base_color), "${best.score}%"))))
                best.artist?.let { artist ->
                    artist.logIndex = index + headerOffset
                    index++
                    headerOffset++
                    allData.add(SearchBestArtistModel(artist))
                }
                allData.add(SearchFooterViewModel(6))
            } else if (best.hasTypeUser()) {
                allData.add(SearchBestHeaderViewModel(Html.fromHtml(ResourceUtils.getFormattedString(R.string.search_title_best_songs_new_v1, ResourceUtils.getColor(R.color.common_base_color), "${best.score}%"))))
                best.user?.let { user ->
                    user.logIndex = index + headerOffset
                    index++
                    headerOffset++
                    allData.add(SearchBestUserModel(user))
                }
                allData.add(SearchFooterViewModel(6))
            } else if (best.hasTypeTag()) {
                allData.add(SearchBestHeaderViewModel(Html.fromHtml(ResourceUtils.getFormattedString(R.string.search_title_best_songs_new_v1, ResourceUtils.getColor(R.color.common_base_color), "${best.score}%"))))
                best.tag?.let { tag ->
                    tag.logIndex = index + headerOffset
                    index++
                    headerOffset++
                    allData.add(SearchBestTagsModel(tag))
                }
                // The tag variant closes with a type-7 footer, the same as the tags section. The
                // other three variants use type 6.
                allData.add(SearchFooterViewModel(7))
            }
        }
    }

    /**
     * Sections follow the server's order. Null or unrecognised names are skipped, and a name that
     * repeats adds its section again. Without an order list, the fixed order in addAllSections is
     * used instead.
     */
    private fun addOrderedSections(bean: SearchAllBean) {
        val orderList = bean.orderList
        if (bean.hasOrderList() && orderList != null) {
            orderList.forEach { str ->
                if (str == null) {
                    return@forEach
                }
                when (str) {
                    "topics" -> addTopics(bean)
                    "artists" -> addSingers(bean)
                    "songs" -> addSongs(bean)
                    "users" -> addUsers(bean)
                    "classification" -> addTags(bean)
                }
            }
        } else {
            addAllSections(bean)
        }
    }

    private fun addAllSections(bean: SearchAllBean) {
        addUsers(bean)
        addSongs(bean)
        addSingers(bean)
        addTopics(bean)
        addTags(bean)
    }

    /**
     * The songs header uses type 1, which is the header insertPendingEvent searches for. A pending
     * ad is placed among the songs exactly as in addRecSongs. Unlike that method, this one
     * advances headerOffset by the song count afterwards.
     */
    private fun addSongs(bean: SearchAllBean) {
        if (bean.hasSongs()) {
            allData.add(SearchAllHeaderViewModel(1, ResourceUtils.getString(R.string.search_title_songs), ResourceUtils.getString(R.string.see_all)))
            bean.songs?.let { songs ->
                for (i in songs.indices) {
                    pendingEvent?.let { event ->
                        if (i == event.position) {
                            allData.add(event.ad)
                            pendingEvent = null
                        }
                    }
                    songs[i].index = i + headerOffset
                    allData.add(SearchSongModel(songs[i]))
                }
                headerOffset += songs.size
            }
            allData.add(SearchFooterViewModel(1))
        }
    }

    /**
     * Artists get consecutive logIndex values starting at headerOffset, which then advances by the
     * artist count.
     */
    private fun addSingers(bean: SearchAllBean) {
        if (bean.hasSingers()) {
            allData.add(SearchAllHeaderViewModel(4, ResourceUtils.getString(R.string.search_title_singers), ResourceUtils.getString(R.string.see_all)))
            bean.artists?.let { artists ->
                for (i in artists.indices) {
                    artists[i].logIndex = i + headerOffset
                    allData.add(SearchArtistModel(artists[i]))
                }
                headerOffset += artists.size
            }
            allData.add(SearchFooterViewModel(4))
        }
    }

    /**
     * Tags are numbered the same way and closed with a type-7 footer.
     */
    private fun addTags(bean: SearchAllBean) {
        if (bean.hasTags()) {
            allData.add(SearchAllHeaderViewModel(6, ResourceUtils.getString(R.string.search_title_tags), ResourceUtils.getString(R.string.see_all)))
            bean.tags?.let { tags ->
                for (i in tags.indices) {
                    tags[i].logIndex = i + headerOffset
                    allData.add(SearchTagModel(tags[i]))
                }
                headerOffset += tags.size
            }

            allData.add(SearchFooterViewModel(7))
        }
    }

    /**
     * All users go into one SearchUsersModel row, but each user still gets its own logIndex, and
     * headerOffset advances by the user count rather than by one.
     */
    private fun addUsers(bean: SearchAllBean) {
        if (bean.hasUsers()) {
            allData.add(SearchAllHeaderViewModel(2, ResourceUtils.getString(R.string.search_title_people), ResourceUtils.getString(R.string.see_all)))
            bean.users?.let { users ->
                for (i in users.indices) {
                    users[i].logIndex = i + headerOffset
                }
                allData.add(SearchUsersModel(users))
                headerOffset += users.size
            }
            allData.add(SearchFooterViewModel(2))
        }
    }

    /**
     * The topic beans themselves become rows. With isShowMore false, the title changes, the "see
     * all" label is blank and no footer is added. Every caller in this class uses the default of
     * true.
     */
    private fun addTopics(bean: SearchAllBean, isShowMore: Boolean = true) {
        if (bean.hasTopic()) {
            allData.add(SearchAllHeaderViewModel(3, ResourceUtils.getString(if (isShowMore) R.string.topic_section_title else R.string.topic_hot_search), if (isShowMore) ResourceUtils.getString(R.string.see_all) else ""))
            bean.topics?.let { items ->
                for (i in items.indices) {
                    items[i].logIndex = i + headerOffset
                }
                allData.addAll(items)
                headerOffset += items.size
            }
            if (isShowMore)
                allData.add(SearchFooterViewModel(3))
        }
    }

    /**
     * A post section appears only for a SearchAllBeanM that has posts and has its show flag set.
     * Otherwise the list just ends with a feedback row.
     */
    private fun addPosts(bean: SearchAllBean) {
        if (bean !is SearchAllBeanM || !bean.hasPostList() || !bean.isShowPostTab) {
            addFeedback()
            return
        }

        val items = ArrayList<Any>()
        // Only container type "sm" is mapped, and null mappings are dropped. An exception stops
        // mapping but keeps the items already collected.
        try {
            bean.feedList?.forEach {
                when (it.containerType) {
                    "sm" -> it.toTweetViewModel()
                    else -> null
                }?.let { data -> items.add(data) }
            }
        } catch (e: Exception) {
        }

        if (items.size > 0) {
            allData.add(SearchAllHeaderViewModel(5, ResourceUtils.getString(R.string.songs), ResourceUtils.getString(R.string.see_all)))
            // With more than five posts, the feedback row goes after the fourth. For example,
            // seven posts give p1 to p4, feedback, then p5 to p7. With five or fewer, it follows
            // the last post.
            if (items.size > 5) {
                items.add(4, SearchAllFeedbackViewModel())
                allData.addAll(items)
            } else {
                allData.addAll(items)
                allData.add(SearchAllFeedbackViewModel())
            }
            // This is the only place during the initial build that adds the loading row, so paging
            // can only start when a post section was shown.
            allData.add(mLoadingMoreModel)
            return
        }
        addFeedback()
    }

    /**
     * Builds the tweet row model from this item's fields. It may return null, which the caller
     * skips.
     */
    private fun TrendResponseItemModel.toTweetViewModel(): Any? {
        return TrendBaseTweetViewModel.mapToTweetViewModel(tweetBean, containerId, containerType, false, tweetSymbol, recommendTitle, recommendSource)
    }

    // 增加底部的 feedback
    private fun addFeedback() {
        allData.add(SearchAllFeedbackViewModel())
    }

    fun addEmptyState() {
        allData.add(SearchAllEmptyViewModel())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * search_key joins the keyword with LogTimestamp.timestamp as read when the adapter is
     * created, for example "cat_" followed by that timestamp.
     */
    private fun getLogParams(): Map<String, Any> {
        return ArrayMap<String, Any>().apply {
            put("keyword", keyword)
            put("search_key", keyword + "_" + LogTimestamp.timestamp)
            put("tab", "all")
        }
    }

    //*******************************************************************************
    // 加载更多
    //*******************************************************************************

    private fun loadMoreIfNeeded() {
        // Requests the next page from the presenter only when shouldLoadMore agrees.
        if (shouldLoadMore()) {
            presenter.loadData()
        }
    }

    /**
     * The last visible row must be within the final three positions of allData. For example, with
     * 20 rows, position 17 passes and 16 fails. Then the adapter's last row must be the loading
     * model, which showEmpty removes to stop paging.
     */
    private fun shouldLoadMore(): Boolean {
        val lastPosition = getLastVisiblePosition()
        if (lastPosition < 0 || lastPosition < allData.size - 3) return false
        val data = adapter?.data
        if (CollectionUtils.getItemAt(data, data?.lastIndex) is LoadingItemBinder.LoadingModel) return true
        return false
    }

    /**
     * Returns -1 for any other layout manager. It also returns -1 when findLastVisibleItemPosition
     * reports no position, for example when the list is empty.
     */
    private fun getLastVisiblePosition(): Int {
        val lm = mRecyclerView.layoutManager
        return when (lm) {
            is LinearLayoutManager -> lm.findLastVisibleItemPosition()
            else -> -1
        }
    }

    /**
     * Page name used for logging and passed to every interaction handler.
     */
    fun page() = "search_result"

    /**
     * Source string for logging, separate from the integer source field.
     */
    fun source() = "search_result:all"

    override fun getPage() = page()

    override fun getSource() = source()

    /**
     * Moves the loading row so it stays last. For example, with rows p1, p2 and loading, appending
     * p3 gives p1, p2, p3, loading.
     */
    override fun appendItems(models: List<Any>) {
        allData.remove(mLoadingMoreModel)
        allData.addAll(models)
        allData.add(mLoadingMoreModel)

        notifyAdapter()

        // 上报曝光
        mRecyclerView.postDelayed({ VisibilityUtils.reportVisibleItems(mRecyclerView) }, 300)
    }

    /**
     * 延迟 300ms 后检查是否需要加载下一页
     */
    override fun finishRefresh() {
        // Checks again after 300 ms. If the new page still leaves the end of the list in view,
        // another page is requested without waiting for a scroll.
        addDisposable(io.reactivex.Observable
            .timer(300, TimeUnit.MILLISECONDS)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe { _ -> loadMoreIfNeeded() })
    }

    /**
     * 去掉加载更多 item
     */
    override fun showEmpty() {
        // Once the loading row is removed, shouldLoadMore returns false and paging stays stopped
        // unless appendItems runs again.
        allData.remove(mLoadingMoreModel)
        notifyAdapter()
    }

    /**
     * Stops a fling when the adapter's last row is visible. With no adapter the target is -1,
     * which also matches an empty list.
     */
    override fun stopScrollIfAtEnd() {
        val lastPosition = getLastVisiblePosition()
        if (lastPosition == (adapter?.data?.size ?: 0) - 1) {
            mRecyclerView.stopScroll()
        }
    }

    companion object {
        /**
         * The bean goes into the instance field rather than the Bundle. Only keyword, source and
         * searchType are written as arguments.
         */
        fun newInstance(data: SearchAllBean, keyword: String, source: Int, searchType: Int): SearchAllFragment {
            val fragment = SearchAllFragment()
            val args = Bundle()
            args.putString("keyword", keyword)
            args.putInt("source", source)
            args.putInt("search_type", searchType)
            fragment.arguments = args
            fragment.searchBean = data
            return fragment
        }
    }
}
