/*
 * Value event pairing a position with a display flag, with data-class equality and copy.
 */
package com.lorrenia.quasato.playdetail.event

data class ExhibitSummaryDisplayEvent(val position: Int, val display: Boolean)
