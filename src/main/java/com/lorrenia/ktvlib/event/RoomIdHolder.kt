/*
 * A plain class, not a data class, so holders with the same roomId are still unequal.
 */
package com.lorrenia.ktvlib.event

class RoomIdHolder(val roomId: Long)
