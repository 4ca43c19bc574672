/*
 * Collects the boolean probes used by the lock-screen logic. They report whether the player, a
 * party room or a live room is active, whether the locker is enabled for a logged-in user, and
 * whether the device keyguard is secure. Each call reads the current state from its source, and
 * nothing is cached here.
 */
package com.lorrenia.quasato.locker

import android.app.KeyguardManager
import android.content.Context
import com.lorrenia.framework.App
import com.lorrenia.quasato.ktvinterfacelib.KtvRoomRouter
import com.lorrenia.quasato.liveinterfacelib.LiveRoomRouter
import com.lorrenia.quasato.locker.helper.LockerHelper
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.user.UserManager

object LockerChecks {

    @JvmStatic
    fun isPlayerPlaying(): Boolean {
        return QuasaToPlayerController.getInstance().isPlayerActive
    }

    @JvmStatic
    fun isKtvPlaying(): Boolean {
        return KtvRoomRouter.isLoginPartyRoom()
    }

    @JvmStatic
    fun isLiveRoomActive(): Boolean {
        return LiveRoomRouter.isLoginLiveRoom()
    }

    @JvmStatic
    fun isLockScreenAllowed(): Boolean {
        // Both conditions must hold: the locker must be enabled in LockerHelper and a user must be
        // logged in.
        return LockerHelper.isEnabled(App.INSTANCE) && UserManager.isLoggedIn()
    }

    @JvmStatic
    fun isKeyguardSecure(): Boolean {
        // The KEYGUARD_SERVICE result is cast directly to KeyguardManager, so this needs that
        // service to be available.
        return (App.INSTANCE.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardSecure
    }

}
