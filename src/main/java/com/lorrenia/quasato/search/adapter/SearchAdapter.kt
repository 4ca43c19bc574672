/*
 * Renders mixed search results by registering item binders on a VisibilityLegoAdapter and wiring
 * each binder's clicks to the SearchListener. Song, user and artist clicks first log an analytics
 * event through AppEventTracker and then call the matching listener method. Topic clicks save a
 * search-history entry and then open the topic detail screen. The keyword and page type go to the
 * binders that take them. The five trend tweet binders share the caller's interaction handlers,
 * the "search" tag and the extra map.
 */
package com.lorrenia.quasato.search.adapter

import android.content.Context
import android.text.TextUtils
import com.quavarex.lego.e
import com.lorrenia.common.items.LoadTipsBinder
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.items.TrendLoadMoreBinder
import com.lorrenia.common.view.recyclerview.helper.VisibilityLegoAdapter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.analytics.AppEventTracker
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.general.bean.SearchArtist
import com.lorrenia.quasato.general.bean.SearchHistoryBean
import com.lorrenia.quasato.general.bean.SearchSong
import com.lorrenia.quasato.general.bean.SearchUser
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.nativead.adapter.NativeAdAdapter
import com.lorrenia.quasato.search.SearchListener
import com.lorrenia.quasato.search.adapter2.ArtistBaseAdapter
import com.lorrenia.quasato.search.adapter2.SearchAllBannerAdapter
import com.lorrenia.quasato.search.adapter2.SearchArtistAdapter
import com.lorrenia.quasato.search.adapter2.SearchBaseSongAdapter
import com.lorrenia.quasato.search.adapter2.SearchBestArtistAdapter
import com.lorrenia.quasato.search.adapter2.SearchBestHeaderAdapter
import com.lorrenia.quasato.search.adapter2.SearchBestSongAdapter
import com.lorrenia.quasato.search.adapter2.SearchBestTagsAdapter
import com.lorrenia.quasato.search.adapter2.SearchBestUserBinder
import com.lorrenia.quasato.search.adapter2.SearchEmptyBinder
import com.lorrenia.quasato.search.adapter2.SearchFeedbackBinder
import com.lorrenia.quasato.search.adapter2.SearchFooterBinder
import com.lorrenia.quasato.search.adapter2.SearchHeaderBinder
import com.lorrenia.quasato.search.adapter2.SearchTagBinder
import com.lorrenia.quasato.search.adapter2.SearchTopicBinder
import com.lorrenia.quasato.search.adapter2.SearchUsersBinder
import com.lorrenia.quasato.search.adapter2.SongAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetImageAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicAdapter2
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicAudioAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicVideoAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetTextAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTweetVideoAdapter
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel

/**
 * 搜索全部页面的 Adapter
 */
class SearchAdapter(
    val context: Context?,
    private val keyword: String?,
    private val pageType: Int,
    val searchListener: SearchListener?,
    trendTweetMusicAudioInteractionImpl: TrendTweetMusicAdapter2.ItemActionListener<TrendTweetMusicAudioViewModel>,
    trendTweetMusicVideoInteractionImpl: TrendTweetMusicAdapter2.ItemActionListener<TrendTweetMusicVideoViewModel>,
    trendTweetImageInteractionImpl: TrendTweetImageAdapter.TrendTweetImageListener,
    trendTweetVideoInteractionImpl: TrendTweetVideoAdapter.ActionListener,
    trendTweetTextInteractionImpl: TrendTweetTextAdapter.TrendTweetTextListener,
    extraMap: Map<String, Any>?,
    adItemCloseListener: NativeAdAdapter.OnAdItemCloseListener?
) : VisibilityLegoAdapter() {

    private val items = ArrayList<e<*, *>>()

    init {
        // With stable ids on, RecyclerView expects each row's getItemId to stay the same for the
        // same item across data changes.
        setHasStableIds(true)
        setVisibilityAware(true)
        // Generic paging-state binders from the common items package are registered next to the
        // search rows, so a single list can show both.
        addComponent(LoadingItemBinder())
        addComponent(NoMoreDataItemBinder())
        addComponent(TrendLoadMoreBinder())
        addComponent(LoadTipsBinder())
        addComponent(SearchHeaderBinder())
        addComponent(SearchBestHeaderAdapter())
        addComponent(SearchFooterBinder())
        // Song detail clicks log "song_detail" and call showSong. Sing clicks log "song_sing" and
        // call openSong. Both use the click_search_all_tab_song event.
        addComponent(SongAdapter(
            object : SearchBaseSongAdapter.SongClickListener {
                override fun onSongClick(item: SearchSong) {
                    // Logging does not depend on the listener, so the event is recorded even when
                    // searchListener is null and nothing opens.
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext())
                        .logEventWithParam("search", "click_search_all_tab_song", "song_detail")
                    searchListener?.showSong(item)
                }

                override fun onSingClick(item: SearchSong) {
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext())
                        .logEventWithParam("search", "click_search_all_tab_song", "song_sing")
                    searchListener?.openSong(item)
                }
            }, keyword, pageType)
        )
        // The listener matches the plain song rows, so clicks in either song section log the same
        // event names and reach the same listener methods.
        addComponent(SearchBestSongAdapter(
            object : SearchBaseSongAdapter.SongClickListener {
                override fun onSongClick(item: SearchSong) {
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext())
                        .logEventWithParam("search", "click_search_all_tab_song", "song_detail")
                    searchListener?.showSong(item)
                }

                override fun onSingClick(item: SearchSong) {
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext())
                        .logEventWithParam("search", "click_search_all_tab_song", "song_sing")
                    searchListener?.openSong(item)
                }
            }, keyword, pageType)
        )
        // This binder gets only the keyword and no click listener here.
        addComponent(SearchUsersBinder(keyword))
        addComponent(SearchBestUserBinder(
            object : SearchBestUserBinder.UserClickListener {
                // A user click logs click_search_all_tab_user and then calls showUser.
                override fun onUserClick(item: SearchUser) {
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext())
                        .logEvent("search", "click_search_all_tab_user")
                    searchListener?.showUser(item)
                }
            },
            keyword
        ))
        addComponent(SearchTopicBinder(
            object : SearchTopicBinder.TopicClickListener {
                override fun onTopicClick(item: TopicModel) {
                    // A topic without an id is ignored entirely, with no history entry and no
                    // navigation.
                    if (!TextUtils.isEmpty(item.topicId)) {
                        // The history entry is saved before the alive check, so it is kept even
                        // when the launch is skipped.
                        saveTopicHistory(item)
                        if (ActivityUtils.isActivityAlive(context)) {
                            // The !! on topicId holds because TextUtils.isEmpty returned false,
                            // which it does only for non-null, non-empty text.
                            TopicDetailActivity.launcher.start(context!!, item.topicId!!)
                        }
                    }
                }
            },
            keyword
        ))
        addComponent(SearchFeedbackBinder(
            object : SearchFeedbackBinder.FeedbackListener {
                // A feedback click asks the listener to refresh and logs no analytics event.
                override fun onFeedbackClick() {
                    searchListener?.refresh()
                }
            }, keyword
        ))
        addComponent(SearchArtistAdapter(
            object : ArtistBaseAdapter.OnArtistClickListener {
                override fun onArtistClick(item: SearchArtist) {
                    // isArtist picks the route. Artists log the singer event and go to showArtist.
                    // Anything else is logged as a user click and goes to openArtist.
                    if (item.isArtist) {
                        AppEventTracker.getInstance(QuasaToApplication.getAppContext())
                            .logEvent("search", "click_search_all_tab_singer")
                        searchListener?.showArtist(item)
                    } else {
                        AppEventTracker.getInstance(QuasaToApplication.getAppContext())
                            .logEvent("search", "click_search_all_tab_user")
                        searchListener?.openArtist(item)
                    }
                }
            }, keyword
        ))
        // This uses the same routing as the plain artist rows, so both artist sections log and
        // navigate the same way.
        addComponent(SearchBestArtistAdapter(
            object : ArtistBaseAdapter.OnArtistClickListener {
                override fun onArtistClick(item: SearchArtist) {
                    if (item.isArtist) {
                        AppEventTracker.getInstance(QuasaToApplication.getAppContext())
                            .logEvent("search", "click_search_all_tab_singer")
                        searchListener?.showArtist(item)
                    } else {
                        AppEventTracker.getInstance(QuasaToApplication.getAppContext())
                            .logEvent("search", "click_search_all_tab_user")
                        searchListener?.openArtist(item)
                    }
                }
            }, keyword
        ))
        addComponent(SearchEmptyBinder())

        // The ad binder receives the caller's close listener, with its close icon turned off.
        addComponent(NativeAdAdapter(adItemCloseListener).apply {
            setShowCloseIcon(false)
        })
        addComponent(SearchTagBinder(keyword))
        addComponent(SearchBestTagsAdapter(keyword))
        // All five tweet binders get the same false flag and "search" tag.
        addComponent(TrendTweetImageAdapter(trendTweetImageInteractionImpl, false, "search", extraMap))
        addComponent(TrendTweetVideoAdapter(trendTweetVideoInteractionImpl, false, "search", extraMap))
        addComponent(TrendTweetMusicAudioAdapter(trendTweetMusicAudioInteractionImpl, false, "search", extraMap))
        // Only this binder turns a null extraMap into an empty map; the other tweet binders
        // receive extraMap as it is.
        addComponent(TrendTweetMusicVideoAdapter(trendTweetMusicVideoInteractionImpl, false, "search", extraMap ?: emptyMap()))
        addComponent(TrendTweetTextAdapter(trendTweetTextInteractionImpl, false, "search", extraMap))
        addComponent(SearchAllBannerAdapter(keyword))
    }

    /**
     * 用户跳转一个主题之后收集这个主题信息成为搜索历史 Save topic to the SearchHistory box
     */
    private fun saveTopicHistory(item: TopicModel) {
        // The title is the topic_template string formatted with the topic name, and the timestamp
        // is the current time in milliseconds.
        val bean = SearchHistoryBean(
            ResourceUtils.getFormattedString(
                R.string.topic_template,
                item.name
            ),
            System.currentTimeMillis()
        )
        // The value 2 is set for every topic entry, together with the topic's actionUrl.
        bean.type = 2
        bean.actionUrl = item.actionUrl
        // The entry goes straight to the app component's caseManager, with no duplicate check
        // here.
        QuasaToApplication.getAppComponent().caseManager.addHistory(bean)
    }
}
