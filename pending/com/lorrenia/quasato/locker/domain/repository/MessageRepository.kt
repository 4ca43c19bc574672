package com.lorrenia.quasato.locker.domain.repository

import com.lorrenia.quasato.locker.domain.model.LockerMessage
import io.reactivex.bb

/**
 * 获取锁屏界面的消息数据
 */
interface MessageRepository {

    /**
     * Returns messages in the stream type bb, which differs from the other repositories.
     */
    fun getMessages(): bb<LockerMessage>
}
