/*
 * Logs any error from the CommentPlayView comment-rotation timer stream through AppLog.
 */
package com.lorrenia.quasato.playdetail.view

import com.lorrenia.framework.utils.AppLog

import io.reactivex.functions.Consumer

internal object CommentErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        AppLog.error("performCircleCommentData error", t)
    }
}
