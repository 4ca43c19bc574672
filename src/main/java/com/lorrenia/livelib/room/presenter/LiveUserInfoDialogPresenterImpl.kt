/*
 * Backs a live-room user panel dialog. It wraps the shown UserInfo in a LiveUserPanelBean, fills
 * that bean from the room user profile request, and renders it through applyPanelState once a view
 * is attached. Follow and unfollow are optimistic: toggleFollowState flips the local flag, the
 * user cache and the room model before the request, and the error callbacks flip it back.
 * setFollowing adds or removes the admin role, updates the bean's roles and sends a room message.
 * Menu entries and the panel's action button depend on panelType and on whether the current user
 * is the room creator.
 */
package com.lorrenia.livelib.room.presenter

import android.text.TextUtils
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.live.model.response.BaseResponse
import com.lorrenia.live.network.callback.LiveResponseCallback
import com.lorrenia.live.network.callback.ResponseCallback
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveUserPanelBean
import com.lorrenia.livelib.bean.RoomUserProfileBean
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.room.contract.LiveUserPanelContract
import com.lorrenia.livelib.room.holder2.RoomTaskHolder
import com.lorrenia.quasato.general.view.dialog.DialogItem
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.online.bean.KTVMemberRole
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.bean.commonmsg.CommonBean
import com.lorrenia.quasato.online.smgateway.bean.commonmsg.CommonMessage
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean

/**
 * panelType is compared with 1, 2, 3 and 4 in the menu, manage, follow and loading checks, and
 * those checks share no single meaning for a value.
 */
class LiveUserInfoDialogPresenterImpl(userInfo: UserInfo, private var panelType: Int) : LiveUserPanelContract.LiveUserContractPresenter() {

    /**
     * The init block reads this bean, so it is built during construction from the constructor's
     * userInfo and then shared by every callback and check.
     */
    private val mShowUserBean: LiveUserPanelBean by lazy { LiveUserPanelBean(userInfo) }

    private val mManagerItems: ArrayList<DialogItem> by lazy { arrayListOf<DialogItem>() }

    private val mUserProfileCallBack: UserProfileCallBack by lazy { UserProfileCallBack() }

    /**
     * The follow flag is flipped by toggleFollowState, set by a profile load, and recomputed by
     * applyPanelState whenever a view is attached.
     */
    private var followed: Boolean = false

    /**
     * The panel renders only after the view is set, so any profile data that arrived before attach
     * is shown here.
     */
    override fun attachView(view: LiveUserPanelContract.LiveUserPanelView) {
        super.attachView(view)
        applyPanelState()
    }


    init {
        val userInfo = mShowUserBean.userInfo
        // When the panel shows the logged-in user, the avatar, verification and pendant come from
        // the current account, so they appear before the profile request returns.
        if (isSelf()) {
            UserManager.currentUser?.let {
                userInfo.profile_image = it.avatar
                userInfo.extraBean.verifiedInfo = it.verifiedInfo
                userInfo.extraBean.portraitPendantInfo = it.portraitPendantInfo
            }
        }
    }

    /**
     * One shared instance serves every profile load; errors are ignored, so the panel keeps
     * whatever the bean already holds.
     */
    inner class UserProfileCallBack : ApiObserver<RoomUserProfileBean>() {
        override fun onSuccess(data: RoomUserProfileBean?) {
            updateProfile(data)
        }

        override fun showError(code: Int, errMsg: String?) {
        }

        override fun onFinish() {
        }

        override fun onDestroy2() {
        }

        fun updateProfile(data: RoomUserProfileBean?) {
            // A missing response or user leaves the bean, the flag and the cache unchanged.
            if (data?.user == null) return
            val user = data.user!!
            followed = user.isFollowed
            // The room model is written only under the same condition that applyPanelState uses to
            // read isFollow back.
            if (canFollowRoomUser()) {
                LiveRoomState.instance.liveModel?.run {
                    this.isFollow = user.isFollowed
                }
            }
            UserInfoCache.getInstance().setFollowState(userId.toLong(), user.isFollowed)
            mShowUserBean.run {
                followingNum = user.followeeCount
                followerCount = user.followerCount
                signature = user.signature
                recordingCount = user.recordingCount
                starlight = user.starlight
                wealth = user.wealth
                anchorLevelModel = user.anchorLevelModel
                sid = user.sid

                userInfo.let {
                    it.followState = if (user.isFollowed) 1 else 0
                    it.isVip = user.isVip
                    it.vipLevel = user.vipLevel
                    it.level = user.userLevel
                    it.extraBean.run {
                        portraitPendantInfo = user.portraitPendantInfo
                        tailLightEntry = user.tailLightEntry
                        family = user.family
                        verifiedInfo = user.verifiedInfo

                        // Both privilege ids are cleared to empty strings when the user isn't a
                        // visible noble, so values from an earlier load don't linger.
                        if (user.isNoble && user.isNobleVisiable) {
                            nobelPrivilegeInfoId = user.nobleUserModel.nobleId
                            nameHighId = user.userNameColorModel.privilegeId
                        } else {
                            nobelPrivilegeInfoId = ""
                            nameHighId = ""
                        }
                        superSid = user.superSid
                    }

                    val roles = data.roles
                    // A null or empty role list keeps the existing roles, so an admin role added
                    // locally is not wiped by a sparse response.
                    if (roles != null && roles.isNotEmpty()) {
                        it.roles = roles
                    }
                }
            }
            applyPanelState()
        }
    }

    /**
     * Every failure path toasts and calls toggleFollowState a second time, undoing the flip that
     * followUser made before the request.
     */
    inner class FollowCallBack : ApiObserver<FollowResponseBean>() {
        override fun onSuccess(data: FollowResponseBean?) {
            onFollowResult(data)
        }

        override fun showError(code: Int, errMsg: String?) {
            // An empty server message falls back to the follow_fail text.
            ToastUtils.showToast(if (StringUtils.isEmpty(errMsg)) {
                ResourceUtils.getString(R.string.follow_fail)
            } else {
                errMsg
            })

            toggleFollowState()

        }

        override fun onFinish() {
        }

        override fun onDestroy2() {
            ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            toggleFollowState()
        }

        open fun onFollowResult(data: FollowResponseBean?) {

        }
    }


    /**
     * This mirrors FollowCallBack for unfollow and also reuses the follow_fail text when the error
     * message is empty.
     */
    inner class UnfollowCallBack : ApiObserver<EmptyResponse>() {
        override fun onSuccess(data: EmptyResponse?) {
            onUnfollowResult(data)
        }

        override fun onFinish() {
        }

        override fun onDestroy2() {
            ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))

            toggleFollowState()
        }

        override fun showError(code: Int, errMsg: String?) {
            ToastUtils.showToast(if (StringUtils.isEmpty(errMsg)) {
                ResourceUtils.getString(R.string.follow_fail)
            } else {
                errMsg
            })

            toggleFollowState()
        }

        open fun onUnfollowResult(data: EmptyResponse?) {

        }

    }


    /**
     * An empty uid falls back to the shown user's uid. The request needs a roomId, so nothing is
     * sent without a room model. The response passes through the RxCache write-through
     * transformer.
     */
    override fun loadUserProfile(uid: String) {
        var userId = uid
        if (TextUtils.isEmpty(uid)) {
            userId = mShowUserBean.userInfo.uid.toString()
        }

        LiveRoomState.instance.liveModel?.let {
            LiveApiRepository.api2.getRoomUserProfile(userId, "live", it.roomId).compose(RxCache.getWriteThroughTransformer()).subscribe(mUserProfileCallBack)
            addDisposable(mUserProfileCallBack.getDisposable())
        }

    }

    /**
     * Returns the current follow flag.
     */
    override fun isLoading(): Boolean {
        return followed
    }

    /**
     * The flag flips before the request is sent; the request targets the shown user's uid from the
     * bean.
     */
    override fun followUser(uid: String) {
        toggleFollowState()
        UserManager.followUser("live_userinfo_dialog", mShowUserBean.userInfo.uid.toString()).subscribe(FollowCallBack())
    }

    /**
     * Called once before a follow request and once more on failure, so two calls cancel out. For
     * example, false becomes true on tap, and an error turns it back to false across the bean, the
     * cache, the room model and the view.
     */
    private fun toggleFollowState() {
        followed = !followed

        mShowUserBean.userInfo.followState = if (followed) 1 else 0
        UserInfoCache.getInstance().setFollowState(userId.toLong(), followed)
        if (canFollowRoomUser()) {
            LiveRoomState.instance.liveModel?.run {
                this.isFollow = followed
            }
        }
        view?.setFollowState(followed)
    }

    override fun unfollowUser(uid: String) {
        toggleFollowState()
        UserManager.unfollowUser("live_userinfo_dialog", mShowUserBean.userInfo.uid.toString()).subscribe(UnfollowCallBack())
    }

    /**
     * True only when the current user is the room creator; with no room model the null creator id
     * can't equal the id string.
     */
    override fun isVip(): Boolean {
        return LiveRoomState.instance.liveModel?.creator?.userID == UserManager.currentUserId.toString()
    }

    /**
     * True when the shown user is the room creator.
     */
    fun isRoomOwner(): Boolean {
        return LiveRoomState.instance.liveModel?.creator?.userID == userId
    }

    override fun getViewClass(): Class<*> {
        return LiveUserPanelContract.LiveUserPanelView::class.java
    }


    /**
     * An empty id gives false. The current user's id checks rankIndex == 1. Any other id returns
     * whether the shown user holds the Admin role, whatever id is passed.
     */
    override fun isBlocked(userId: String): Boolean {
        if (TextUtils.isEmpty(userId)) return false
        return if (userId == UserManager.currentUserId) {
            LiveRoomState.instance.rankIndex == 1
        } else {
            isAdmin()
        }
    }

    override fun getUserId(): String {
        return mShowUserBean.userInfo.uid.toString()
    }

    /**
     * True only when the guardian angels list is non-empty and its first entry has this userID.
     */
    override fun isFollowed(userId: String): Boolean {
        return LiveRoomState.instance.guardian?.angels?.run {
            this.isNotEmpty() && this[0].userID == userId
        } ?: false
    }

    override fun isSelf(): Boolean {
        return mShowUserBean.userInfo.uid.toString() == UserManager.currentUser?.userID
    }

    /**
     * panelType 4 is treated the same as viewing oneself.
     */
    private fun isAdminOrSelf(): Boolean {
        return panelType == 4 || isSelf()
    }

    companion object {

    }

    /**
     * The same list is cleared and refilled on every call, so earlier returns change too. For
     * example, a creator viewing a non-admin with panelType 0 gets [set admin 100, remove 102,
     * report 103]. panelType 1 or 2 gets only report.
     */
    override fun getMenuItems(): List<DialogItem> {
        val roomBean = LiveRoomState.instance.liveModel
        mManagerItems.clear()
        if (panelType == 2 || panelType == 1) {
        } else if (isVip()) {
            if (panelType == 3) {
                mManagerItems.add(DialogItem(ResourceUtils.getString(R.string.party_remove_admin), 0, 101))
            } else {
                // isBlocked with the shown user's id is true here when that user holds the Admin
                // role.
                if (isBlocked(userId)) {
                    if (userId != roomBean?.creator?.uid) {
                        mManagerItems.add(DialogItem(ResourceUtils.getString(R.string.party_remove_admin), 0, 101))
                    }
                } else {
                    mManagerItems.add(DialogItem(ResourceUtils.getString(R.string.party_set_as_admin), 0, 100))
                    mManagerItems.add(DialogItem(ResourceUtils.getString(R.string.party_remove_from_room), 0, 102))
                }
            }
        } else {
            if (userId != roomBean?.creator?.uid) {
                mManagerItems.add(DialogItem(ResourceUtils.getString(R.string.party_remove_from_room), 0, 102))
            }
        }
        mManagerItems.add(DialogItem(ResourceUtils.getString(R.string.live_report), 0, 103))
        return mManagerItems
    }

    override fun getUserPanel(): LiveUserPanelBean {
        return mShowUserBean
    }

    /**
     * isAdd promotes the shown user to admin, and false removes the role. Each success updates the
     * bean, re-shows the profile and sends a CommonMessage carrying the user id and short
     * nickname: type 2 for promote, type 3 for removal.
     */
    override fun setFollowing(isAdd: Boolean) {
        val callback: ResponseCallback<BaseResponse> = if (isAdd) {
            object : ResponseCallback<BaseResponse>() {
                override fun onSuccess(data: BaseResponse) {
                    ToastUtils.showToast(R.string.party_promote_admin_success_tip)
                    // Loading is hidden only when the current user is not the room creator.
                    if (!UserManager.isCurrentUser(LiveRoomState.instance.liveModel?.creator?.userID)) {
                        view?.hideLoading()
                    }

                    // If roles is null, the add is skipped and the re-shown profile lacks the
                    // role.
                    mShowUserBean.userInfo.roles?.add(KTVMemberRole.Admin.id)
                    view?.showUserProfile(mShowUserBean)
                    val body = CommonBean(userId, mShowUserBean.userInfo.shortNickName)
                    val message = CommonMessage(2, JsonUtils.toJson(body))
                    RoomTaskHolder.getTaskConfig()?.sendMessage(message, null)
                }

                override fun onError(code: Int, errorMsg: String) {
                    // Error code 10710, a network failure (-5, whose message is the placeholder
                    // "onNetError") or an error without a message shows the promote-failed toast;
                    // other errors show the server message.
                    if (code == 10710 || code == -5 || StringUtils.isEmpty(errorMsg)) {
                        ToastUtils.showToast(R.string.party_promote_admin_failed_tip)
                    } else {
                        ToastUtils.showToast(errorMsg)
                    }
                }
            }

        } else {
            object : ResponseCallback<BaseResponse>() {
                /**
                 * A removal failure shows the raw server message, with no fallback text.
                 */
                override fun onError(code: Int, errorMsg: String) {
                    ToastUtils.showToast(errorMsg)
                    view?.showLoading()
                }

                override fun onSuccess(data: BaseResponse) {
                    view?.showUserMessage(userId)

                    val body = CommonBean(userId, userInfo.shortNickName)
                    val message = CommonMessage(3, JsonUtils.toJson(body))
                    RoomTaskHolder.getTaskConfig()?.sendMessage(message, null)

                    ToastUtils.showToast(R.string.party_remove_admin_success_tip)
                    // The role is removed before showUserProfile, so the re-render no longer lists
                    // the user as admin.
                    removeAdminFromUser()
                    view?.showUserProfile(mShowUserBean)
                }
            }
        }

        val roomCallBack = LiveResponseCallback(callback)
        if (isAdd) {
            // With no room model, roomId 0 is sent.
            LiveApiRepository.addLiveAdmin2(LiveRoomState.instance.liveModel?.roomId
                    ?: 0, userId.toLong(), roomCallBack)
        } else {
            LiveApiRepository.deleteLiveAdmin(LiveRoomState.instance.liveModel?.roomId
                    ?: 0, userId.toLong(), roomCallBack)
        }
        // Registering the disposable lets the presenter dispose the pending admin call.
        addDisposable(roomCallBack.getDisposable())
    }

    /**
     * Stops after the first Admin entry, so any duplicate Admin ids remain in the list.
     */
    private fun removeAdminFromUser() {
        val it = userInfo.roles.iterator()
        var done = false
        while (it.hasNext() && !done) {
            val item = it.next();
            if (item == KTVMemberRole.Admin.id) {
                it.remove()
                done = true
            }
        }
    }

    private val userInfo: UserInfo
        get() = mShowUserBean.userInfo

    private fun isAdmin(): Boolean {
        return mShowUserBean.userInfo.roles?.contains(KTVMemberRole.Admin.id) ?: false
    }

    private fun canShowManage(): Boolean {
        // Manage is offered only when the shown user is in this live and either room management or
        // the creator follow path applies.
        return isInCurrentLive() && (canManageRoom() || canFollowRoomUser())
    }

    /**
     * 检查当前用户是否在当前房间内
     * LiveId等于0, 允许查看
     * LiveId不等于0, 如果不等于roomState的ID, 不允许查看
     */
    private fun isInCurrentLive(): Boolean {
        val userInfo = userInfo
        if (userInfo.liveId == 0L) {
            return true
        }
        return userInfo.liveId == LiveRoomState.instance.liveId
    }

    private fun canManageRoom(): Boolean {
        // The current user must pass isBlocked (rankIndex 1) and the shown user must not. The
        // shown user can't be the room owner, and panelType can't be 1 or 2.
        return isBlocked(UserManager.currentUserId ?: "") && !isBlocked(userId) &&
                !isRoomOwner() && panelType != 2
                && panelType != 1
    }

    private fun canFollowRoomUser(): Boolean {
        val roomBean = LiveRoomState.instance.liveModel
        // This compares the creator's uid field, while isVip and isRoomOwner compare
        // creator.userID.
        return roomBean != null && isVip() && userId != roomBean.creator.uid
                && panelType != 2 && panelType != 1
    }

    private fun applyPanelState() {
        // This is a no-op until attachView, and profile loads that finish earlier update only the
        // bean.
        if (!isViewAttached) {
            return
        }
        view?.run {
            updateUserProfile(mShowUserBean)

            // Self or panelType 4 hides loading. Otherwise the error slot shows the manage text
            // when canShowManage holds, else the report text.
            if (isAdminOrSelf()) {
                hideLoading()
            } else if (canShowManage()) {
                showUserError(ResourceUtils.getString(R.string.live_manage))
            } else {
                showUserError(ResourceUtils.getString(R.string.live_report))
            }

            // The follow flag is re-derived here, from the room model when canFollowRoomUser
            // holds, else from the bean's followState == 1.
            followed = if (canFollowRoomUser()) {
                LiveRoomState.instance.liveModel?.isFollow ?: false
            } else {
                userInfo.followState == 1
            }
            setFollowState(followed)
        }
    }
}
