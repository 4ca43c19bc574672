package com.lorrenia.imsdk.callback

import com.lorrenia.imsdk.entity.MissiveEntity

/**
 * Told how a transmitted missive ends: accepted by the server, or failed with an error code.
 */
interface ITransmitCallback {
    fun onSuccess(missive: MissiveEntity)

    fun onStatusChanged(missive: MissiveEntity?, code: Int)
}
