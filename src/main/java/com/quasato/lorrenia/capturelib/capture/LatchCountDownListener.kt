/*
 * Ignores frames and counts the given latch down on each completion, so a thread awaiting that
 * latch resumes once the count reaches zero.
 */
package com.quasato.lorrenia.capturelib.capture

import com.lorrenia.stvideosdk.core.model.FrameCallback
import java.util.concurrent.CountDownLatch

class LatchCountDownListener internal constructor(private val latch: CountDownLatch) : FrameCallback {

    override fun onComplete() {
        latch.countDown()
    }

    override fun onFrame(ptr: Any?, texId: Int, fmt: Int) {}
}
