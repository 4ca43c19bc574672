package com.lorrenia.quasato.live.config

import com.lorrenia.quasato.live.state.LiveRoomState

/**
 * The live room's switches. Video calls are open in a room whose call_limit is 2, the value the
 * drawer's connect button, the loading tip and the QoS reports (enable_rtc) read the same way.
 */
object LiveConfig {

    fun isVideoCallEnabled(): Boolean = LiveRoomState.instance.liveModel?.call_limit == 2
}
