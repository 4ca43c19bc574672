/*
 * Builds lazy property delegates that find a child view by id inside an ItemHolder's item view the
 * first time the property is read.
 */
package com.lorrenia.quasato.view.presenter

import android.view.View
import androidx.annotation.IdRes
import com.lorrenia.quasato.view.presenter.ItemHolder
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** Lazily finds the view with the given id inside [ItemHolder.itemView] */
fun <V : View> ItemHolder.bindView(@IdRes id: Int): ReadOnlyProperty<ItemHolder, V> {
    return createBinding(id, viewFinder(this))
}

private fun notFound(@IdRes id: Int, desc: KProperty<*>): Nothing {
    throw IllegalStateException("View ID $id for '${desc.name}' not found.")
}

private fun viewFinder(holder: ItemHolder): ItemHolder.(Int) -> View? = { id ->
    itemView.findViewById(id)
}

/**
 * If the id is missing, this throws IllegalStateException naming both the id and the property. A
 * view that is found is cast to V without a check.
 */
@Suppress("UNCHECKED_CAST")
private fun <T, V : View> createBinding(
    @IdRes id: Int,
    finder: T.(Int) -> View?
): LazyBinding<T, V> = LazyBinding { t: T, desc: KProperty<*> ->
    t.finder(id) as V? ?: notFound(id, desc)
}
