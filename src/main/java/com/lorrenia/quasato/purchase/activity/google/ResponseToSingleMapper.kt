/*
 * Turns each product response into a one-item stream or an error stream. This lets the flatMap in
 * loadProducts route server error codes to its error consumer instead of the row builder.
 */
package com.lorrenia.quasato.purchase.activity.google

import com.lorrenia.quasato.purchase.activity.base.throwable.GoogleDeviceLimitException
import com.lorrenia.quasato.purchase.network.model.response.ProductResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object ResponseToSingleMapper : Function<ProductResponse, Observable<ProductResponse>> {

    // 0 passes the response on, 10511 is the device account limit, any other code is a plain error
    private fun toSingle(it: ProductResponse): Observable<ProductResponse> {
        return when (it.dm_error) {
            0 -> Observable.just(it)
            10511 -> Observable.error<ProductResponse>(GoogleDeviceLimitException(it.dm_error, it.error_msg))
            else -> Observable.error<ProductResponse>(Exception(it.error_msg))
        }
    }

    /**
     * Returning an error Observable rather than throwing lets the stream deliver the failure as an
     * ordinary error event.
     */
    override fun apply(it: ProductResponse): Observable<ProductResponse> {
        return toSingle(it)
    }
}
