/*
 * Splits a built row list into one Observable emission per element, keeping list order.
 */
package com.lorrenia.quasato.locker.presenter

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * List<Any> Mapper
 */
internal object SuggestListMapper : Function<List<Any>, Observable<Any>> {
    override fun apply(it: List<Any>): Observable<Any>
            = Observable.fromIterable(it)
}
