/*
 * Forwards RxJava stream errors to Bugly's CrashReport as caught exceptions, so subscriptions have
 * an error handler instead of crashing.
 */
package com.lorrenia.quasato.lofter.post.panel

import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.functions.Consumer

object ErrorReporter : Consumer<Throwable> {

    override fun accept(th: Throwable) {
        reportError(th)
    }

    fun reportError(th: Throwable) {
        CrashReport.postCatchedException(th)
    }
}
