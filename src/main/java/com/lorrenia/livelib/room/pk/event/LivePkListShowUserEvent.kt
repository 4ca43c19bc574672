package com.lorrenia.livelib.room.pk.event

import com.lorrenia.quasato.live.model.LiveUserModel

/**
 * 显示主播信息交互卡片事件
 */
data class LivePkListShowUserEvent(val liveUserModel: LiveUserModel)
