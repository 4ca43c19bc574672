/*
 * Runtime exception carrying a PK error code and an optional notify message.
 */
package com.lorrenia.livelib.room.pk

import com.lorrenia.livelib.bean.PkNotifyBean

class LivePkException(val errorCode: Int, val notifyBean: PkNotifyBean? = null) : RuntimeException()
