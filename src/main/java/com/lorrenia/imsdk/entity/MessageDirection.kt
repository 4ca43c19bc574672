/*
 * Turns stored integer direction codes back into enum values; any unmatched code becomes UNKNOWN.
 */
package com.lorrenia.imsdk.entity

enum class MessageDirection(val value: Int) {
    UNKNOWN(0), RECV(1), SEND(2);

    companion object {
        fun fromValue(value: Int) =
            MessageDirection.values().find { it.value == value } ?: UNKNOWN
    }
}
