@file:JvmName("UriKt")

package com.lorrenia.framework.utils.extensions

import android.net.Uri
import com.lorrenia.framework.utils.AppLog

/**
 * Blank or null input gives null, and a parse failure is logged and also gives null.
 */
fun String?.parseUri(): Uri? {
    if (this == null || this.isBlank()) {
        return null
    }
    return try {
        Uri.parse(this)
    } catch (e: Exception) {
        AppLog.error("", e)
        null
    }
}

@JvmName("parseUriString")
fun parseUri(s: String?): Uri? = s.parseUri()

/**
 * Returns null for a null Uri or an empty key, or if the lookup throws.
 */
fun Uri?.getQueryParam(key: String?): String? {
    return if (this == null || key.isNullOrEmpty()) {
        null
    } else {
        try {
            this.getQueryParameter(key)
        } catch (e: Exception) {
            null
        }
    }
}

/**
 * 转换成Int,如果为空或解析失败则返回0
 */
fun String?.toIntOrZero(): Int {
    if (this != null) {
        val i = this.toIntOrNull()
        if (i != null) {
            return i
        }
    }
    return 0
}

/**
 * 转换成Long,如果为空或解析失败则返回0L
 */
fun String?.toLongOrZero(): Long {
    if (this != null) {
        val i = this.toLongOrNull()
        if (i != null) {
            return i
        }
    }
    return 0L
}

/**
 * 获取码点长度, 可以兼容 emoji 计算长度
 */
fun String?.codePointLength(): Int {
    // Counts code points, not UTF-16 chars, so one emoji made of a surrogate pair counts as 1.
    return this?.run { Character.codePointCount(this, 0, length) } ?: 0
}

/** The receiver's text, or null when the receiver is null or its text is empty. */
fun Any?.nullIfEmpty(): String? = this?.toString()?.takeIf { it.isNotEmpty() }

/** toLongOrZero under the names other files use: a null or unreadable text gives 0L. */
fun String?.parseLong(): Long = toLongOrZero()

fun String?.toLong(): Long = toLongOrZero()
