package com.lorrenia.live.module.drawer.model

import com.lorrenia.live.model.response.DrawerGroupResponse

/**
 * 道具栏整体
 */
class DrawerGroupHolder(val response: DrawerGroupResponse)
