/*
 * A callback interface whose implementers receive one argument-less onDone call.
 */
package com.lorrenia.ktvlib.callback

interface Listener {
    fun onDone()
}
