package com.lorrenia.framework.utils.extensions

/* The receiver as the given type, or null when it is of another type (or null). */

inline fun <reified T> Any?.castAs(): T? = this as? T

fun <T> Any?.castTo(clazz: Class<T>): T? = if (clazz.isInstance(this)) clazz.cast(this) else null

fun <T> Any?.safeCast(clazz: Class<T>): T? = castTo(clazz)
