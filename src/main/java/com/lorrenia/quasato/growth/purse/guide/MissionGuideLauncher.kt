/*
 * Fetches the mission award guide configuration and turns it into a series of reward guide
 * dialogs, but only when the user is in a supported region. show starts a request whose result
 * passes through RxCache's write-through transformer into MissionAwardSubscriber. The subscriber
 * stores the account creation time in UserPreferences and then picks which guides to display.
 * Accounts older than seven days get only the invite guide. Other accounts get the register guide
 * plus each task guide that is present, and each of those is handed the shared chain list and its
 * own position counter.
 */
package com.lorrenia.quasato.growth.purse.guide

import android.content.Context
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.growth.purse.PurseGuideConfig
import com.lorrenia.quasato.growth.purse.RewardTaskManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.state.UserGuideStateManager

class MissionGuideLauncher{

    companion object {
        @JvmStatic
        fun show(context: Context) {
            requestMissionAward(context)
        }

        private fun requestMissionAward(context: Context) {
            // Outside supported regions nothing is requested and no guide appears.
            if (!RewardTaskManager.isInSupportedRegion()) return
            val subscriber = MissionAwardSubscriber(context)
            QuasaToApplication.getAppComponent().apiService.apiService
                    .missionAwardGuide()
                    .compose(RxCache.getWriteThroughTransformer<PurseGuideConfig>())
                    .subscribe(subscriber)
            // The subscription's disposable is handed to UserGuideStateManager, which also
            // receives the tooltip timers from RewardGuide.
            UserGuideStateManager.addDisposable(subscriber.disposable)
        }

        private class MissionAwardSubscriber(private val context: Context) : ApiObserver<PurseGuideConfig>() {
            override fun onSuccess(config: PurseGuideConfig?) {
                // A null config or a missing createdOn stores 0, which skips the seven-day branch
                // below; the value is saved even when the guide is closed.
                val timestamp = config?.createdOn ?: 0L
                UserPreferences.userCreateOn = timestamp
                if (config?.closed == true) return
                // 604800 s = 7 days
                if (UserPreferences.userCreateOn != 0L &&
                        UserPreferences.userCreateOn + 604800 < System.currentTimeMillis() / 1000) {
                    // createdOn is compared against the current time in seconds: with createdOn
                    // 1000 and now 605801, 605800 < 605801, so the account counts as older than a
                    // week, the register flag is set to 0 (making RewardGuide.isCashRewardEnabled
                    // false) and only the invite guide is shown, at index 0.
                    UserPreferences.purseMissionRegister2 = 0
                    val chain = arrayListOf(config?.guideInvite)
                    config?.guideInvite?.let {
                        InviteRewardGuide.show(context, it, chain, 0)
                    }
                    return
                }
                // The register guide is shown on its own, outside the chain, and receives
                // createdOn.
                config?.guideRegister?.let {
                    RegisterRewardGuide.show(context, it, config.createdOn)
                }
                val chain = arrayListOf(
                        config?.guideInvitedCode,
                        config?.guidePush,
                        config?.guideSing,
                        config?.guideView,
                        config?.guideShare,
                        config?.guideKtv,
                        config?.guideComment,
                        config?.guideInvite)
                // i counts guides actually shown: if guideInvitedCode is null and guidePush is
                // set, push gets 0 and the next present guide gets 1, while chain keeps all eight
                // fixed positions with nulls included.
                var i = 0
                config?.guideInvitedCode?.let { guide ->
                    VerificationCodeGuide.show(context, guide, chain, i)
                    i++
                }
                config?.guidePush?.let { guide ->
                    PushRewardGuide.show(context, guide, chain, i)
                    i++
                }
                config?.guideSing?.let { guide ->
                    SingRewardGuide.show(context, guide, chain, i)
                    i++
                }
                config?.guideView?.let { guide ->
                    SeeRewardGuide.show(context, guide, chain, i)
                    i++
                }
                config?.guideShare?.let { guide ->
                    ShareRewardGuide.show(context, guide, chain, i)
                    i++
                }
                config?.guideKtv?.let { guide ->
                    PartyRewardGuide.show(context, guide, chain, i)
                    i++
                }
                config?.guideComment?.let { guide ->
                    CommentRewardGuide.show(context, guide, chain, i)
                    i++
                }
                config?.guideInvite?.let { guide ->
                    InviteRewardGuide.show(context, guide, chain, i)
                }
            }

            /**
             * Errors and lifecycle callbacks do nothing, so a failed request simply shows no
             * guide.
             */
            override fun showError(code: Int, message: String?) {}

            override fun onDestroy2() {}

            override fun onFinish() {}
        }
    }
}
