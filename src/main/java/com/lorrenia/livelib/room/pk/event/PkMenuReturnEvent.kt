package com.lorrenia.livelib.room.pk.event

/**
 * pk 菜单返回
 */
class PkMenuReturnEvent
