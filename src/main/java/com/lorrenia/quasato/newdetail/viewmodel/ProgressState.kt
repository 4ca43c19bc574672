/*
 * Carries one tick's player position and lyric time from LyricViewModel.
 */
package com.lorrenia.quasato.newdetail.viewmodel

class ProgressState(val position: Long, val duration: Long)
