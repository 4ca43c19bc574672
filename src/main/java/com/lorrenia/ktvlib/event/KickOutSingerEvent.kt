/*
 * The Boolean is private, so callers can compare or print instances but not read the flag.
 */
package com.lorrenia.ktvlib.event

data class KickOutSingerEvent(private val event: Boolean)
