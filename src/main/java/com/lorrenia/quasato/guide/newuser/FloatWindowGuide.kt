/*
 * Requests the floating-window guide from the API and shows it as a dialog on MainActivity while
 * the user is still eligible. show checks UserGuideStateManager first, then subscribes a
 * FloatWindowSubscriber and registers that subscriber's disposable with the same manager. Because
 * the response arrives later, the subscriber rechecks eligibility and the foreground activity
 * before showing anything, and only a successful show marks the guide finished; errors are
 * ignored.
 */
package com.lorrenia.quasato.guide.newuser

import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.guide.follow.UserFollowDialogFragment as FloatWindowGuideDialogV2
import com.lorrenia.quasato.guide.newuser.bean.GuideFloatWindowBean
import com.lorrenia.quasato.user.state.UserGuideStateManager

class FloatWindowGuide {

    companion object {

        /**
         * 满足条件时请求并展示悬浮窗引导
         */
        fun show(
            hasPermission: Boolean
        ) {
            if (!UserGuideStateManager.canShowWithPermission(hasPermission))
                return
            fetchFloatWindow(hasPermission)
        }

        private fun fetchFloatWindow(
            hasPermission: Boolean
        ) {
            // The permission flag travels with the subscriber, so the same value is used for the
            // recheck and for the dialog.
            val subscriber = FloatWindowSubscriber(hasPermission)
            QuasaToApplication.getAppComponent()
                .apiService
                .apiService
                .guideFloatWindow()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(subscriber)
            // Handing the disposable to UserGuideStateManager lets it own this request's
            // subscription.
            UserGuideStateManager.addDisposable(
                subscriber.disposable
            )
        }
    }


    private class FloatWindowSubscriber(
        private val hasPermission: Boolean
    ) : ApiObserver<GuideFloatWindowBean>() {

        override fun onSuccess(t: GuideFloatWindowBean) {
            onFloatWindowLoaded(t)
        }

        override fun onFinish() {}

        override fun showError(code: Int, message: String?) {}

        override fun onDestroy2() {}

        fun onFloatWindowLoaded(bean: GuideFloatWindowBean?) {
            // A null bean, null portraits or an empty list ends here without showing or finishing
            // the guide.
            val portraits = bean?.portraits
                ?: return
            if (portraits.isEmpty())
                return
            // 最终确认
            if (!UserGuideStateManager.canShowWithPermission(hasPermission))
                return
            // activity
            if (StateManager.getInstance().currentActivity == null || !ActivityUtils.isActivityValid(StateManager.getInstance().currentActivity) || StateManager.getInstance().currentActivity !is MainActivity)
                return
            // 显示
            with(FloatWindowGuideDialogV2.newInstance(portraits, hasPermission)) {
                val activity = StateManager.getInstance().currentActivity
                val manager = (activity as MainActivity).supportFragmentManager
                showAllowingStateLoss(manager, "guide_float_window")
            }
            // Runs only after the dialog was shown; every earlier return leaves the guide state
            // unchanged.
            UserGuideStateManager.finishGuide()
        }
    }

}
