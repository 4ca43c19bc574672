package com.lorrenia.imsdk.listener

import com.lorrenia.imsdk.entity.MissiveEntity

/**
 * Told on the main thread how one send goes: stored and sending, accepted by the server, or
 * failed with a code (missive null when it never got stored).
 */
interface SendCallback {
    fun onSending(missive: MissiveEntity)

    fun onSent(missive: MissiveEntity)

    fun onFailed(missive: MissiveEntity?, code: Int)
}
