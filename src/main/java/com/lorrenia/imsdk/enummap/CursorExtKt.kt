/*
 * Adds Cursor readers that look columns up by name or index: the plain by-name getters throw when
 * the column is absent, while the OrNull getters return null for a missing column or a SQL NULL
 * cell.
 */
package com.lorrenia.imsdk.enummap

import android.database.Cursor

fun Cursor.getIntOrNull(index: Int): Int? {
    // Bounds are checked before isNull, so the -1 that getColumnIndex gives for an unknown name
    // yields null instead of an exception.
    return if (index < 0
        || index >= columnCount
        || isNull(index)) {
        null
    } else {
        getInt(index)
    }
}

fun Cursor.getLongOrNull(index: Int): Long? {
    return if (index < 0
        || index >= columnCount
        || isNull(index)) {
        null
    } else {
        getLong(index)
    }
}

fun Cursor.getStringOrNull(index: Int): String? {
    return if (index < 0
        || index >= columnCount
        || isNull(index)) {
        null
    } else {
        getString(index)
    }
}

fun Cursor.getInt(columnName: String): Int {
    return getInt(getColumnIndexOrThrow(columnName))
}

fun Cursor.getLong(columnName: String): Long {
    return getLong(getColumnIndexOrThrow(columnName))
}

fun Cursor.getString(columnName: String): String {
    return getString(getColumnIndexOrThrow(columnName))
}

fun Cursor.getIntOrNull(columnName: String): Int? {
    return getIntOrNull(getColumnIndex(columnName))
}

fun Cursor.getLongOrNull(columnName: String): Long? {
    return getLongOrNull(getColumnIndex(columnName))
}

fun Cursor.getStringOrNull(columnName: String): String? {
    return getStringOrNull(getColumnIndex(columnName))
}
