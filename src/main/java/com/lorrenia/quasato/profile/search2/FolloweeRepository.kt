/*
 * Turns the API's followee list for a user into FollowFriendModel rows for FollowFriendAdapter.
 * loadFollowers fetches the first page by user id and passes it through RxCache's cache
 * transformer, keyed per user. loadFollowing fetches a further page from a URL with only the
 * scheduler transform. toFollowItems then copies each returned user's fields into one
 * FollowFriendModel. FolloweeListType supplies the Gson type that the cache step is given.
 */
package com.lorrenia.quasato.profile.search2

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.profile.contract.FollowListContract
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter.FollowFriendModel
import com.lorrenia.quasato.user.model.FollowListModel
import com.lorrenia.quasato.user.network.ApiHolder
import io.reactivex.Observable

class FolloweeRepository : FollowListContract.FollowListPresenter() {

    /**
     * Combined with the user id to form the cache key, so userID "42" gives "followee_42".
     * FollowerRepository uses a different prefix, so one user's two lists get separate keys.
     */
    private val cachePrefix = "followee_"

    /**
     * A null userList yields an empty list, not null. Each user maps to exactly one FollowFriendModel,
     * in server order.
     */
    override fun toFollowItems(model: FollowListModel): java.util.ArrayList<FollowFriendModel> {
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

    override fun loadFollowers(userID: String): Observable<FollowListModel> {
        return ApiHolder.API.getFollowees(userID)
                .compose(RxCache.loadCacheOrNetworkTransformer("$cachePrefix$userID", FolloweeListType().type))
                .compose(RxCache.applyNetworkSchedulers())
    }

    /**
     * Later pages are addressed by URL and no cache transformer is applied here, so only the first
     * page from loadFollowers goes through the cache step.
     */
    override fun loadFollowing(url: String): Observable<FollowListModel> {
        return ApiHolder.API.getMoreFollowees(url)
                .compose(RxCache.applyNetworkSchedulers())
    }

    override fun getViewClass(): Class<*> {
        return FollowListContract.FollowListView::class.java
    }

    class FolloweeListType : TypeToken<FollowListModel>()
}
