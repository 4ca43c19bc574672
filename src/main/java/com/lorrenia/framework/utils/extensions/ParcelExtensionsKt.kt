package com.lorrenia.framework.utils.extensions

import android.os.Parcel

/**
 * Parcel扩展工具
 */

fun Parcel.writeBooleanExt(value: Boolean) {
    writeByte(if (value) 1 else 0)
}

/**
 * Only byte 1 reads as true; any other byte, including 2 from writeNullableBoolean, reads as
 * false.
 */
fun Parcel.readBooleanExt(): Boolean = readByte() == 1.toByte()

fun Parcel.writeNullableBoolean(b: Boolean?) {
    // Null is encoded as byte 2 so one byte carries three states; readNullableBoolean maps any
    // byte other than 0 or 1 back to null.
    if (b == null) writeByte(2)
    else writeBooleanExt(b)
}

/**
 * Must be paired with writeNullableBoolean; a value written by writeBooleanExt reads back the
 * same, since 0 and 1 share the encoding.
 */
fun Parcel.readNullableBoolean(): Boolean? = when (readByte()) {
    0.toByte() -> false
    1.toByte() -> true
    else -> null
}

/**
 * The names other files import. Parcel's own readBoolean and writeBoolean (Android 10 and later)
 * take their place where they exist; the two always pair with each other.
 */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun Parcel.writeBoolean(value: Boolean) = writeBooleanExt(value)

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun Parcel.readBoolean(): Boolean = readBooleanExt()

fun Parcel.writeBooleanCompat(value: Boolean) = writeBooleanExt(value)

fun Parcel.readBooleanCompat(): Boolean = readBooleanExt()
