/*
 * Holds the prop groups from a reply and checks whether any prop should show a red dot.
 */
package com.lorrenia.live.model.response

import com.lorrenia.live.GiftManager
import com.lorrenia.live.module.drawer.bean.DrawerGroupEntity
import com.lorrenia.live.module.drawer.bean.DrawerInfoEntity

/**
 * 道具分组
 */
class DrawerGroupResponse : BaseResponse() {

    /**
     * 分组
     */
    var data: List<DrawerGroupEntity>? = null

    /**
     * 判断是否需要展示提示小红点
     */
    fun hasRedDotEntityInNormalStatus(show: Int): Boolean {
        val groups = GiftManager.drawerGroups
        // Scans the shared GiftManager.drawerGroups, not this reply's data; true when any item
        // matches show or has show 0, wants a red dot, and has location 0.
        return groups?.find {
            it.items?.find { item ->
                (show == item.show || item.show == 0) && item.isShowRedDot && item.location == 0
            } != null
        } != null
    }
}
