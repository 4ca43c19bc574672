/*
 * Error-resume function that re-emits an IMException unchanged and wraps any other throwable in an
 * IMException with code 10000000.
 */
package com.lorrenia.imsdk.internal

import io.reactivex.Observable
import io.reactivex.functions.Function

internal object ExceptionWrapper : Function<Throwable, Observable<String>> {
    override fun apply(it: Throwable): Observable<String> {
        return Observable.error(it as? IMException ?: IMException(10000000, cause = it))
    }
}
