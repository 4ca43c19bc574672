/*
 * Supplies the locker screen's ktv data as a single RxJava result.
 */
package com.lorrenia.quasato.locker.domain.repository

import com.lorrenia.quasato.locker.domain.model.LockerKtv
import io.reactivex.Single

/**
 * 锁屏界面的 Ktv
 */
interface KtvRepository {

    fun getKtv(): Single<LockerKtv>
}
