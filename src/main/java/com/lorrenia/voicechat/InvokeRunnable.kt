/*
 * Adapts a Kotlin lambda to Runnable; run() just invokes it.
 */
package com.lorrenia.voicechat

internal class InvokeRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action.invoke()
    }
}
