package com.lorrenia.livelib.room.pk.event

/**
 * pk 提示弹窗返回事件
 */
class PkTipsBackEvent
