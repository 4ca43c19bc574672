/*
 * Builds on d and, at construction, registers a RoomMemberAdapter that hands member clicks to the
 * optional listener.
 */
package com.lorrenia.livelib.room.adapter

import com.quavarex.lego.d
import com.lorrenia.livelib.room.drawer.RoomMemberAdapter

/**
 * 直播间礼物选择抽屉的适配器
 */
class GiftDrawerAdapter(listener: RoomMemberAdapter.MemberClickListener? = null) : d() {
    init {
        f(true)
        f(RoomMemberAdapter(listener))
    }

    companion object
}
