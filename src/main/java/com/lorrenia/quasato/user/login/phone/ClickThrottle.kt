package com.lorrenia.quasato.user.login.phone

/**
 * The timestamp is shared by every caller, so any two throttled clicks anywhere in the process
 * count against each other.
 */
class ClickThrottle {
    companion object Throttle {
        var lastClickTime = 0L

        // Returns true when called again within [interval] ms of the previous call.
        fun isTooFrequent(interval: Long = 600L): Boolean {
            val currentTime = System.currentTimeMillis()
            val interrupt = currentTime - lastClickTime < interval
            // The timestamp is updated even when the call is rejected, so rapid repeated taps keep
            // extending the blocked window.
            lastClickTime = System.currentTimeMillis()
            return interrupt
        }
    }
}
