/*
 * Builds a message list of recommended friends with ads mixed in. refresh fetches the friend list,
 * maps each entry to a follow model and stores the result in mPymkUserModels. The ad inserter then
 * splices ads into that same list, and updateView shows it under a title row. ChatInit flags
 * decide when ads are reloaded and whether insertion is forced. onFollowed calls the follow API
 * and marks matching models as followed. Both refresh and onFollowed register their observer's
 * disposable with the presenter.
 */
package com.lorrenia.quasato.message.list

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.chatinterfacelib.common.ChatInit
import com.lorrenia.quasato.message.binder3.FriendRecommendTitleBinder
import com.lorrenia.quasato.message.contract.MessageListContractAlt
import com.lorrenia.quasato.nativead.AdPage
import com.lorrenia.quasato.nativead.NativeAdInserter
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.user.model.RecommendFriendItem

class FriendRecommendPresenter : MessageListContractAlt.MessageListPresenterAlt() {

    /**
     * Built on first use in updateView from the title text, the "see more" label and the
     * find-friend link.
     */
    private val mPymkTitleModel: FriendRecommendTitleBinder.Model by lazy {
        FriendRecommendTitleBinder.Model(ResourceUtils.getString(R.string.message_friend_recommend_title),
            ResourceUtils.getString(R.string.search_singer_see_more),
            SmLinks.findFriend())
    }

    /**
     * Typed as Any because insertAds may add ad entries next to the user models; onAdClick removes
     * entries by position.
     */
    protected val mPymkUserModels: MutableList<Any> by lazy { mutableListOf<Any>() }

    private var adPager: NativeAdInserter? = null
    private val mHttpClient: HttpClient by lazy { QuasaToApplication.getAppComponent().apiService }

    override fun getViewClass(): Class<*> {
        return MessageListContractAlt.MessageListViewAlt::class.java
    }

    private fun getAdPager(): NativeAdInserter {
        // Creates the inserter on the first call and binds it to the chat page key; every later
        // call reuses that instance.
        return adPager ?: NativeAdInserter.createRandom().also {
            adPager = it
            it.bindPage(AdPage.CHAT_PAGE.key)
        }
    }

    override fun refresh() {
        val observer = object : ApiObserver<List<FollowFriendAdapter.FollowFriendModel>>() {
            override fun onSuccess(model: List<FollowFriendAdapter.FollowFriendModel>) {
                mPymkUserModels.clear()
                mPymkUserModels.addAll(model)
                if (model.isNotEmpty()) {
                    // Insertion is forced while no ad refresh callback has set
                    // ChatInit.initialized yet, or while a refresh is still pending.
                    val forceRefresh: Boolean = !ChatInit.initialized || ChatInit.needsRefresh
                    getAdPager().insertAds(mPymkUserModels, forceRefresh)
                }
            }

            override fun showError(errorCode: Int, errorMessage: String?) {

            }

            override fun onNetError() {
            }

            // Updating here rather than in onSuccess keeps the view in step with whatever
            // mPymkUserModels holds; an empty result leads to showEmpty.
            override fun onFinish() {
                updateView()
            }
        }
        // The ad reload starts before the friend request, so its callback can arrive before the
        // list exists; that callback inserts only into a non-empty list.
        loadAdIfNeeded()
        // A null friends field becomes an empty list, and the mapped list goes through RxCache's
        // write-through transformer.
        mHttpClient.api().getFindFriendList("message", 1)
                .map { it.friends.toUserModels() ?: listOf() }
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    private fun loadAdIfNeeded() {
        if (ChatInit.needsRefresh) {
            // The flag is cleared before the reload starts, so later refresh calls skip ad loading
            // until onAdClick sets it again.
            ChatInit.needsRefresh = false
            getAdPager().refresh({ forceRefresh ->
                ChatInit.initialized = true

                if (mPymkUserModels.isNotEmpty()) {
                    // insertAds reports whether the list changed, so the view is redrawn only when
                    // ads were actually placed.
                    val changed = getAdPager().insertAds(mPymkUserModels, forceRefresh)
                    if (changed) {
                        updateView()
                    }
                }
            }) { UserManager.isVip() }
        }
    }

    override fun onAdClick(index: Int) {
        ChatInit.needsRefresh = true
        // the shown list starts with the title item, the user models do not
        mPymkUserModels.removeAt(index-1)
        view?.setUnreadCount(index)
    }

    private fun updateView() {
        val items = arrayListOf<Any>()
        // The title is added only when there are entries, which keeps it at position 0 of the
        // shown items.
        if (mPymkUserModels.isNotEmpty()) {
            items.add(mPymkTitleModel)
            items.addAll(mPymkUserModels)
            view?.showItems(items)
        } else {
            view?.showEmpty()
        }
    }

    /**
     * Returns null for a null list; refresh replaces that null with an empty list.
     */
    private fun List<RecommendFriendItem>?.toUserModels(): List<FollowFriendAdapter.FollowFriendModel>? {
        return this?.map {
            FollowFriendAdapter.FollowFriendModel().apply {
                userId = it.id
                userName = it.name
                role = it.reason
                avatarUrl = it.avatar
                isFollowing = it.isFollow
                verifiedInfo = it.verifiedInfoModel
                level = it.vipLevel
                rank = it.userLevel
                family = it.family
                trackId = it.rInfo
            }
        }
    }

    override fun onFollowed(userId: String?) {
        // Null or empty ids return without any request.
        if (userId.isNullOrEmpty()) {
            return
        }
        val apiObserver = object : ApiObserver<FollowResponseBean>() {
            override fun onSuccess(data: FollowResponseBean?) {
                // The type check is needed because ad entries share this list; each matching model
                // is flagged and passed to appendItem.
                mPymkUserModels.filter { it is FollowFriendAdapter.FollowFriendModel && it.userId == userId }
                    .forEach {
                        (it as FollowFriendAdapter.FollowFriendModel).isFollowing = true
                        view?.appendItem(it)
                    }
            }

            override fun showError(errorCode: Int, errorMessage: String?) {
                ToastUtils.showToast(errorMessage ?: ResourceUtils.getString(R.string.follow_fail))
            }

            override fun onNetError() {
                ToastUtils.showToast(R.string.network_error)
            }

            override fun onFinish() {
            }
        }
        UserManager
            .followUser("message", userId)
            .subscribe(apiObserver)
        addDisposable(apiObserver.disposable)
    }

    override fun onUnfollowed(userId: String?) {
        view?.showToast(userId)
    }

    override fun loadData() {
        // Creates and binds the inserter on first use before preloading.
        getAdPager().preloadAdUnits()
    }
}
