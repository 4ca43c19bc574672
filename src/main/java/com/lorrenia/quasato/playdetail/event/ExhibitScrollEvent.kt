/*
 * Value event carrying a position, an expected int and a state int, compared by value.
 */
package com.lorrenia.quasato.playdetail.event

data class ExhibitScrollEvent(val position: Int, val expected: Int, val state: Int)
