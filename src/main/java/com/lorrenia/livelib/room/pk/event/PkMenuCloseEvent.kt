package com.lorrenia.livelib.room.pk.event

/**
 * pk 菜单关闭事件
 */
class PkMenuCloseEvent
