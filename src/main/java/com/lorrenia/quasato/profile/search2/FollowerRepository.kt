/*
 * Follows the same flow as FolloweeRepository, but for the list returned by getFollowers.
 * loadFollowers fetches the first page by user id through RxCache's cache transformer.
 * loadFollowing fetches a further page from a URL without it. toFollowItems maps each returned
 * user to a FollowFriendModel field by field. FollowerListType gives the cache step the
 * FollowListModel type.
 */
package com.lorrenia.quasato.profile.search2

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.profile.contract.FollowerListContract
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter.FollowFriendModel
import com.lorrenia.quasato.user.model.FollowListModel
import com.lorrenia.quasato.user.network.ApiHolder
import io.reactivex.Observable

class FollowerRepository : FollowerListContract.FollowerListPresenter() {

    /**
     * Prefix of the per-user cache key: userID "42" gives "follower_42", which is distinct from
     * the "followee_" keys.
     */
    private val cachePrefix = "follower_"

    /**
     * A null userList yields an empty list. Each user maps to exactly one FollowFriendModel, keeping
     * server order.
     */
    override fun toFollowItems(model: FollowListModel): ArrayList<FollowFriendModel> {
        val data = ArrayList<FollowFriendModel>()
        model.userList?.forEach { userModel ->
            FollowFriendModel().apply {
                userId = userModel.userID
                userName = userModel.stageName
                avatarUrl = userModel.avatar
                isFollowing = userModel.isFollow
                verifiedInfo = userModel.verifiedInfoModel
                level = userModel.vipLevel
                rank = userModel.userLevel
                isNoble = userModel.isNoble
                isNobleVisible = userModel.isNobleVisiable
                nobleUser = userModel.nobleUserModel
                nameColor = userModel.userNameColorModel
                portraitPendantInfo = userModel.portraitPendantInfo
                family = userModel.family
                room = userModel.room
            }.also {
                data.add(it)
            }
        }
        return data
    }

    /**
     * The cache transformer comes before the scheduler transform and receives the per-user key
     * plus the FollowListModel type token; later pages in loadFollowing skip it.
     */
    override fun loadFollowers(userID: String): Observable<FollowListModel> {
        return ApiHolder.API.getFollowers(userID)
                .compose(RxCache.loadCacheOrNetworkTransformer("$cachePrefix$userID", FollowerListType().type))
                .compose(RxCache.applyNetworkSchedulers())
    }

    override fun loadFollowing(url: String): Observable<FollowListModel> {
        return ApiHolder.API.getMoreFollowers(url)
                .compose(RxCache.applyNetworkSchedulers())
    }

    /**
     * Returns the contract's view interface, not a concrete screen class.
     */
    override fun getViewClass(): Class<*> {
        return FollowerListContract.FollowerListView::class.java
    }

    class FollowerListType : TypeToken<FollowListModel>()
}
