/*
 * Serves the live module to the rest of the app: on registration it adds four URL routes to live
 * activities, and dispatch answers path-keyed requests. A request either returns live-room state,
 * a fragment or stream-type data, or triggers navigation, preloading, error reports or a forced
 * stop event. Paths are matched case-insensitively, and each branch reads its inputs by position
 * from params. Navigation that needs an account first runs an Rx login request, and a small
 * Consumer per target navigates only when that request emits true.
 */
package com.lorrenia.livelib

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtil
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.livelib.cache.LiveCache
import com.lorrenia.livelib.event.LiveUnusedEvent
import com.lorrenia.livelib.fragment.LiveHallHomeFragment
import com.lorrenia.livelib.level.BroadcasterLevelActivity
import com.lorrenia.livelib.level.BroadcasterLevelTaskActivity
import com.lorrenia.livelib.room.LiveRoomActivity
import com.lorrenia.livelib.room.holder2.RoomTaskHolder
import com.lorrenia.livelib.room.sdk.KaxLoader
import com.lorrenia.livelib.room.sdk.StreamTypeSupport
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.zeldaplugin.provider.BaseProvider
import io.reactivex.functions.Consumer

/**
 * Live的Provider
 */
@com.quavarex.annotations.TypeFlag
class LiveProvider : BaseProvider() {

    /**
     * The routes are added only through initRoute, which runs here at registration.
     */
    override fun onRegister() {
        LogUtils.warn("LiveProvider", "initialize")
        com.quavarex.lego.c.f(com.quavarex.lego.factory.e::class.java)
        initRoute()
    }

    /**
     * Deferred initialization does nothing beyond logging.
     */
    override fun initialize() {
        LogUtils.warn("LiveProvider", "lazyInitialize")
    }

    /**
     * The when expression is the result: branches without an explicit return yield their last
     * expression, so action branches hand back whatever their final call produces, and unknown
     * paths yield null.
     */
    override fun dispatch(uri: Uri, vararg params: Any?): Any? {
        // A null path stays null and falls to the else branch; lowercasing both sides means
        // "/IsLiveEnd" matches "/isLiveEnd".
        val path = uri.path?.toLowerCase()
        LogUtils.warn("LiveProvider", "query:$path")
        return when (path) {
            "/isLoginLiveRoom".toLowerCase() -> {
                // Counted as inside a room only when the mic is enabled and a creator name is set.
                val isLogin = LiveRoomState.instance.isMicEnabled && !TextUtils.isEmpty(LiveRoomState.instance.creatorName)
                isLogin
            }
            "/getLiveHallFragment".toLowerCase() -> {
                return LiveHallHomeFragment()
            }
            "/resumeLiveRoom".toLowerCase() -> {
                LiveNavigator.jumpToLiveRoomFromApp()
            }
            "/streamPreloaderInit".toLowerCase() -> {
                KaxLoader.start(App.INSTANCE, null)
            }
            "/jump2BroadcasterLevelActivity".toLowerCase() -> {
                // params[0] must be a Context and params[1] a numeric string, which the consumer
                // parses after a true login result.
                RxLoginHelper(params[0] as Context).requestLogin(true, LoginTips.loginTipsDefault).subscribe(
                        BroadcasterLevelConsumer(params))
            }
            "/jump2BroadcasterLevelTaskActivity".toLowerCase() -> {
                RxLoginHelper(params[0] as Context).requestLogin(true, LoginTips.loginTipsDefault).subscribe(
                        LevelTaskConsumer(params))
            }
            "/liveGatewayErrorReport".toLowerCase() -> {
                // Reports only when params[0] is a Map; with no task config the whole dispatch
                // returns null.
                if (params[0] is Map<*, *>) {
                    (RoomTaskHolder.getTaskConfig() ?: return null).reportError(params[0] as Map<String, Any>)
                } else null
            }
            "/jump2StartLiveActivity".toLowerCase() -> {
                RxLoginHelper(params[0] as Context).requestLogin(true, LoginTips.loginTipsDefault).subscribe(
                        StartLiveConsumer(params))
                // The network type is logged whatever the login result, since this code does not
                // wait on the consumer.
                val network = NetworkUtil.getNetworkType(App.INSTANCE)
                val map = HashMap<String, Any>()
                map["network"] = network
                EventLogger.getInstance().logEvent("popular_live", "livemusic", "", map)
            }
            "/streamTypeSupportAll".toLowerCase() -> {
                return StreamTypeSupport.allSupportedTypes
            }
            "/isValidStreamType".toLowerCase() -> {
                // params[0] must be the stream type as a String.
                return StreamTypeSupport.isSupported(params[0] as String)
            }
            "/setStreamTypeSupport".toLowerCase() -> {
                // params[0] is the stream type and params[1] its Boolean flag.
                StreamTypeSupport.updateConfiguredType(params[0] as String, params[1] as Boolean)
            }
            "/isStreamPushing".toLowerCase() -> {
                return LiveRoomState.instance.isActiveOrGuest
            }
            "/forceFinishLive".toLowerCase() -> {
                // No stop event is emitted while muted or when neither active nor a guest; that
                // case returns null.
                if (LiveRoomState.instance.isMuted || !LiveRoomState.instance.isActiveOrGuest) {
                    return null
                }
                CacheManager.getInstance().emit(LiveUnusedEvent())
            }
            "/isLiveEnd".toLowerCase() -> {
                return if (params[0] == null) {
                    false
                } else {
                    // The id must be a Long; a null timestamps map or a missing entry both give
                    // false, so id 42 counts as ended only if LiveCache holds a pair under 42.
                    val pair = LiveCache.timestamps?.get(params[0] as Long)
                    pair != null
                }
            }
            "/liveActivityName".toLowerCase() -> return LiveRoomActivity::class.java.name
            else -> null
        }
    }

    /**
     * Opens the level task screen on a true login result, using the Context and id string captured
     * from the dispatch params; a non-numeric id throws on toLong, and false does nothing.
     */
    private class LevelTaskConsumer(private val params: Array<out Any?>) : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            handleResult(t)
        }

        private fun handleResult(it: Boolean) {
            if (it) {
                LiveNavigator.jumpToLevelTask(params[0] as Context, (params[1] as String).toLong())
            }
        }
    }

    /**
     * Same params contract as LevelTaskConsumer, but opens the broadcaster level screen.
     */
    private class BroadcasterLevelConsumer(private val params: Array<out Any?>) : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            handleResult(t)
        }

        private fun handleResult(it: Boolean) {
            if (it) {
                LiveNavigator.jumpToLevel(params[0] as Context, (params[1] as String).toLong())
            }
        }
    }

    /**
     * Needs only params[0] as a Context and opens the default live room on a true login result.
     */
    private class StartLiveConsumer(private val params: Array<out Any?>) : Consumer<Boolean> {

        override fun accept(t: Boolean) {
            handleResult(t)
        }

        private fun handleResult(it: Boolean) {
            if (it) {
                LiveNavigator.jumpToLiveRoomDefault(params[0] as Context)
            }
        }
    }

    /**
     * Patterns are anchored at the start and allow one optional trailing slash, so "/playlive" and
     * "/playlive/" both match; the play and prepare routes share LiveRoomActivity.
     */
    private fun initRoute() {
        LogUtils.warn("LiveProvider", "initRoute")
        AppRouter.registerRoute(com.quavarex.do_.Route("^/playlive/?", LiveRoomActivity::class.java), false)
        AppRouter.registerRoute(com.quavarex.do_.Route("^/preparelive/?", LiveRoomActivity::class.java), true)
        AppRouter.registerRoute(com.quavarex.do_.Route("^/broadcasterleveltask/?", BroadcasterLevelTaskActivity::class.java), true)
        AppRouter.registerRoute(com.quavarex.do_.Route("^/broadcasterlevel/?", BroadcasterLevelActivity::class.java), true)
    }
}
