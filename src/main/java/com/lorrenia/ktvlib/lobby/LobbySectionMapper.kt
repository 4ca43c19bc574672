/*
 * Converts lobby containers into typed list sections for the adapter, keeping their input order.
 * Each of the five known container_type strings maps to its own list entity. That entity carries
 * the bean's matching field: banners, labels, rooms, categorys or friends. Unknown types are
 * dropped. A banner container is also dropped when it has no banners.
 */
package com.lorrenia.ktvlib.lobby

import com.lorrenia.ktvlib.model.FriendsPartyList
import com.lorrenia.ktvlib.model.LobbyTabList
import com.lorrenia.ktvlib.model.RoomList
import com.lorrenia.quasato.general.entity.BannerList
import com.lorrenia.quasato.general.entity.BaseListEntity
import com.lorrenia.quasato.general.entity.LabelGroupList
import com.lorrenia.quasato.ktv.bean.LobbyBean
import io.reactivex.functions.Function

internal object LobbySectionMapper: Function<List<LobbyBean>, List<BaseListEntity<*>>> {
    override fun apply(t: List<LobbyBean>): List<BaseListEntity<*>> {
        return mapToSections(t)
    }

    fun mapToSections(lobbyBeans: List<LobbyBean>): List<BaseListEntity<*>> {
        // Whitelist of accepted container types.
        val types = listOf(
            "banner_list",
            "label_list",
            "room_list",
            "friends_list",
            "category_list"
        )
        return lobbyBeans
            .filter { it.container_type in types }
            .filter { it.container_type != "banner_list" || it.banners.isNullOrEmpty().not() }
            .mapNotNull { bean ->
                when (bean.container_type) {
                    "banner_list" -> {
                        BannerList().also { it.list = bean.banners }
                    }
                    "label_list" -> {
                        LabelGroupList().also { it.list = bean.labels }
                    }
                    "room_list" -> {
                        RoomList().also { it.list = bean.rooms }
                    }
                    "category_list" -> {
                        LobbyTabList().also { it.list = bean.categorys }
                    }
                    "friends_list" -> {
                        FriendsPartyList().also { it.list = bean.friends }
                    }
                    else -> null
                }
            }
    }
}
