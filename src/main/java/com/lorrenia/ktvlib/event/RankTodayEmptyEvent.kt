/*
 * Wraps one type string, and equal strings make equal events.
 */
package com.lorrenia.ktvlib.event

data class RankTodayEmptyEvent (val type: String)
