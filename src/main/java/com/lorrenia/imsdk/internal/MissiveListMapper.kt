/*
 * Turns a list of session, missive and string triples into an Observable that emits each triple in
 * list order and then completes. An empty list completes at once. The list is read again on every
 * subscription.
 */
package com.lorrenia.imsdk.internal

import com.lorrenia.imsdk.entity.MissiveEntity
import com.lorrenia.imsdk.entity.SessionEntity
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object MissiveListMapper :
    Function<List<Triple<SessionEntity, MissiveEntity, String>>, Observable<Triple<SessionEntity, MissiveEntity, String>>> {
    override fun apply(list: List<Triple<SessionEntity, MissiveEntity, String>>): Observable<Triple<SessionEntity, MissiveEntity, String>> {
        return Observable.create { emitter ->
            for (item in list) {
                emitter.onNext(item)
            }
            emitter.onComplete()
        }
    }
}
