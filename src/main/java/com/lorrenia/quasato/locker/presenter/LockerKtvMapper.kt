/*
 * Upcasts each LockerKtv to Any inside a Maybe, so flatMapMaybe can merge it into the presenter's
 * Observable<Any> stream.
 */
package com.lorrenia.quasato.locker.presenter

import com.lorrenia.quasato.locker.domain.model.LockerKtv
import io.reactivex.Maybe
import io.reactivex.functions.Function

/**
 * LockerKtv Mapper
 */
internal object LockerKtvMapper : Function<LockerKtv, Maybe<Any>> {
    override fun apply(it: LockerKtv): Maybe<Any>
            = Maybe.just(it as Any)
}
