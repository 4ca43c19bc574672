/*
 * Builds the groups of the live room drawer and hands them to the view. Cached groups from
 * LiveCache are used first; otherwise they are fetched from the server, stored in the cache and
 * followed by a LiveEmptyEvent. If that fetch fails, a single default group is built from
 * drawerItems: four fixed tools in room mode one, or otherwise the noble entry and a shop entry
 * that arrives later, which makes the view receive the default group a second time. Every path
 * ends in processGroups, which adjusts the lyric entry and drops empty groups.
 */
package com.lorrenia.livelib.room.presenter

import android.text.TextUtils
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.live.model.response.GiftShopInfoResponse
import com.lorrenia.live.network.HttpClient
import com.lorrenia.live.network.callback.LiveResponseCallback
import com.lorrenia.live.network.callback.ResponseCallback
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveDrawerGroupEntity
import com.lorrenia.livelib.bean.LiveDrawerItemBean
import com.lorrenia.livelib.bean.LiveDrawerListResponse
import com.lorrenia.livelib.cache.LiveCache
import com.lorrenia.livelib.cache.LivePrefs
import com.lorrenia.livelib.event.LiveEmptyEvent
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.room.contract.LiveDrawerContract
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.user.UserManager

class LiveDrawerPresenter : LiveDrawerContract.LiveDrawerPresenter() {

    /**
     * Items of the default group; filled by addDefaultItems and fetchShopItem and cleared only
     * before the defaults are rebuilt.
     */
    private val drawerItems = ArrayList<LiveDrawerItemBean>()

    override fun loadDrawerGroups() {
        if (!CollectionUtils2.isNullOrEmpty(LiveCache.drawerGroups)) {
            processGroups(LiveCache.drawerGroups)
        } else {
            //从服务器获取数据
            fetchDrawerList()
        }
    }


    private fun fetchDrawerList() {
        val observer: ApiObserver<LiveDrawerListResponse> = object : ApiObserver<LiveDrawerListResponse>() {
            override fun onSuccess(response: LiveDrawerListResponse?) {
                // A success with null data changes nothing: no cache write, no event and no
                // default items.
                response?.data?.let { data ->
                    LiveCache.drawerGroups = data
                    processGroups(data)
                    CacheManager.getInstance().emit(LiveEmptyEvent())
                }
            }

            override fun onFinish() {

            }

            override fun showError(code: Int, msg: String?) {
                //失败之后要加载默认的抽屉选项
                refreshItemsAsync()
            }

            override fun onDestroy2() {
                //失败之后要加载默认的抽屉选项
                refreshItemsAsync()
            }
        }
        LiveApiRepository.api2.getDrawerInfos(LiveRoomState.instance.liveId)
            .compose(RxCache.getWriteThroughTransformer<LiveDrawerListResponse>())
            .subscribe(observer)
        addDisposable(observer.disposable)
    }

    private fun refreshItemsAsync() {
        // Clearing first keeps a repeated failure from appending the defaults twice.
        drawerItems.clear()
        addDefaultItems()
    }

    private fun addDefaultGroup() {
        val data = ArrayList<LiveDrawerGroupEntity>()
        val tabName = if (LiveRoomState.instance.isRoomModeOne) {
            ResourceUtils.getString(R.string.live_drawer_tab_anchor_default)
        } else {
            ResourceUtils.getString(R.string.live_drawer_tab_viewer_default)
        }
        // The group wraps drawerItems itself, with a tab name chosen by room mode.
        val groupItem = LiveDrawerGroupEntity(tabName, drawerItems)
        data.add(groupItem)
        processGroups(data)
    }

    /**
     * A null item is ignored; a non-negative position inserts there and shifts later items, and
     * the default -1 appends.
     */
    private fun addItem(item: LiveDrawerItemBean?, position: Int = -1) {
        item?.let {
            if (position >= 0) {
                drawerItems.add(position, it)
            } else {
                drawerItems.add(it)
            }
        }
    }

    /**
     * 添加默认选项
     */
    private fun addDefaultItems() {
        if (LiveRoomState.instance.isRoomModeOne) {
            val soundName = ResourceUtils.getString(R.string.live_sounds)
            addItem(LiveDrawerItemBean.buildDefaultItem(soundName, R.drawable.live_drawer_sound_effects, "sounds"))
            val effectName = ResourceUtils.getString(R.string.live_effects)
            addItem(LiveDrawerItemBean.buildDefaultItem(effectName, R.drawable.live_drawer_effects, "effects"))
            val beautyName = ResourceUtils.getString(R.string.recorderlib_video_facetheme_title)
            addItem(LiveDrawerItemBean.buildDefaultItem(beautyName, R.drawable.live_drawer_magic, "beauty_magic"))
            val filterName = ResourceUtils.getString(R.string.recorderlib_video_filters_title)
            addItem(LiveDrawerItemBean.buildDefaultItem(filterName, R.drawable.live_drawer_filter, "filter"))
        } else {
            addItem(buildNobleItem())
            // The shop request is asynchronous, so addDefaultGroup below first runs without the
            // shop entry.
            fetchShopItem()
        }
        addDefaultGroup()
    }

    /**
     * 获取商店的链接地址
     */
    private fun fetchShopItem() {
        val observer: ResponseCallback<GiftShopInfoResponse> = object : ResponseCallback<GiftShopInfoResponse>() {

            override fun onSuccess(response: GiftShopInfoResponse?) {
                response?.shop_info?.let {
                    val storeName = ResourceUtils.getString(R.string.live_store)
                    val storeItem = LiveDrawerItemBean(-1, storeName, it.icon_url, it.shop_url, "shop", 0)
                    // The store entry goes first when other items exist, for example before the
                    // noble entry; on an empty list it is appended.
                    val position = if (drawerItems.size > 0) 0 else -1
                    addItem(storeItem, position)
                    addDefaultGroup()
                }
            }

            // A failed shop request adds nothing, leaving the group already shown as it was.
            override fun onError(code: Int, msg: String) {

            }
        }
        val responseObserver = LiveResponseCallback(observer)
        HttpClient.API.getGiftShopInfo()
            .compose(RxCache.getWriteThroughTransformer<GiftShopInfoResponse>())
            .subscribe(responseObserver)
        addDisposable(responseObserver.disposable)
    }

    private fun buildNobleItem(): LiveDrawerItemBean? {
        var item: LiveDrawerItemBean? = null
        val model = UserManager.currentUser?.nobleUserModel
        // The noble entry needs an open noble model with a non-empty icon URL; otherwise null is
        // returned and addItem skips it.
        if (model != null && model.isOpenNoble && !TextUtils.isEmpty(model.iconUrl)) {
            val nobleName = ResourceUtils.getString(R.string.live_noble)
            item = LiveDrawerItemBean(-1, nobleName, model.iconUrl!!, model.nobleUrl!!, "noble", 0)
        }
        return item
    }

    private fun processGroups(groups: List<LiveDrawerGroupEntity>?) {
        //歌词按钮的小小适配
        groups?.map {
            // Only the first item of type lyric in each group is changed, in place; while lyrics
            // are shown it offers to close them, otherwise to open them.
            it.items?.firstOrNull { item -> item.type == "lyric" }?.apply {
                if (LivePrefs.isLyricShow) {
                    name = ResourceUtils.getString(R.string.live_drawer_lyric_close)
                    iconResId = R.drawable.ic_live_drawer_lyric_close
                } else {
                    name = ResourceUtils.getString(R.string.live_drawer_lyric_open)
                    iconResId = R.drawable.ic_live_drawer_lyric_open
                }
            }
        }
        // Groups with null or empty items are dropped. A null list returns without calling the
        // view, but an empty result is still passed to showDrawerGroups, for example for a viewer
        // with no noble entry before the shop reply arrives.
        val data = groups?.filter { !it.items.isNullOrEmpty() } ?: return
        view?.showDrawerGroups(data)
    }
}
