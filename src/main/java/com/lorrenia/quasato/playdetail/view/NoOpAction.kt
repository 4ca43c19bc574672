/*
 * Empty completion action for the comment-rotation timer subscription.
 */
package com.lorrenia.quasato.playdetail.view

import io.reactivex.functions.Action

internal object NoOpAction : Action {
    override fun run() {
        // NoOp
    }
}
