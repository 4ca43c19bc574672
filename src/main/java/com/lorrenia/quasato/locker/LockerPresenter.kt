/*
 * Implements LockerController on top of a PlayStateRepository. The repository's isPlaying flag
 * serves as the locker's enabled switch: setLockerEnabled writes it and isLockerEnabled reads it.
 * showLocker does nothing unless that flag is set. It then launches LockScreenActivity with
 * exactly one scene, chosen by the first LockerChecks probe that returns true.
 */
package com.lorrenia.quasato.locker

import android.content.Context
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.locker.domain.repository.PlayStateRepository
import com.lorrenia.quasato.locker.service.LockScreenService
import com.lorrenia.quasato.locker.ui.LockScreenActivity

class LockerPresenter(private val mLockerConfig: PlayStateRepository) : LockerController {

    override fun startLockScreenService() {
        // The service is started with the application instance, not a caller-supplied context.
        LockScreenService.startService(App.INSTANCE)
    }

    override fun showLocker(context: Context) {
        if (mLockerConfig.isPlaying()) {
            // The order sets priority. For example, with the player active and a live room also
            // joined, only typePlay is launched. typeRecommend is used only when no playback or
            // room is active and the locker is allowed for a logged-in user.
            when {
                LockerChecks.isPlayerPlaying() -> {
                    LogUtils.debug("show play locker")
                    LockScreenActivity.launch(context, LockerScene.typePlay)
                }
                LockerChecks.isKtvPlaying() -> {
                    LogUtils.debug("show ktv locker")
                    LockScreenActivity.launch(context, LockerScene.typeKtv)
                }
                LockerChecks.isLiveRoomActive() -> {
                    LogUtils.debug("show live locker")
                    LockScreenActivity.launch(context, LockerScene.typeLive)
                }
                LockerChecks.isLockScreenAllowed() -> {
                    LogUtils.debug("show recommend locker")
                    LockScreenActivity.launch(context, LockerScene.typeRecommend)
                }
                else -> {
                    LogUtils.debug("don't show locker")
                }
            }

        }
    }

    /**
     * Writes the same flag that showLocker checks first, so false stops every scene from
     * launching.
     */
    override fun setLockerEnabled(enable: Boolean) {
        mLockerConfig.setIsPlaying(enable)
    }

    override fun isLockerEnabled(): Boolean {
        return mLockerConfig.isPlaying()
    }

}
