/*
 * Decides whether to fetch and open the first-run video guide, and keeps UserGuideStateManager
 * told when the account may proceed. showIfNeeded skips the request if the guide was already
 * shown, if the friends guide is not wanted, or if RewardTaskManager reports a supported region,
 * and it marks the account ready in each of these cases. Otherwise VideoGuideSubscriber fetches
 * the guide, opens UserVideoGuideAc when there are items, and marks the account ready in onFinish.
 */
package com.lorrenia.quasato.guide.newuser

import android.content.Context

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.growth.purse.RewardTaskManager
import com.lorrenia.quasato.guide.UserVideoGuideAc
import com.lorrenia.quasato.guide.newuser.bean.GuideVideoBean
import com.lorrenia.quasato.user.state.UserGuideStateManager

class VideoUserGuide {

    companion object {

        /**
         * 首次视频用户引导
         *
         * @param smId    用户 smid
         * @param context 用于打开引导页
         */
        fun showIfNeeded(
            smId: String,
            context: Context?
        ) {
            if (AppPreferences2.hadShownUserGuide) {
                UserGuideStateManager.setAccountReady(true)
                return
            }
            if (!UserGuideStateManager.shouldShowFriendsGuide()) {
                UserGuideStateManager.setAccountReady(true)
                return
            }
            if (RewardTaskManager.isInSupportedRegion()) {
                UserGuideStateManager.setAccountReady(true)
                return
            }
            fetchVideoGuide(smId, context)
        }

        private fun fetchVideoGuide(
            smId: String,
            context: Context?
        ) {

            smId.let {
                // The subscriber keeps the nullable context so the guide screen can be opened when
                // the response arrives.
                val subscriber = VideoGuideSubscriber(context)
                QuasaToApplication.getAppComponent()
                    .apiService
                    .apiService
                    .videoUserGuide(it)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(subscriber)
                UserGuideStateManager.addDisposable(
                    subscriber.disposable
                )
            }
        }
    }


    private class VideoGuideSubscriber(
        private val context: Context?
    ) : ApiObserver<GuideVideoBean>() {


        override fun onSuccess(t: GuideVideoBean) {
            onVideoLoaded(t)
        }

        override fun onFinish() {
            UserGuideStateManager.setAccountReady(true)
        }

        override fun showError(code: Int, message: String?) {}

        override fun onDestroy2() {}

        fun onVideoLoaded(bean: GuideVideoBean?) {
            // Rechecked because eligibility can change while the request is in flight.
            if (!UserGuideStateManager.shouldShowFriendsGuide()) {
                return
            }
            // Example: a null bean or a null or empty tweetContainerBeans gives 0 items, and
            // nothing is opened.
            val itemCount = bean?.tweetContainerBeans?.size ?: 0
            if (itemCount == 0)
                return
            bean?.let {
                UserVideoGuideAc.start(context, it)
            }
            // dismissGuide(false) runs only after the guide screen was started.
            UserGuideStateManager.dismissGuide(false)
        }
    }
}
