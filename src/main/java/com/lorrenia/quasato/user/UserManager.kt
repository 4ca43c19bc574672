/*
 * Holds the signed-in user and is the entry point for user actions. The current user id lives in
 * UserPreferences, and the user object is read from there but kept in cachedUser, which
 * getCurrentUser reloads whenever its id no longer matches the stored id. setCurrentUser,
 * updateUserLevel and the adult-content fetch change the object and write it back to
 * UserPreferences. Follow, block and user-fetch requests are handed to UserHelper. Login, logout
 * and other events travel over CacheManager, and the observe methods let other code subscribe to
 * them.
 */
package com.lorrenia.quasato.user

import android.content.Context
import com.lorrenia.framework.App
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.user.login.email.EmailAccountCache
import com.lorrenia.quasato.user.model.BlockEvent
import com.lorrenia.quasato.user.model.EighteenPlusSettingConfigModel
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.user.model.LoginEvent
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.LogoutEvent
import com.lorrenia.quasato.user.model.RechargeVIPSuccessEvent
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.network.ApiHolder
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.text.contains

/**
 * 管理用户的类
 */
object UserManager {
    private val appContext: Context = App.INSTANCE

    fun getContext() = appContext

    /**
     * In-memory copy of the stored user that may be stale; read it through getCurrentUser, which
     * checks its id first.
     */
    private var cachedUser: UserModel? = null

    /** The names callers reach this object by: UserManager.instance, UserManager.getInstance(). */
    @JvmField
    val instance: UserManager = this

    @JvmStatic
    fun getInstance(): UserManager = this

    /** Kotlin callers read and set the user as a property: the getter and setCurrentUser. */
    var currentUser: UserModel?
        @JvmName("currentUserValue") get() = getCurrentUser()
        @JvmName("currentUserAssign") set(value) = setCurrentUser(value)

    val currentUserId: String?
        @JvmName("currentUserIdValue") get() = getCurrentUserId()

    val stageName: String?
        @JvmName("stageNameValue") get() = getStageName()

    /**
     * Alias of getCurrentUserId, as is getUserId below.
     */
    fun getCurrentUserID(): String? = getCurrentUserId()

    fun getUserId(): String? = getCurrentUserId()

    fun getCurrentUser(): UserModel? {
        // Reloads when nothing is cached or the stored id has changed, so a cached user with id A
        // is dropped once the stored id is B; if storage holds no user, every call reads it again.
        if (cachedUser == null || cachedUser?.userID != getCurrentUserId()) {
            cachedUser = UserPreferences.user
        }
        return cachedUser
    }

    /**
     * 当前用户的 ID
     */
    fun getCurrentUserId(): String? = UserPreferences.currentUserId

    fun getStageName(): String? = getCurrentUser()?.stageName

    /**
     * Users who are anonymous or have no stored model always get null.
     */
    fun getDisplayId(): String? = if (isRegisteredUser()) getCurrentUser()?.sid.takeIf { it ?: 0L > 0 }?.let { "ID:${getCurrentUser()?.sid}" } else null

    fun saveUser(userModel: UserModel) {
        UserPreferences.user = userModel
    }

    fun isCurrentUser(id: String?): Boolean {
        // False when either id is null or empty, so two empty ids never count as the same user.
        if (!getCurrentUserId().isNullOrEmpty() && !id.isNullOrEmpty()) {
            return getCurrentUserId() == id
        }
        return false
    }

    fun isVip(): Boolean {
        return getCurrentUser()?.isVip == true
    }

    fun getUserVipLevel(): Int {
        return getCurrentUser()?.userVipLevelInfo?.level ?: 0
    }

    fun setCurrentUser(currentUser: UserModel?) {
        // A null user is ignored and leaves the stored user as it was.
        currentUser ?: return
        // Runs before anything is replaced, so the comparison is made against the previous user.
        checkLevelUp(currentUser)
        this.cachedUser = currentUser
        // The id is stored with the cache, so the next getCurrentUser finds matching ids and keeps
        // the cached object.
        UserPreferences.currentUserId = currentUser.userID
        UserPreferences.user = currentUser
        LogUtils.w("UserManager -> setCurrentUser", "currentUser:$currentUser")
    }

    fun updateUserLevel(userLevel: Int) {
        getCurrentUser()?.also {
            // Only raises the level: with userLevel 5, a call with 3 or 5 changes nothing, and no
            // level-up dialog flag is set here.
            if (it.userLevel < userLevel) {
                it.userLevel = userLevel
                UserPreferences.user = it
            }
        }
    }

    /**
     * Fetches the adult-content (18+) setting again; each answer is kept: whether its switch is
     * shown, and the current user's nvType.
     */
    fun getAdultContentSetting(): Observable<EighteenPlusSettingConfigModel> =
        ApiHolder.API.getEighteenPlusSetting().doOnNext { setting ->
            UserPreferences.isEighteenPlusSwitchVisible = setting.isNvSwitchVisible
            // Runs for each emitted setting before downstream subscribers see it; with no current
            // user, only the visibility flag is stored.
            getCurrentUser()?.also {
                it.nvType = setting.nvType
                UserPreferences.user = it
            }
        }

    fun processLoginResult(user: LoginResultModel, type: Int): Boolean {
        return UserHelper.saveLoginResult(user, type)
    }

    /**
     * Sets the level-up dialog flag only when the new level is higher, for example from 4 to 6 but
     * not from 6 to 6; it never clears the flag and does nothing if either user is null.
     */
    fun checkLevelUp(newUser: UserModel?) {
        val oldUser = getCurrentUser()
        if (oldUser == null || newUser == null) {
            return
        }
        AppLog.error("local level : ${oldUser.userLevel}" + " new level : ${newUser.userLevel}")
        // 等级提升更新
        if (oldUser.userLevel < newUser.userLevel) {
            UserPreferences.userShowLevelUpDialog = true
        }
    }

    /**
     * Returns UserPreferences itself, so callers read and write the same storage this object uses.
     */
    fun getUserStorage() = UserPreferences

    fun setFollowStatus(tag: String, targetID: String, isFollowing: Boolean) {
        UserHelper.postFollowEvent(tag, targetID, isFollowing)
    }

    fun followUser(tag: String, targetID: String): Observable<FollowResponseBean> {
        return UserHelper.followUser2(tag, targetID)
    }

    fun unfollowUser(tag: String, targetID: String): Observable<EmptyResponse> {
        return UserHelper.unfollowUser2(tag, targetID)
    }

    fun queryBlockStatus(targetID: String): Observable<Boolean> {
        return UserHelper.isUserBlocked2(targetID)
    }

    fun blockUser(tag: String, targetID: String?): Observable<EmptyResponse> {
        return UserHelper.blockUser2(tag, targetID)
    }

    fun unblockUser(tag: String, targetID: String?): Observable<EmptyResponse> {
        return UserHelper.unblockUser(tag, targetID)
    }

    fun fetchRelations(reset: Boolean): Observable<EmptyResponse> {
        return UserHelper.fetchRelations(reset)
    }

    fun fetchCurrentUser(): Observable<UserModel> {
        // Uses the stored id, which is null or empty when no one is logged in.
        return UserHelper.getUserInfo3(getCurrentUserId())
    }

    /**
     * 登出
     *
     * @param tryAnonymouslyLogin 匿名登录
     */
    fun logout(tryAnonymouslyLogin: Boolean = false) {
        // The user and OAuth values are captured before the stored id is cleared and preferences
        // are reloaded, so the LogoutEvent still describes the departing account.
        val snapshot = getCurrentUser()
        // Cleared so getCurrentUser cannot hand back the departing user from memory.
        cachedUser = null
        EmailAccountCache.saveCurrentAccount()
        val accountType = UserPreferences.accountType
        val oauthToken = UserPreferences.oauthToken
        val oauthSecret = UserPreferences.oauthSecret
        // An empty id makes isLoggedIn false from here on.
        UserPreferences.currentUserId = ""
        UserPreferences.reloadPreferences()
        // 发送 logout 事件
        CacheManager.getInstance().emit(LogoutEvent(snapshot, oauthToken, oauthSecret, accountType, tryAnonymouslyLogin))
    }

    fun sendLoginEvent() {
        // A null id emits nothing, while an empty id still emits a LoginEvent.
        getCurrentUserId()
            ?.let { LoginEvent(it) }
            ?.also { CacheManager.getInstance().emit(it) }
    }

    fun isLoggedIn(): Boolean = !getCurrentUserId().isNullOrEmpty()
    /**
     * isLoggedIn checks only the id, and a missing model counts as anonymous but not registered,
     * so a logged-in user can also be anonymous.
     */
    fun isRegisteredUser(): Boolean = getCurrentUser()?.anonymous == false
    fun isAnonymous(): Boolean = getCurrentUser()?.anonymous ?: true

    fun requestLogin(context: Context?, jumpToEmailLogin: Boolean = false, targetEmail: String? = null): Observable<Boolean> {
        return RxLoginHelper(context).requestLogin(jumpToEmailLogin, targetEmail)
    }

    fun ensureAnonymousLogin(retryIfFailed: Boolean): Observable<Boolean> {
        return if (!isLoggedIn()) {
            // When logged out, the anonymous login is subscribed once more on error if
            // retryIfFailed; each result is saved by LoginUserMapper and mapped to whether it had
            // a user.
            UserHelper.anonymousLogin2().let { if (retryIfFailed) it.retry(1) else it }.map(LoginUserMapper)
        } else Observable.just(true)
    }

    fun isVerifiedCelebrity(): Boolean {
        return getCurrentUser()?.verifiedInfo?.verifiedType == 1
    }

    fun isVerifiedOrganization(): Boolean {
        return getCurrentUser()?.verifiedInfo?.verifiedType == 3
    }

    fun observeLogout(): Observable<LogoutEvent> = CacheManager.getInstance().observe(LogoutEvent::class.java)

    fun observeLogin(): Observable<LoginEvent> = CacheManager.getInstance().observe(LoginEvent::class.java)

    /**
     * Only the follow stream is moved to the main thread; the other observe methods apply no
     * scheduler here.
     */
    fun observeFollow(): Observable<FollowEvent> = CacheManager.getInstance().observe(FollowEvent::class.java).observeOn(AndroidSchedulers.mainThread())

    fun observeBlock(): Observable<BlockEvent> = CacheManager.getInstance().observe(BlockEvent::class.java)

    fun observeRechargeVip(): Observable<RechargeVIPSuccessEvent> = CacheManager.getInstance().observe(RechargeVIPSuccessEvent::class.java)

}
