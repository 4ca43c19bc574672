/*
 * A property delegate that runs its initializer, with the owner and property, on the first get and
 * returns the stored result afterwards. The private sentinel marks the unset state; an initializer
 * that throws leaves it unset, so the next access tries again.
 */
package com.lorrenia.framework.utils.extensions

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Computes the value on first access and caches it.
 */
internal class LazyValue<in T, out V : Any>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {
    private object Uninitialized

    private var value: Any = Uninitialized

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        if (value == Uninitialized) {
            value = initializer(thisRef, property)
        }
        @Suppress("UNCHECKED_CAST")
        return value as V
    }
}
