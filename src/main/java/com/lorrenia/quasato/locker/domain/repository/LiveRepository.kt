/*
 * Supplies the locker screen's live data as a one-shot RxJava Single.
 */
package com.lorrenia.quasato.locker.domain.repository

import com.lorrenia.quasato.locker.domain.model.LockerLive
import io.reactivex.Single

/**
 * 锁屏界面的 live
 */
interface LiveRepository {

    fun getLive(): Single<LockerLive>
}
