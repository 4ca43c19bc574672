/*
 * Gathers the rooms of every lobby into one list, keeping lobby order and room order within each
 * lobby. Lobbies with null or empty rooms add nothing. It can serve as an Rx map Function.
 */
package com.lorrenia.ktvlib.lobby

import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.ktv.bean.LobbyBean
import com.lorrenia.quasato.ktv.bean.RoomBean
import io.reactivex.functions.Function

internal object LobbyRoomsFlattener : Function<List<LobbyBean>, List<RoomBean>> {
    override fun apply(t: List<LobbyBean>): List<RoomBean> {
        return collectRooms(t)
    }

    fun collectRooms(lobbyBeans: List<LobbyBean>): List<RoomBean> {
        val roomBeans = mutableListOf<RoomBean>()
        for (bean in lobbyBeans) {
            // Example: lobbies with rooms [r1, r2], none, and [r3] give [r1, r2, r3].
            if (!CollectionUtils.isNullOrEmpty(bean.rooms)) {
                roomBeans.addAll(bean.rooms)
            }
        }
        return roomBeans
    }
}
