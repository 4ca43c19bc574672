/*
 * Loads a room's paged list of online users, drops repeated and blocked user IDs, fills in missing
 * profile images and hands the growing list to the view. setVisible(true) requests page 1, and for
 * "ktv" rooms it zips that request with the family-room privilege request. setVisible(false)
 * requests the stored pageNumber. The ID sets are read in the Rx map step and written by
 * updateFollowers and loadData, so every access locks blockedUserIds. loadData disposes pending
 * requests and clears the accumulated state. release asks the server to open the family privilege,
 * and only one such request runs at a time.
 */
package com.lorrenia.quasato.online.userlist

import android.os.SystemClock
import android.text.TextUtils
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.quasato.ktv.network.HttpClient
import com.lorrenia.quasato.online.badge.GiftUtils
import com.lorrenia.quasato.online.bean.BaseResponseBean
import com.lorrenia.quasato.online.bean.KtvFamilyRoomPrivilege
import com.lorrenia.quasato.online.bean.KtvOpenFamilyPrivilegeRequest
import com.lorrenia.quasato.online.bean.KtvOpenFamilyPrivilegeResponse
import com.lorrenia.quasato.online.bean.OnlineUserListResponse
import com.lorrenia.quasato.online.ktvfamilyroom.FamilyRoomPresenter
import com.lorrenia.quasato.online.model.GiftPlayInfo
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import com.lorrenia.quasato.onlinelib.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import java.util.Locale

class OnlineUserListPresenter(@JvmField val baseUrl: String?, @JvmField val roomId: String, @JvmField val roomType: String) : FamilyRoomPresenter() {

    /**
     * Holds UserInfo items. It can also hold a KtvFamilyRoomPrivilege at index 0, which is why the
     * element type is Any.
     */
    private var onlineUsers = mutableListOf<Any>()
    /**
     * Encoded once when the presenter is built. A token changed later is not seen by this
     * instance.
     */
    private val userToken = StringUtils.encode(UserPreferences.gatewayToken)
    private val userId = UserPreferences.currentUserId
    /**
     * Next page for a load-more call, taken from the server's nextPage. It is -1 when the server
     * reports no further page.
     */
    private var pageNumber = 1
    /**
     * True while an open-privilege request is in flight. onFinish resets it.
     */
    private var privilegeRequested = false

    /**
     * UIDs already let through filterUsers since the last loadData, so a user returned on two
     * pages is listed once.
     */
    private val seenUserIds = mutableSetOf<Long>()
    private val blockedUserIds = mutableSetOf<Long>()

    override fun setVisible(isRefresh: Boolean) {
        val page = if (isRefresh) 1 else pageNumber
        // The loading state shows only for a refresh with nothing displayed, so a refresh over
        // existing rows does not cover them.
        if (isRefresh && onlineUsers.isEmpty()) {
            view?.showLoading()
        }
        // With baseUrl B, roomType "ktv", roomId "12" and page 3, the URL becomes
        // "B/v1/ktv/room/12?userToken=T&uid=U&page=3", where T and U are the token and user ID.
        val url = String.format(Locale.ENGLISH, "$baseUrl/v1/%1\$s/room/%2\$s?userToken=%3\$s&uid=%4\$s&page=%5\$d", roomType, roomId, userToken, userId, page)
        // filterUsers runs before parseExtraInfo, so only new, unblocked users are converted and
        // given profile images.
        val roomApi = HttpClient.api.getOnlineUserList(url)
                .map(this::filterUsers)
                .map(this::parseExtraInfo)
                .compose(RxUtils.applySchedulers())

        val source = if (isRefresh && roomType == "ktv") {
            val privilegeApi = HttpClient.api.getFamilyRoomPrivilege(roomId)
                    .compose(RxUtils.applySchedulers())
            // zip emits only once both requests have produced a value. UserListPrivilegeMerger
            // then places the privilege inside the user list response.
            Observable.zip(roomApi, privilegeApi.onErrorReturn(ErrorToEmptyFunction), UserListPrivilegeMerger())
        } else {
            roomApi
        }
        addDisposable(source
                .compose(RxUtils.applySchedulers())
                .subscribeWith(object : ApiObserver<BaseResponseBean<OnlineUserListResponse>>() {
                    override fun onSuccess(model: BaseResponseBean<OnlineUserListResponse>) {
                        if (!isRefresh) {
                            view?.onRoomClosed()
                        }
                        // A missing data body gives an empty page with nextPage -1, so it ends in
                        // the empty state instead of a crash.
                        val users = model.data?.items ?: listOf()
                        val totalCount = model.data?.totalCount ?: 0
                        val anchorNumber = model.data?.nobleCount ?: 0
                        val nextPage = model.data?.nextPage ?: -1
                        val hasMore = nextPage != -1
                        // A page can be empty after filtering when it held only repeated or
                        // blocked users. If more pages exist, the next one is fetched at once.
                        // Otherwise the empty state shows only if nothing is listed yet.
                        if (users.isEmpty()) {
                            if (hasMore) {
                                pageNumber = nextPage
                                setVisible(false)
                            } else {
                                if (onlineUsers.isEmpty()) {
                                    view?.showEmpty()
                                }
                            }
                        } else {
                            // nextPage can be -1 here. hasMore is false in that case, so the view
                            // stops asking for more.
                            pageNumber = nextPage
                            if (isRefresh) {
                                // The privilege is inserted before this page is appended, so it
                                // sits at index 0 ahead of the users.
                                updateFamilyPrivilege(model.data?.ktvFamilyRoomPrivilege)
                            }
                            onlineUsers.addAll(users)
                            view?.showMemberList(onlineUsers, totalCount, anchorNumber, hasMore)
                        }
                    }

                    override fun onFinish() {
                        view?.hideLoading()
                    }

                    // Errors show a toast only when the list is empty. A failed later page fails
                    // silently and keeps the rows already shown.
                    override fun showError(code: Int, message: String?) {
                        if (onlineUsers.isEmpty()) {
                            view?.showToast(ResourceUtils.getString(R.string.party_feed_api_error))
                        }
                    }

                    override fun onDestroy2() {
                        if (onlineUsers.isEmpty()) {
                            view?.showToast(ResourceUtils.getString(R.string.party_feed_network_error))
                        }
                    }
                }).getDisposable())
    }

    /**
     * The view always receives the privilege, even when it is null. The list gets the privilege
     * entry only when a family exists and the room reports an open privilege.
     */
    private fun updateFamilyPrivilege(ktvFamilyRoomPrivilege: KtvFamilyRoomPrivilege?) {
        view?.showPrivilege(ktvFamilyRoomPrivilege)
        if (ktvFamilyRoomPrivilege == null || ktvFamilyRoomPrivilege.family == null) {
            return
        }
        if (ktvFamilyRoomPrivilege.upperLimitStatus?.isRoomHasOpenPrivilege() == true) {
            onlineUsers.add(0, ktvFamilyRoomPrivilege)
        }
    }

    /**
     * A failure on one item is printed and skipped. The item stays in the list with whatever
     * fields it already had.
     */
    private fun parseExtraInfo(beanResponse: BaseResponseBean<OnlineUserListResponse>): BaseResponseBean<OnlineUserListResponse> {
        beanResponse.data?.items?.forEach {
            try {
                it.convertCommonData()
                if (TextUtils.isEmpty(it.profile_image)) {
                    it.profile_image = UserInfo.getUserProfileByUID(it.uid)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return beanResponse
    }

    /**
     * Keeps the first occurrence of each UID. Blocked users are not marked as seen, so a user
     * unblocked later can still appear on a later page.
     */
    private fun filterUsers(beanResponse: BaseResponseBean<OnlineUserListResponse>): BaseResponseBean<OnlineUserListResponse> {
        val filteredUsers = mutableListOf<UserInfo>()
        synchronized(blockedUserIds) {
            beanResponse.data?.items?.forEach {
                if (!seenUserIds.contains(it.uid) && !blockedUserIds.contains(it.uid)) {
                    seenUserIds.add(it.uid)
                    filteredUsers.add(it)
                }
            }
        }
        beanResponse.data?.items = filteredUsers
        return beanResponse
    }

    /**
     * Replaces the blocked set completely. Only pages filtered afterwards are affected, and rows
     * already shown stay.
     */
    override fun updateFollowers(ids: Set<Long>) {
        synchronized(blockedUserIds) {
            blockedUserIds.clear()
            ids?.forEach { id ->
                blockedUserIds.add(id.toLong())
            }
        }
    }

    /**
     * Returns without a new request while one is pending. onFinish clears the flag on success and
     * on error alone.
     */
    override fun release() {
        if (privilegeRequested) {
            return
        }
        privilegeRequested = true
        val requestBody = KtvOpenFamilyPrivilegeRequest()
        requestBody.roomId = roomId
        addDisposable(HttpClient.api.openFamilyRoomPrivilege(requestBody)
                .compose(RxUtils.applySchedulers())
                .subscribeWith(object : ApiObserver<BaseResponseBean<KtvOpenFamilyPrivilegeResponse>>() {
                    override fun onSuccess(model: BaseResponseBean<KtvOpenFamilyPrivilegeResponse>) {
                        // A reply that is not successful shows the server's message, or the
                        // default failure text when the server sends none.
                        if (!model.isSuccess()) {
                            ToastUtils.show(model.errorMsg ?: ResourceUtils.getString(R.string.ktv_family_privilege_open_failed))
                            return
                        }
                        view?.refreshRoom()
                        // The gift animation uses the current user as both sender and receiver. It
                        // is emitted only when propInfo exists and the user ID parses as a Long.
                        model.data?.let { response ->
                            val propInfo = response.propInfo
                            if (propInfo != null) {
                                val currentUser = UserManager.currentUser
                                val currentUserId = currentUser?.userID?.toLongOrNull()
                                if (currentUser != null && currentUserId != null) {
                                    val info = UserInfoCache.getInstance().getOrCreateUserInfo(currentUserId, currentUser.stageName)
                                    val giftPlayModel = GiftUtils.buildGiftPlayModel(propInfo, info, info)
                                    CacheManager.getInstance().emit(GiftPlayInfo(giftPlayModel, info, response.family))
                                }
                            }
                        }
                    }

                    override fun onFinish() {
                        privilegeRequested = false
                    }

                    override fun showError(code: Int, message: String?) {
                        view?.showToast(ResourceUtils.getString(R.string.ktv_family_privilege_open_failed))
                    }

                    override fun onDestroy2() {
                        view?.showToast(ResourceUtils.getString(R.string.party_feed_network_error))
                    }
                }).getDisposable())
    }

    /**
     * Pending subscriptions are disposed first, then the ID sets and the list are cleared.
     * pageNumber is not reset here, but setVisible(true) requests page 1 anyway.
     */
    override fun loadData() {
        disposeAll()
        synchronized(blockedUserIds) {
            seenUserIds.clear()
            blockedUserIds.clear()
        }
        onlineUsers.clear()
    }

    companion object {

        // A failed privilege request yields an empty response so the user list still loads.
        private val ErrorToEmptyFunction: Function<Throwable, BaseResponseBean<KtvFamilyRoomPrivilege>> = Function {
            BaseResponseBean<KtvFamilyRoomPrivilege>()
        }

        // Stamps the privilege's expiry time and attaches it to the user list response.
        private class UserListPrivilegeMerger : BiFunction<BaseResponseBean<OnlineUserListResponse>, BaseResponseBean<KtvFamilyRoomPrivilege>, BaseResponseBean<OnlineUserListResponse>> {
            override fun apply(userListResponse: BaseResponseBean<OnlineUserListResponse>, privilegeResponse: BaseResponseBean<KtvFamilyRoomPrivilege>): BaseResponseBean<OnlineUserListResponse> {
                val privilege = privilegeResponse.data
                val upperLimitStatus = privilege?.upperLimitStatus
                // After a failed privilege request the empty bean has no data, so nothing is
                // attached. updateFamilyPrivilege then receives null.
                if (privilege != null && upperLimitStatus != null) {
                    // Turns the relative countdown in seconds into an absolute elapsedRealtime
                    // deadline. For example, countDown 90 at 1,000,000 ms gives 1,090,000 ms,
                    // which does not move when the wall clock changes.
                    upperLimitStatus.expiredElapsedTime = SystemClock.elapsedRealtime() + upperLimitStatus.countDown * 1000L
                    userListResponse.data?.ktvFamilyRoomPrivilege = privilege
                }
                return userListResponse
            }
        }
    }
}
