package com.lorrenia.quasato.chatinterfacelib

import android.text.TextUtils

/**
 * Maps user ids to and from an alternate form by replacing each digit with one character. For
 * example, "12" encodes to "7c", and "7c" decodes back to "12".
 */
object UserIdCodec {
    @JvmStatic
    fun encodeUserId(smUserId: String): String {
        // Empty input gives empty output, with no mapping attempted.
        if (TextUtils.isEmpty(smUserId)) {
            return ""
        }

        // Each digit maps to a distinct character, so the decode table below is the exact inverse.
        // Both tables must change together.
        val map = HashMap<Char, Char>().apply {
            put('0', '2')
            put('1', '7')
            put('2', 'c')
            put('3', 'd')
            put('4', 'z')
            put('5', 'e')
            put('6', '8')
            put('7', 'a')
            put('8', 'y')
            put('9', '0')
        }
        return StringBuilder().also { builder ->
            smUserId.forEach {
                if (map.containsKey(it)) {
                    builder.append(map[it])
                } else {
                    // Any non-digit character abandons the whole id and returns "". No partial
                    // result is ever returned.
                    return ""
                }
            }
        }.toString()
    }

    @JvmStatic
    fun decodeUserId(easeModeUserId: String): String {
        if (TextUtils.isEmpty(easeModeUserId)) {
            return ""
        }

        // This is the inverse of the encode table. Keep it in step with that table.
        val map = HashMap<Char, Char>().apply {
            put('2','0')
            put('7','1')
            put('c','2')
            put('d','3')
            put('z','4')
            put('e','5')
            put('8','6')
            put('a','7')
            put('y','8')
            put('0','9')
        }
        return StringBuilder().also { builder ->
            easeModeUserId.forEach {
                if (map.containsKey(it)) {
                    builder.append(map[it])
                } else {
                    // Any character outside the table yields "".
                    return ""
                }
            }
        }.toString()
    }
}
