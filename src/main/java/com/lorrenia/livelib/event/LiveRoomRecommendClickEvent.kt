package com.lorrenia.livelib.event

import com.lorrenia.quasato.live.model.LiveModel

/**
 * Emitted when a recommended live is tapped in a live room, so the room switches to it.
 */
class LiveRoomRecommendClickEvent(val model: LiveModel)
