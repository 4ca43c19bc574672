package com.lorrenia.quasato.publish.notification

/**
 * Carries a notification id with its state, one of the three constants below.
 */
data class UploadNotificationEvent(val id: Int, val state: Int) {
    companion object {
        const val STATE_NEW: Int = 0x1
        const val STATE_CAN_CLEAR = 0x2
        const val STATE_DISMISS = 0x3
    }
}
