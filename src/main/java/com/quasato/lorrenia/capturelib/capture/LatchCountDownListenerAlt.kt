package com.quasato.lorrenia.capturelib.capture

import com.lorrenia.stvideosdk.core.model.FrameCallback
import java.util.concurrent.CountDownLatch

/**
 * FrameCallback that decrements a latch on completion
 */
class LatchCountDownListenerAlt internal constructor(private val countDownLatch: CountDownLatch) : FrameCallback {

    /**
     * Counts down once per completion; the latch count sets how many completions a waiter needs.
     */
    override fun onComplete() {
        countDownLatch.countDown()
    }

    override fun onFrame(frameData: Any?, width: Int, height: Int) {
        // No frame processing needed
    }
}
