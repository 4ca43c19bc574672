/*
 * Wraps an integer state. isActive returns true only when the state equals 1.
 */
package com.lorrenia.livelib.event

class StateFlag(private var state: Int) {

    fun isActive() = state == 1

    companion object
}
