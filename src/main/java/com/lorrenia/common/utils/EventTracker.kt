package com.lorrenia.common.utils

/**
 * The live room's action tracking as its callers name it, called statically: it is
 * [LiveActionTracker]'s single instance (setUser starts a track for the user).
 */
object EventTracker {
    @JvmStatic
    fun setUser(userId: String?, extra: String?) = LiveActionTracker.INSTANCE.startTrack(userId, extra)

    @JvmStatic
    fun track(themeType: String, action: String, vararg params: String) = LiveActionTracker.INSTANCE.track(themeType, action, *params)

    @JvmStatic
    fun endTrack() = LiveActionTracker.INSTANCE.endTrack()
}
