/*
 * Holds app-wide wiring: a lazily built shared ApiClient, listeners reacting to UserManager's
 * login and logout streams, and routing at the end of the new-user flow. On logout it sends a
 * fire-and-forget logout request, stops playback, clears per-user caches, preferences and
 * repositories, then opens the splash page. subscribeAllUserEvents registers only the logout
 * listener, so the login listener has to be subscribed separately.
 */
package com.lorrenia.quasato.common

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.lorrenia.common.utils.AppLanguageManager
import com.lorrenia.framework.App
import com.lorrenia.framework.cache.DiskCache
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.DataCache
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.live.backpack.GiftBackpackCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.connect.data.ConnectRepository
import com.lorrenia.quasato.event.ClickMarker
import com.lorrenia.quasato.general.album.base.AlbumManager
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.playlist.db.RecentPlaylistRepository
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.DeviceRequest
import com.lorrenia.quasato.user.model.NuxStep
import com.lorrenia.quasato.util.ActivityJumpUtil

/**
 * Resolved once, on first access, and the same instance is reused afterwards.
 */
val apiClient: ApiClient by lazy {
    QuasaToApplication.getAppComponent().apiService
}

fun subscribeAllUserEvents() {
    subscribeLogoutEvents()
}

@SuppressLint("CheckResult")
fun subscribeLoginEvents() {
    UserManager.instance.observeLogin()
            .subscribe {
                // Catching here keeps an exception from escaping the subscriber lambda, where it
                // would end the login subscription.
                try {
                    GiftBackpackCache.instance.reset()
                    com.lorrenia.quasato.liveinterfacelib.LiveRoomRouter.initStreamPreloader()
                } catch (e: Exception) {
                    AppLog.error("live sdk init error: ", e)
                }
            }
}

@SuppressLint("CheckResult")
fun subscribeLogoutEvents() {
    // The event is destructured into user, access token, token secret, an ignored fourth component
    // and the device value.
    UserManager.instance.observeLogout()
            .subscribe { (userBean, accessToken, tokenSecret, _, dev) ->
                QuasaToApplication.getAppComponent().apiService.apiService.logout(
                        accessToken,
                        tokenSecret,
                        userBean?.userID,
                        DeviceRequest(userBean?.userID, AppPreferences2.getGcmToken2(), dev)
                )
                        .compose(RxCache.getWriteThroughTransformer())
                        .subscribeQuietly()
                // The server logout runs asynchronously, and this local teardown neither waits for
                // it nor depends on its result.
                QuasaToPlayerController.getInstance().stopPlayService()
                GiftBackpackCache.instance.reset()
                // The key is built from the user ID, for example "meprofile:42". A null user gives
                // "meprofile:null".
                DataCache.getInstance().remove("meprofile:${userBean?.userID}")
                ConnectRepository.getInstance().clear()
                AppPreferences.getInstance().clearSession()
                AppPreferences.getInstance().smMediaBean = null
                AlbumManager.getInstance().clearAlbum()
                RecentPlaylistRepository.getInstance().clearAll()
                DiskCache.getInstance().init(QuasaToApplication.getAppContext(), "anonymousId")
                ChatManager.cleanImToken()
                CacheManager.getInstance().emit(ClickMarker())
                // Checked again after the cleanup, so stopPlayService runs a second time only if
                // playback is still reported active.
                if (QuasaToPlayerController.getInstance().isPlaybackActive) {
                    QuasaToPlayerController.getInstance().stopPlayService()
                }
                DeepLinkHandler.openUrl(App.INSTANCE, SmLinks.builder.splashPage())
            }
}

/**
 * If a preferred content language is pending, it is applied, and failure sends the user back to
 * the language step with the same step value. Otherwise the step picks the next screen.
 */
fun routeAfterNux(context: Context, step: String?) {
    if (AppPreferences2.NeedContentLanguageSet2()) {
        val needSet = AppPreferences2.getPreferContentLanguage2()
        // The stored preference is overwritten before it is applied, so it is used only once
        // whether or not applying succeeds.
        AppPreferences2.setPreferContentLanguage("")
        val setSuc = AppLanguageManager.applyLanguage(needSet)
        if (!setSuc) {
            AppPreferences2.setNeedNuxLanguage(true)
            ActivityJumpUtil.openNuxLanguage(context, step)
        } else {
            ActivityJumpUtil.openMain(context)
        }
    } else {
        // A stored preference that did not need applying is recorded with result "noNeed".
        if (!TextUtils.isEmpty(AppPreferences2.getPreferContentLanguage2())) {
            EventLogger.instance.logEvent("nux_language_apply_defer",
                    CollectionUtils2.mapOf<Any>("result", "noNeed", "code", ""))
        }
        // A null or unrecognised step falls through to the main screen.
        if (step == NuxStep.SupportSteps.AGE_VERIFICATION) {
            com.lorrenia.quasato.activity.childrenprotect.CheckAgeActivity.start(context, true, 3)
        } else if (step == NuxStep.SupportSteps.PYML) {
            ActivityJumpUtil.openNuxGuideFriends(context)
        } else {
            ActivityJumpUtil.openMain(context)
        }
    }
}
