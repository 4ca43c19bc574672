/*
 * Property delegate that runs the initializer on the first read and returns the stored result on
 * every later read.
 */
package com.lorrenia.quasato.view.presenter

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** Computes the value on first access and caches it */
internal class LazyBinding<in T, out V>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {

    /**
     * This sentinel is distinct from null, so an initializer that returns null is also cached and
     * not run again.
     */
    private object Uninitialized

    private var value: Any? = Uninitialized

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: T, property: KProperty<*>): V {
        if (value == Uninitialized) {
            value = initializer(thisRef, property)
        }
        return value as V
    }
}
