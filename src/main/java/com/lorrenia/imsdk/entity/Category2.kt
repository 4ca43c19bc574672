/*
 * Maps integer codes to conversation categories; any unmatched code decodes to UNKNOWN.
 */
package com.lorrenia.imsdk.entity

enum class Category2(val value: Int) {
    UNKNOWN(0x0000),
    SINGLE(0x0001),
    GROUP(0x0002),
    ;

    companion object {
        fun fromValue(value: Int) =
                Category2.values().find { it.value == value } ?: Category2.UNKNOWN
    }
}
