/*
 * Value event carrying position, playing flag, duration and progress; equality compares all four.
 */
package com.lorrenia.quasato.playdetail.event

data class ExhibitProgressEvent(val position: Int, val playing: Boolean, val duration: Int, val progress: Int)
