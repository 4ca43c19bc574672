/*
 * Runs each child runnable in list order; the child list is created lazily on first use.
 */
package com.lorrenia.quasato.message.span

open class CompositeRunnable : Runnable {
    private val mSubRunnables: ArrayList<CompositeRunnable> by lazy {
        ArrayList<CompositeRunnable>()
    }

    override fun run() {
        mSubRunnables.forEach {
            it.run()
        }
    }
}
