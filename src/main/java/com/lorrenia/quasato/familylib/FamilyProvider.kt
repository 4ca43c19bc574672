/*
 * Implements IFamilyService by forwarding its calls to local screen launchers and to FamilyApi
 * requests, and registers the family route patterns with AppRouter when init runs. Each request
 * method builds an ApiObserver and subscribes it to a FamilyApi call composed with the
 * write-through cache transformer. It then returns that observer's Disposable. The three private
 * observers differ in when they run the success and failure Runnables and whether they toast
 * errors.
 */
package com.lorrenia.quasato.familylib

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.quavarex.do_.Route
import com.quavarex.annotations.TypeFlag
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.familyinterface.FamilyServiceProxy
import com.lorrenia.quasato.familyinterface.IFamilyService
import com.lorrenia.quasato.familyinterface.bean.CreateFamilyInfo
import com.lorrenia.quasato.familyinterface.bean.PatchJoinFamilyRequest
import com.lorrenia.quasato.familylib.adapter2.FamilyAnnouncementAdapter
import com.lorrenia.quasato.familylib.network.FamilyApi
import com.lorrenia.quasato.familylib.ui.FamilyPartyRoomDialog
import com.lorrenia.quasato.general.event.EmptyHolderZ
import io.reactivex.disposables.Disposable

@TypeFlag
class FamilyProvider : IFamilyService {

    /**
     * Returns a new FamilyAnnouncementAdapter on every call; nothing is kept between calls.
     */
    override fun getCurrentFamily(): Any? {
        return createFamilyFragment()
    }

    /**
     * The result is null, not a Disposable, when request.familyIds is null, because
     * patchJoinFamily2 sends nothing in that case.
     */
    override fun patchJoinFamily(request: PatchJoinFamilyRequest, withToast: Boolean, onSuccess: Runnable?, onFailed: Runnable?): Any? {
        return this.patchJoinFamily2(request!!, withToast, onSuccess, onFailed)
    }

    override fun joinFamily(channelId: String?, content: String?, withToast: Boolean, onSuccess: Runnable?, onFailed: Runnable?): Any {
        return this.applyJoinFamily(channelId, content, withToast, onSuccess, onFailed)
    }

    /**
     * Routes to getFamilyInfo, whose request is FamilyApi.joinFamily with the id alone and whose
     * observer is JoinCallback.
     */
    override fun queryFamily(channelId: String?, withToast: Boolean, onFailed: Runnable?): Any {
        return this.getFamilyInfo(channelId, withToast, onFailed)
    }

    /**
     * Registration happens only here, so none of the family paths resolve through AppRouter until
     * init has been called.
     */
    override fun init() {
        registerRoutes()
    }

    /**
     * Emits an EmptyHolderZ through CacheManager; its only caller is the onFailure handler of the
     * /family_focus_album route.
     */
    private fun postRefreshEvent() {
        CacheManager.getInstance().emit(EmptyHolderZ())
    }

    private fun registerRoutes() {
        // Each pattern is a regex anchored with ^, and a trailing /? lets the path end with or
        // without a slash. The square and home routes pass false as the second argument to
        // registerRoute, and every other route passes true.
        val squareRoute = Route("^/family/square/?", FamilySquareActivity::class.java)
        AppRouter.registerRoute(squareRoute, false)
        AppRouter.registerRoute(Route("^/family/home/?", FamilyHomeActivity::class.java), false)
        AppRouter.registerRoute(Route("^/family/create/?", FamilyBuildActivity::class.java), true)
        AppRouter.registerRoute(Route("^/family/info/?", FamilyModifyActivity::class.java), true)
        AppRouter.registerRoute(Route("^/family/members/?", FamilyMembersActivity::class.java), true)
        AppRouter.registerRoute(Route("^/platformtasks/?", FamilyTaskActivity::class.java), true)
        AppRouter.registerRoute(Route("^/shareFamilyByChat", FamilyRedirectActivity::class.java), true)
        AppRouter.registerRoute(Route("^/family/title?", FamilyTitleActivity::class.java), true)
        AppRouter.registerRoute(Route("^/family_annoucement", FamilyAnnoucementActivity::class.java), true)
        AppRouter.registerRoute(Route("^/family_announcement_edit", EdittextActivity::class.java), true)

        // This route is built from a pattern only, with no activity class; when it fails, the
        // refresh event is posted.
        AppRouter.registerRoute(Route("^/family_focus_album").apply {
            onFailure = Runnable {
                postRefreshEvent()
            }
        }, true)

        AppRouter.registerRoute(Route("^/family_report", FamilyTaskReportActivity::class.java), true)
    }

    override fun openFamilyWithTags(context: Context, source: String?, tags: java.util.ArrayList<CreateFamilyInfo.FamilyTag>?) {
        FamilyTagActivity.launch(context, source, tags)
    }

    override fun openFamilyHome(context: Context) {
        FamilySquareActivity.launch(context)
    }

    override fun openFamilyList(context: Context) {
        // openFamilyList opens the task screen and openFamilyHomePage opens the family home; callers
        // depend on these mappings, not the names.
        FamilyTaskActivity.launch(context)
    }

    override fun openFamilyHomePage(context: Context, channelId: String?, source: String?, isJoin: Boolean?, cost: Int?) {
        FamilyHomeActivity.startWithOptions(context, channelId, source, isJoin, cost)
    }

    /**
     * Sends FamilyApi.joinFamily with only the id; JoinCallback uses withToast to decide whether
     * results are toasted.
     */
    fun getFamilyInfo(familyId: String?, withToast: Boolean, onFailed: Runnable?): Disposable {
        val callback = JoinCallback(withToast, onFailed)
        FamilyApi.joinFamily(familyId)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(callback)
        return callback.getDisposable()
    }

    /**
     * 申请加入家族，如果收到失败回调并且错误码为 1100023，直接跳转家族主页
     */
    fun applyJoinFamily(channelId: String?, content: String?, withToast: Boolean, onSuccess: Runnable?, onFailed: Runnable?): Disposable {
        // withToast goes to the API call rather than to the observer, so FamilyInfoCallback toasts
        // on every error regardless of it. channelId is kept so that error 1100023 can open that
        // family's home page.
        val callback = FamilyInfoCallback(onSuccess, onFailed, channelId)
        FamilyApi.joinFamily(channelId, content, withToast)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(callback)
        return callback.getDisposable()
    }

    fun patchJoinFamily2(request: PatchJoinFamilyRequest, withToast: Boolean, onSuccess: Runnable?, onFailed: Runnable?): Disposable? {
        // With null familyIds no request is made and null is returned, so neither onSuccess nor
        // onFailed ever runs.
        if (request.familyIds == null) {
            return null
        }
        // Failure reporting is left to JoinFamilyCallback.onFinish; withToast only controls the
        // error toasts.
        val callback = JoinFamilyCallback(onSuccess, onFailed, withToast)
        FamilyApi.patchJoinFamily(request)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(callback)
        return callback.getDisposable()
    }

    override fun showFamilyFragment(supportFragmentManager: FragmentManager, groupId: String) {
        FamilyPartyRoomDialog.show(supportFragmentManager, groupId)
    }

    override fun openFamilyDetail(context: Context, familyId: String) {
        FamilyTitleActivity.start(context, familyId)
    }

    fun createFamilyFragment(): FamilyAnnouncementAdapter {
        return FamilyAnnouncementAdapter()
    }

    /**
     * Observer for getFamilyInfo; every toast it shows is gated on withToast.
     */
    private class JoinCallback(val withToast: Boolean, val onFailed: Runnable?) : ApiObserver<EmptyResponse>() {
        override fun onSuccess(model: EmptyResponse) {
            if (withToast) {
                ToastUtils.showToastRes(R.string.family_sent_application)
            }
            onFailed?.run()
        }

        override fun onFinish() {

        }

        /**
         * A null message falls back to tip_unknown_error, so the toast always has text.
         */
        override fun showError(errCode: Int, message: String?) {
            if (withToast) {
                ToastUtils.showToast(message ?: ResourceUtils.getString(R.string.tip_unknown_error))
            }
        }

        /**
         * Shows the network_error string rather than any server message.
         */
        override fun onDestroy2() {
            if (withToast) {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }
        }

    }

    /**
     * Observer for applyJoinFamily. Unlike the other two, it toasts errors unconditionally and
     * runs failureRunnable at the start of both error paths.
     */
    private class FamilyInfoCallback(val successRunnable: Runnable?, val failureRunnable: Runnable?, val familyId: String?) : ApiObserver<EmptyResponse>() {
        override fun onSuccess(model: EmptyResponse) {
            successRunnable?.run()
        }

        override fun onFinish() {

        }

        override fun showError(errCode: Int, message: String?) {
            failureRunnable?.run()
            ToastUtils.showToast(message ?: ResourceUtils.getString(R.string.tip_unknown_error))

            // For 1100023, the failure Runnable and the toast have already run; then the family
            // home for familyId opens on StateManager's top activity. If there is no top activity,
            // nothing opens.
            if (errCode == 1100023) {
                val progressActivity = StateManager.getInstance().getTopActivity()
                if (progressActivity != null) {
                    FamilyServiceProxy.openFamilyHomePage(progressActivity, familyId)
                }
            }
        }

        /**
         * Runs failureRunnable and shows network_error whatever the caller's withToast was, since
         * this observer has no such flag.
         */
        override fun onDestroy2() {
            failureRunnable?.run()
            ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
        }
    }

    /**
     * Observer for patchJoinFamily2. Success runs successRunnable at once, and failure is reported
     * only from onFinish.
     */
    private class JoinFamilyCallback(val successRunnable: Runnable?, val failureRunnable: Runnable?, val withToast: Boolean) : ApiObserver<EmptyResponse>() {
        override fun onSuccess(model: EmptyResponse) {
            successRunnable?.run()
        }

        override fun onFinish() {
            // onFinish ends every request; failureRunnable runs only when it did not succeed.
            if (!isSuccess()) {
                failureRunnable?.run()
            }
        }

        /**
         * Only shows the toast; failureRunnable comes from onFinish, so both error paths end in
         * the same place.
         */
        override fun showError(errCode: Int, message: String?) {
            if (withToast) {
                ToastUtils.showToast(message ?: ResourceUtils.getString(R.string.tip_unknown_error))
            }
        }

        override fun onDestroy2() {
            if (withToast) {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }
        }
    }

}
