/*
 * Wraps each LockerMessage in a one-item Observable<Any>, so flatMap can merge messages with other
 * sources' items as Any.
 */
package com.lorrenia.quasato.locker.presenter

import com.lorrenia.quasato.locker.domain.model.LockerMessage
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object LockerMessageMapper : Function<LockerMessage, Observable<Any>> {
    override fun apply(it: LockerMessage): Observable<Any>
            = Observable.just(it as Any)
}
