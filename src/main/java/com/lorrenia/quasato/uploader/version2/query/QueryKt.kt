/*
 * Extensions that call a() or e() on the receiver and return null instead of passing on any
 * Exception.
 */
package com.lorrenia.quasato.uploader.version2.query

import com.raizlabs.android.dbflow.byte_.do_.i

/**
 * DB查询方法，查询出现异常时返回null
 */
fun <T> i<T>.querySingleSafe(): T? {
    var query: T? = null
    try {
        query = a()
    } catch (e: Exception) {
    }
    return query
}

fun <T> i<T>.queryListSafe(): List<T>? {
    var list: List<T>? = null
    try {
        list = e()
    } catch (e: java.lang.Exception) {
    }
    return list
}
