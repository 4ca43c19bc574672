/*
 * Carries a status and a time as Ints, and both must match for equality.
 */
package com.lorrenia.ktvlib.event

data class SingerUpdateEvent(
    val status: Int,
    val time: Int
)
