/*
 * Adapts a lambda to Runnable so it can run as a task; run discards whatever the lambda returns.
 */
package com.lorrenia.voicechat.zorro

internal class InvokeTask(private val action: () -> Any?) : Runnable {

    override fun run() {
        action()
    }
}
