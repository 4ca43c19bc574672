/*
 * Pairs a room id with a waiting flag, and both fields take part in equality.
 */
package com.lorrenia.ktvlib.event

data class StreamConnectStatusEvent(val roomId: Long, val waiting: Boolean)
