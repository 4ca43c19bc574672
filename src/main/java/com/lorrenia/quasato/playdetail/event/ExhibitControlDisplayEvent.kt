/*
 * Value event pairing a position with a display flag, compared by value.
 */
package com.lorrenia.quasato.playdetail.event

data class ExhibitControlDisplayEvent(val position: Int, val display: Boolean)
