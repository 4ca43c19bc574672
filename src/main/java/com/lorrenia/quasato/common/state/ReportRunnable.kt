/*
 * Runnable singleton that closes post activities whenever it is run.
 */
package com.lorrenia.quasato.common.state

import com.lorrenia.quasato.lofter.post.PostActivityCloser

object ReportRunnable : Runnable {
    override fun run() {
        PostActivityCloser.closePostActivities()
    }
}
