package com.lorrenia.livelib.room.pk.event

import com.lorrenia.quasato.live.model.LiveUserModel

/**
 * 发送 pk 请求事件
 *
 * @see [isAccept] 回复 true 表示同意，false 表示拒绝
 */
data class LivePkSendReqEvent(val isAccept: Boolean, val pkType: Int, val liveUserModel: LiveUserModel)
