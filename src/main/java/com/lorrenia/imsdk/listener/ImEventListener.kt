package com.lorrenia.imsdk.listener

import com.lorrenia.imsdk.entity.ControlEntity
import com.lorrenia.imsdk.entity.MissiveEntity
import com.lorrenia.imsdk.entity.SessionEntity

/**
 * Told on the main thread what arrives: one missive, a batch (e.g. offline missives), or a server
 * control such as an error or farewell.
 */
interface ImEventListener {
    fun onMessageReceived(missive: MissiveEntity)

    fun onMessagesReceived(missives: MutableList<MissiveEntity>)

    fun onControlReceived(control: ControlEntity)

    fun onSessionsAndMissives(sessionsAndMissives: Map<SessionEntity, MissiveEntity>) {
    }
}
