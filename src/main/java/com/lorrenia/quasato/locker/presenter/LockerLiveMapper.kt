/*
 * Upcasts each LockerLive to Any inside a Maybe, so flatMapMaybe can merge it into the presenter's
 * Observable<Any> stream.
 */
package com.lorrenia.quasato.locker.presenter

import com.lorrenia.quasato.locker.domain.model.LockerLive
import io.reactivex.Maybe
import io.reactivex.functions.Function

/**
 * LockerLive Mapper
 */
internal object LockerLiveMapper : Function<LockerLive, Maybe<Any>> {
    override fun apply(it: LockerLive): Maybe<Any>
            = Maybe.just(it as Any)
}
