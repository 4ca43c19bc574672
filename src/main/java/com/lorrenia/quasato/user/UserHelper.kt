/*
 * Wraps the account network calls (login, registration, anonymous login, account binding, profile
 * fetch, follow, block, email checks and the VIP invite prompt) in RxJava streams, and persists
 * their results to UserPreferences and UserManager. The login-style methods share one path: the
 * API response goes to a private Function that stores the auth session and then fetches the
 * profile through getUserInfo3. getUserInfo3 caches the fetched user as the current user, and the
 * result is wrapped in a LoginResultModel. Follow and block calls broadcast FollowEvent or
 * BlockEvent on RxBus only after the server answers, through small Consumer classes attached with
 * doOnNext.
 */
package com.lorrenia.quasato.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DeviceIdUtils
import com.lorrenia.framework.utils.extensions.isFinishingOrDestroyed
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.quasato.user.login.email.model.EmailStatusResult
import com.lorrenia.quasato.user.login.email.model.EmailVerifyResult
import com.lorrenia.quasato.user.model.AnonymousConfig
import com.lorrenia.quasato.user.model.BindFaceBookModel
import com.lorrenia.quasato.user.model.BindPasswordModel
import com.lorrenia.quasato.user.model.BlockEvent
import com.lorrenia.quasato.user.model.BlockUserModel
import com.lorrenia.quasato.user.model.BlockedStatus
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.user.model.FollowModel
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.user.model.LoginModel
import com.lorrenia.quasato.user.model.LoginRespResult
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.NvTypeChangedEvent
import com.lorrenia.quasato.user.model.NvTypeRequestModel
import com.lorrenia.quasato.user.model.RegisterModel
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.kit.UserRelationCache
import com.lorrenia.quasato.user.network.ApiHolder
import com.lorrenia.quasato.user.vip.VipPromotionDialog
import com.lorrenia.quasato.user.vip.VipPromotionInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class UserHelper {

    companion object {
        /**
         * Commits a login result only when it carries a user with a non-empty userID, and returns
         * false with nothing written otherwise. The IM token is written only when present, so a
         * result without one keeps the previously stored token. sendLoginEvent runs last, after
         * the user, account type and token are already stored.
         */
        fun saveLoginResult(model: LoginResultModel, accountType: Int): Boolean {
            model.user?.takeIf { !it.userID.isNullOrEmpty() }?.let {

                UserManager.currentUser = it
                UserPreferences.accountType = accountType


                //设置本地IM token
                it.imToken?.let {
                    imToken -> UserPreferences.imToken = imToken
                }

                UserManager.sendLoginEvent()
                return true
            }
            return false
        }

        fun login2(loginModel: LoginModel): Observable<LoginResultModel> {
            // The anonymous device id is attached only when the current session is both logged in
            // and anonymous; otherwise the model's field is left as the caller set it.
            if (UserManager.isLoggedIn() && UserManager.isAnonymous()) {
                loginModel.anonDeviceId = DeviceIdUtils.getDeviceId()
            }

            // observeOn(mainThread) sits before flatMap, so LoginFunction, and with it the session
            // write to UserPreferences, runs on the main thread. The profile request it chains is
            // then composed with the network schedulers.
            return ApiHolder.API.login(loginModel)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(LoginFunction)
                .compose(RxUtils.applyNetworkSchedulers())
        }


        /**
         * Same request as login2 but returns the raw response. Nothing is saved and no profile is
         * loaded, so the caller must persist the session itself, for example through bindFaceBook2
         * or bindPassword2.
         */
        fun requestLogin(loginModel: LoginModel): Observable<LoginRespResult> {
            if (UserManager.isLoggedIn() && UserManager.isAnonymous()) {
                loginModel.anonDeviceId = DeviceIdUtils.getDeviceId()
            }

            return ApiHolder.API.login(loginModel)
                .compose(RxUtils.applyNetworkSchedulers())
        }

        /**
         * Mirrors login2 against the register endpoint: the session is saved and the profile is
         * fetched through RegisterFunction.
         */
        fun register2(registerModel: RegisterModel): Observable<LoginResultModel> {
            if (UserManager.isLoggedIn() && UserManager.isAnonymous()) {
                registerModel.anonDeviceId = DeviceIdUtils.getDeviceId()
            }

            return ApiHolder.API.register(registerModel)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RegisterFunction)
                .compose(RxUtils.applyNetworkSchedulers())
        }

        fun requestRegister(registerModel: RegisterModel): Observable<LoginRespResult> {
            if (UserManager.isLoggedIn() && UserManager.isAnonymous()) {
                registerModel.anonDeviceId = DeviceIdUtils.getDeviceId()
            }

            return ApiHolder.API.register(registerModel)
                .compose(RxUtils.applyNetworkSchedulers())
        }

        /**
         * Anonymous login sends no device id, and its response also carries the language-selector
         * flag that AnonymousLoginFunction stores.
         */
        fun anonymousLogin2(): Observable<LoginResultModel> {
            return ApiHolder.API.anonymousLogin()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(AnonymousLoginFunction)
                .compose(RxUtils.applyNetworkSchedulers())
        }

        /**
         * Each !! throws a NullPointerException when userAuth or one of its fields is null. Called
         * inside a flatMap Function, that exception reaches the subscriber as onError. Fields
         * assigned before the failing one stay written.
         */
        private fun saveLoginSession(result: LoginRespResult) {
            UserPreferences.apply {
                currentUserId = result.userAuth?.userID!!.toString()
                oauthToken = result.userAuth?.oauthToken!!
                oauthSecret = result.userAuth?.oauthTokenSecret!!
            }
        }

        /**
         * A null config leaves the stored flag untouched, while a config whose isShowLangSelector
         * is null stores false.
         */
        private fun saveShowLangSelector(config: AnonymousConfig?) {
            config?.apply {
                UserPreferences.isNeedShowLangSelector = isShowLangSelector ?: false
            }
        }

        /**
         * The result comes from an earlier requestLogin or requestRegister call. Its session is
         * saved only after the bind call emits, so a failed bind leaves the stored session
         * unchanged.
         */
        fun bindFaceBook2(result: LoginRespResult, token: String?): Observable<LoginResultModel> {
            return ApiHolder.API.bindFaceBook(BindFaceBookModel(result.userAuth, token))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(BindFaceBookFunction(result))
                .compose(RxUtils.applyNetworkSchedulers())
        }

        fun bindPassword2(result: LoginRespResult, password: String): Observable<LoginResultModel> {
            return ApiHolder.API.bindPassword(BindPasswordModel(result.userAuth, password))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(BindPasswordFunction(result))
                .compose(RxUtils.applyNetworkSchedulers())
        }


        /**
         * A result without a userID makes getUserInfo3 return an error stream, so the whole login
         * chain fails even though the session was already saved.
         */
        private fun loadCurrentUser(result: LoginRespResult): Observable<LoginResultModel> {
            return getUserInfo3(result.userAuth?.userID?.toString())
                .map(UserToLoginResultFunction)
        }

        /**
         * 获取用户信息
         *
         * @param userId 用户ID
         */
        fun getUserInfo3(userId: String?): Observable<UserModel> {
            // Null or empty ids fail immediately with a NullPointerException error, before any
            // request is made.
            if (userId.isNullOrEmpty()) {
                return Observable.error(NullPointerException())
            }
            // Only userId is interpolated here; the {flavor}, {language} and {density} segments
            // are passed on as literal text inside the path.
            val path = "/api/v17/android/{flavor}/{language}/phone/{density}/users/$userId"
            // CacheUserConsumer stores every emitted user as UserManager.currentUser, whichever id
            // was requested.
            return ApiHolder.API.getUserInfo(path)
                .doOnNext(CacheUserConsumer)
                .compose(RxUtils.applyNetworkSchedulers())
        }

        fun handleVipInviteIntent(intent: Intent, context: Context?) {
            // Invite intents are shown with shouldCount false, so they bypass the two-show limit
            // and never raise the stored count.
            if (isVipInviteIntent(intent)) {
                showVipPromotion(
                    context, false,
                    intent.getStringExtra("vip_invite_user_id")
                )
            }
        }

        private fun isVipInviteIntent(intent: Intent): Boolean {
            return "vip_invite" == intent.getStringExtra("from")
        }

        private fun showVipPromotion(
            context: Context?,
            shouldCount: Boolean,
            userId: String?
        ) {
            // The count is read before the request and handed to the observer, which stores count
            // + 1 on success. For example, a stored 1 becomes 2 after one shown promotion, and
            // from then on any counted call returns here.
            val count = UserPreferences.userShowVipPromotionCount
            // counted promotions are shown at most twice
            if (shouldCount && count >= 2) {
                return
            }
            getVipPromotion2(userId)
                .subscribe(VipPromotionObserver(context, shouldCount, count))
        }

        private class VipPromotionObserver(
            private val context: Context?,
            private val shouldCount: Boolean,
            private val count: Int
        ) : ApiObserver<VipPromotionInfo>() {
            override fun onSuccess(model: VipPromotionInfo) {
                // The result is dropped unless the context is an Activity that is neither
                // finishing nor destroyed, because both the deep link and the dialog need a live
                // Activity.
                if (context !is Activity || context.isFinishingOrDestroyed()) {
                    return
                }
                // Only an explicit true opens the action URL; false or null shows the dialog. The
                // event log and the count update run in both cases.
                if (model.shouldJump == true) {
                    DeepLinkHandler.openUrl(context, model.action)
                } else {
                    VipPromotionDialog(context, model).show()
                }
                EventLogger.getInstance().log(
                    "library", "show",
                    "vip_share",
                    StateManager.getInstance().sessionId, CollectionUtils2.newMapOf<Any>("action_url", model.action)
                )
                if (shouldCount) {
                    UserPreferences.userShowVipPromotionCount = count + 1
                }
            }

            /**
             * Finish, network errors and server errors are ignored, so a failed fetch shows
             * nothing and leaves the count unchanged.
             */
            override fun onFinish() {
            }

            override fun onNetError() {
            }

            override fun showError(code: Int, message: String?) {
            }
        }

        private fun getVipPromotion2(userId: String?): Observable<VipPromotionInfo> {
            return ApiHolder.API.getVipPromotion(userId)
                .compose(RxUtils.applyNetworkSchedulers())
        }


        /**
         * Posts the event locally without any request; followUser2 and unfollowUser2 post the same
         * event themselves once the server answers.
         */
        fun postFollowEvent(tag: String, targetId: String, follow: Boolean) {
            RxBus.getInstance().post(FollowEvent(targetId, follow, tag))
        }

        fun followUser2(tag: String, targetId: String): Observable<FollowResponseBean> {
            // A logged-out caller gets an error stream instead of a request.
            val userId = UserManager.currentUserId ?: return Observable.error(NullPointerException())
            val path = "/api/v17/android/{flavor}/{language}/phone/{density}/users/$userId/followees/$targetId"
            // A missing session id is sent as an empty string rather than failing the call.
            val sessionId = StateManager.getInstance().sessionId ?: ""
            val model = FollowModel(tag, sessionId)
            return ApiHolder.API.followUser(path, model)
                .doOnNext(FollowSuccessConsumer(targetId, tag))
                .compose(RxUtils.applyNetworkSchedulers())
        }

        fun unfollowUser2(tag: String, targetId: String): Observable<EmptyResponse> {
            val userId = UserManager.currentUserId ?: return Observable.error(NullPointerException())
            // On success, UnfollowConsumer posts FollowEvent with follow = false.
            return ApiHolder.API.unfollowUser(userId, targetId)
                .doOnNext(UnfollowConsumer(targetId, tag))
                .compose(RxUtils.applyNetworkSchedulers())
        }

        /**
         * Refreshes the current user's followees into UserRelationCache; reset first drops the
         * pairs cached before. A logged-out caller gets an error stream.
         */
        fun fetchRelations(reset: Boolean): Observable<EmptyResponse> {
            val userId = UserManager.currentUserId ?: return Observable.error(NullPointerException())
            return ApiHolder.API.getFollowees(userId)
                .map { followees ->
                    if (reset) UserRelationCache.clear()
                    // A null userList adds nothing, although a reset has still cleared the cache.
                    // Followees without a userID are skipped.
                    followees.userList?.forEach { it.userID?.let { id -> UserRelationCache.setRelated(userId, id) } }
                    EmptyResponse()
                }
                .compose(RxUtils.applyNetworkSchedulers())
        }

        fun isUserBlocked2(targetId: String): Observable<Boolean> {
            // BlockedStatusFunction maps a null isBlock to false, so an incomplete response reads
            // as not blocked.
            return ApiHolder.API.isUserBlocked(targetId)
                .map(BlockedStatusFunction)
                .compose(RxUtils.applyNetworkSchedulers())
        }

        fun blockUser2(tag: String, targetId: String?): Observable<EmptyResponse> {
            // A null target id fails as an error stream before any request is made.
            val id = targetId ?: return Observable.error(NullPointerException())
            return ApiHolder.API.blockUser(id, BlockUserModel(true))
                .doOnNext(BlockUserConsumer(id, tag))
                .compose(RxUtils.applyNetworkSchedulers())
        }

        fun unblockUser(tag: String, targetId: String?): Observable<EmptyResponse> {
            val id = targetId ?: return Observable.error(NullPointerException())
            // Unblocking uses the same endpoint as blockUser2, with the flag set to false. On
            // success it posts BlockEvent with false.
            return ApiHolder.API.blockUser(id, BlockUserModel(false))
                .doOnNext(UnblockUserConsumer(id, tag))
                .compose(RxUtils.applyNetworkSchedulers())
        }

        fun updateNvType2(isMale: Boolean):Observable<EmptyResponse>{
            // Type 1 is sent for male and 2 for every other case.
            val nvType = if(isMale) 1 else 2
            val model = NvTypeRequestModel(nvType)
            return ApiHolder.API.updateNvType(model)
                .compose(RxUtils.applyNetworkSchedulers())
                .doOnNext(NvTypeUpdateConsumer(nvType, isMale))
        }

        fun sendEmail2(email: String): Observable<EmptyResponse> {
            return ApiHolder.API.sendEmail(email)
                .compose(RxUtils.applyNetworkSchedulers())
        }

        fun checkEmailVerified2(email: String): Observable<EmailVerifyResult> {
            return ApiHolder.API.checkEmailVerified(email)
                .compose(RxUtils.applyNetworkSchedulers())
        }

        fun checkEmailRegistered(email: String): Observable<EmailStatusResult> {
            return ApiHolder.API.checkEmailRegisted(email)
                .compose(RxUtils.applyNetworkSchedulers())
        }


        private object LoginFunction : Function<LoginRespResult, Observable<LoginResultModel>> {
            override fun apply(response: LoginRespResult): Observable<LoginResultModel> {
                // LoginFunction and RegisterFunction have identical bodies: save the session, then
                // load the profile.
                saveLoginSession(response)
                return loadCurrentUser(response)
            }
        }

        private object RegisterFunction : Function<LoginRespResult, Observable<LoginResultModel>> {
            override fun apply(response: LoginRespResult): Observable<LoginResultModel> {
                saveLoginSession(response)
                return loadCurrentUser(response)
            }
        }

        private object AnonymousLoginFunction : Function<LoginRespResult, Observable<LoginResultModel>> {
            override fun apply(response: LoginRespResult): Observable<LoginResultModel> {
                saveLoginSession(response)
                // Besides the session, only the anonymous path stores the language-selector flag,
                // before the profile request starts.
                saveShowLangSelector(response.anonymousConfig)
                return loadCurrentUser(response)
            }
        }

        private object UserToLoginResultFunction : Function<UserModel, LoginResultModel> {
            override fun apply(response: UserModel): LoginResultModel {
                // The profile is wrapped in a fresh LoginResultModel whose only set field is user.
                return LoginResultModel().apply {
                    user = response
                }
            }
        }

        private object CacheUserConsumer : Consumer<UserModel> {
            override fun accept(response: UserModel) {
                UserManager.currentUser = response
            }
        }

        private class BindFaceBookFunction(val result: LoginRespResult) : Function<EmptyResponse, Observable<LoginResultModel>> {
            /**
             * The bind response body is ignored, and the session and profile come from the
             * captured login result.
             */
            override fun apply(emptyResponse: EmptyResponse): Observable<LoginResultModel> {
                saveLoginSession(result)
                return loadCurrentUser(result)
            }
        }

        private class BindPasswordFunction(val result: LoginRespResult) : Function<EmptyResponse, Observable<LoginResultModel>> {
            override fun apply(emptyResponse: EmptyResponse): Observable<LoginResultModel> {
                saveLoginSession(result)
                return loadCurrentUser(result)
            }
        }

        private object BlockedStatusFunction : Function<BlockedStatus, Boolean> {
            override fun apply(b: BlockedStatus): Boolean {
                // Anything other than an explicit true, including null, counts as not blocked.
                return b.isBlock == true
            }
        }

        private class FollowSuccessConsumer(val targetId: String, val tag: String) : Consumer<FollowResponseBean> {
            override fun accept(followResponseBean: FollowResponseBean) {
                RxBus.getInstance().post(FollowEvent(targetId, true, tag))
            }
        }

        private class UnfollowConsumer(val targetId: String, val tag: String) : Consumer<EmptyResponse> {
            override fun accept(emptyResponse: EmptyResponse) {
                RxBus.getInstance().post(FollowEvent(targetId, false, tag))
            }
        }

        private class BlockUserConsumer(val targetId: String, val tag: String) : Consumer<EmptyResponse> {
            override fun accept(emptyResponse: EmptyResponse) {
                RxBus.getInstance().post(BlockEvent(targetId, true, tag))
            }
        }

        private class UnblockUserConsumer(val targetId: String, val tag: String) : Consumer<EmptyResponse> {
            override fun accept(emptyResponse: EmptyResponse) {
                RxBus.getInstance().post(BlockEvent(targetId, false, tag))
            }
        }

        private class NvTypeUpdateConsumer(val nvType: Int, val isMale: Boolean) : Consumer<EmptyResponse> {
            override fun accept(emptyResponse: EmptyResponse) {
                UserPreferences.apply {
                    // The user is read, changed and assigned back so that the preference setter
                    // stores the new nvType. When no user is stored, only isNvUser changes.
                    user?.let {
                        it.nvType = nvType
                        user = it
                    }
                    isNvUser = isMale
                }
                // The event is posted even when no stored user existed to update.
                RxBus.getInstance().post(NvTypeChangedEvent(nvType = nvType))
            }
        }

    }

}
