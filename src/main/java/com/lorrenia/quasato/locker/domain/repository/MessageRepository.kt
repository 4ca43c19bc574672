package com.lorrenia.quasato.locker.domain.repository

import com.lorrenia.quasato.locker.domain.model.LockerMessage
import io.reactivex.Observable

/**
 * 获取锁屏界面的消息数据
 */
interface MessageRepository {

    /**
     * Returns messages in the stream type Observable, which differs from the other repositories.
     */
    fun getMessages(): Observable<LockerMessage>
}
