/*
 * Loads the KTV lobby one page at a time. It keeps the lobby's sections in a fixed five-slot list
 * that subclasses pass to the view. Each load resets or keeps the page number, refreshes the
 * language slot and requests one page; only a refresh goes through the response cache, keyed by
 * party type. LobbySectionMapper splits the response into sections, and the observer writes each
 * one into its slot. In onFinish the observer advances the page and shows either the non-empty
 * slots or a network error, with page, loadingMore and lobbyItems carried over between calls.
 */
package com.lorrenia.ktvlib.presenter

import android.os.Parcelable
import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.comment2.LoadMoreContract
import com.lorrenia.ktvlib.model.FriendsPartyList
import com.lorrenia.ktvlib.model.RoomList
import com.lorrenia.ktvlib.lobby.LobbySectionMapper
import com.lorrenia.quasato.general.bean.LabelKTVLanguageBean
import com.lorrenia.quasato.general.entity.BannerList
import com.lorrenia.quasato.general.entity.BaseListEntity
import com.lorrenia.quasato.general.entity.LabelGroupList
import com.lorrenia.quasato.ktv.bean.LobbyBean
import com.lorrenia.quasato.ktv.bean.LobbyPartyType
import com.lorrenia.quasato.ktv.network.HttpClient
import io.reactivex.disposables.CompositeDisposable

abstract class BaseLobbyPresenter(private val view: LoadMoreContract.Presenter) : LoadMoreContract.View2 {

    private val className = javaClass.simpleName
    private val httpClient by lazy { HttpClient }
    private val compositeDisposable = CompositeDisposable()

    protected var page = 1
    protected var refreshing = false
    protected var loadingMore = false
    /**
     * Cache keys used for refresh loads, by party type. A type that is not listed here gives a
     * null key.
     */
    private val titleMap = hashMapOf(
            LobbyPartyType.QUERY_HOT.type to "ktv_hot_lobby",
            LobbyPartyType.QUERY_COLLAB.type to "ktv_collab_lobby",
            LobbyPartyType.QUERY_QUEUE.type to "ktv_queue_lobby",
            LobbyPartyType.QUERY_MULTI_GUEST.type to "ktv_multi_guest_lobby",
            LobbyPartyType.QUERY_FRIENDS.type to "ktv_friends_lobby")

    /**
     * Slot order is fixed and read by index below: 0 banners, 1 label groups, 2 language switch, 3
     * rooms, 4 friends parties. Each slot starts as an empty placeholder, so the index reads and
     * the casts to RoomList and FriendsPartyList work before the first response arrives.
     */
    protected val lobbyItems: MutableList<Parcelable> = mutableListOf(BannerList(), LabelGroupList(), LabelKTVLanguageBean(), RoomList(), FriendsPartyList())

    override fun destroy() {
        compositeDisposable.dispose()
    }

    protected fun loadLobby(refresh: Boolean, partyType: LobbyPartyType) {
        loadLobbyPage(refresh, partyType.type)
    }

    protected fun loadLobbyPage(refresh: Boolean, type: Int) {
        view.saveRefreshTime()
        // A refresh restarts at page 1 and empties every list slot. A section missing from the new
        // response then stays empty and is filtered out of the shown list.
        if (refresh) {
            page = 1
            lobbyItems.forEach {
                (it as? BaseListEntity<*>)?.list?.clear()
            }
        }
        // 语言切换
        if (lobbyItems[2] is LabelKTVLanguageBean) {
            (lobbyItems[2] as LabelKTVLanguageBean).title = App.INSTANCE.getString(R.string.party_language_change)
            (lobbyItems[2] as LabelKTVLanguageBean).language = AppPreferences2.getSettingContentLanguageShowName2()
        }
        // Every response is written to the cache. Only a refresh may be served from it, under the
        // titleMap key, parsed as a list of LobbyBean before the mapper runs.
        val lobby = httpClient.api4.getKtvLobby(page, type)
                .compose(RxCache.getWriteThroughTransformer())
        (if (refresh) lobby.compose(RxCache.loadCacheOrNetworkTransformer(titleMap[type], LobbyListTypeToken().type)) else lobby)
                .map(LobbySectionMapper)
                .subscribe(object : ApiObserver<List<BaseListEntity<*>>>() {
                    // Stays null when onSuccess never runs, and onFinish treats that as an empty
                    // load.
                    private var sections: List<BaseListEntity<*>>? = null

                    override fun onSuccess(model: List<BaseListEntity<*>>) {
                        sections = model
                        model.forEach {
                            when (it) {
                                is BannerList -> {
                                    lobbyItems[0] = it
                                }
                                is LabelGroupList -> {
                                    lobbyItems[1] = it
                                }
                                is RoomList -> {
                                    // A load-more appends the new rooms to the current slot's
                                    // list. A refresh, or a slot whose list is null, takes the new
                                    // section whole.
                                    val list = (lobbyItems[3] as RoomList).list
                                    if (refresh || list == null) {
                                        lobbyItems[3] = it
                                    } else {
                                        list.addAll(it.list)
                                    }
                                }
                                is FriendsPartyList -> {
                                    // Same replace-or-append rule as for rooms, applied to slot 4.
                                    val list = (lobbyItems[4] as FriendsPartyList).list
                                    if (refresh || list == null) {
                                        lobbyItems[4] = it
                                    } else {
                                        list.addAll(it.list)
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                    }

                    override fun onFinish() {
                        if (CollectionUtils.isNullOrEmpty(sections)) {
                            view.onLoadComplete(false)
                        } else {
                            view.onLoadComplete(true)
                            // The page advances only after a non-empty result. A refresh that
                            // fetched page 1 sets page to 2, and a load-more of page 2 sets it to
                            // 3, so an empty or failed load asks for the same page again.
                            if (refresh) {
                                page = 2
                            } else
                                page++
                        }
                        // loadingMore is set true on a network or API error and read here, so the
                        // view shows failure even if isSuccess is true; it is reset right after.
                        if (isSuccess && !loadingMore) {
                            // Slots whose list is null or empty are dropped, and slots that are
                            // not a BaseListEntity are always kept.
                            val list = lobbyItems.filter {
                                if (it is BaseListEntity<*>) {
                                    if (CollectionUtils.isNullOrEmpty(it.list))
                                        return@filter false
                                }
                                return@filter true
                            }
                            view.showList(list)
                        } else {
                            view.showNetError()
                        }
                        loadingMore = false
                    }

                    override fun onNetError() {
                        loadingMore = true
                        LogUtils.warn(className, "onNetError")
                    }

                    override fun onApiError(code: Int, message: String?) {
                        loadingMore = true
                        LogUtils.warn(className, "onApiError $code, $message")
                    }
                })
    }


    /**
     * Passes the generic List<LobbyBean> type to the cache loader, which a plain class reference
     * could not do because it drops the element type.
     */
    class LobbyListTypeToken : TypeToken<List<LobbyBean>>()

}
