/*
 * Wraps a Kotlin lambda as an RxJava Action for Completable.fromAction.
 */
package com.lorrenia.quasato.hashtag

import io.reactivex.functions.Action

internal class InvokeRunnable(private val block: () -> Unit) : Action {
    override fun run() {
        block()
    }
}
