/*
 * Error mapper for transmitting a missive that passes any throwable to rxWrap with code 10030000
 * and the text "transmitMissive error".
 */
package com.lorrenia.imsdk.internal

import com.lorrenia.imsdk.entity.MissiveEntity
import com.lorrenia.imsdk.enummap.rxWrap
import io.reactivex.functions.Function
import io.reactivex.Single

internal object TransmitErrorMapper : Function<Throwable, Single<MissiveEntity>> {
    override fun apply(ex: Throwable): Single<MissiveEntity> {
        return ex.rxWrap(10030000, "transmitMissive error")
    }
}
