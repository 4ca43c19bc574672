package com.lorrenia.live.module.drawer.event

import com.lorrenia.live.model.response.DrawerGroupResponse

/**
 * Posted on the RxBus when the room drawer's entries were loaded again, so the drawer button can
 * show or hide its red dot.
 */
class DrawerRedDotEvent(val drawerInfo: DrawerGroupResponse)
