/*
 * Turns integer upload codes into states, with any unmatched code becoming UNKNOWN, and tells
 * whether a state is still in progress.
 */
package com.lorrenia.imsdk.entity

enum class UploadStatus(val value: Int) {
    UNKNOWN(0),
    ONGOING(0b0100),
    UPLOADED(0b1010),
    PROCEED(0b0001),
    SUCCEED(0b0010),
    FAILURE(0b0011);

    companion object {
        const val MASK = -1

        fun fromValue(value: Int) =
            UploadStatus.values().find { it.value == value } ?: UNKNOWN

        /**
         * Only SUCCEED and FAILURE count as finished; UNKNOWN counts as still in progress.
         */
        fun isInProgress(status: UploadStatus) = when (status) {
            UNKNOWN -> true
            ONGOING -> true
            PROCEED -> true
            UPLOADED -> true
            else -> false
        }
    }
}
