package com.lorrenia.framework.utils.extensions

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/*
 * Views as properties: `val title: TextView by bindView(R.id.title)` looks the view up in its
 * owner on first read and keeps it. A fragment's views are looked up again when the fragment
 * has made a new view. The bindView form fails on a missing view; bindOptionalView gives null.
 */

/** The view that an owner's views are looked up in. */
internal fun rootOf(owner: Any?): View? = when (owner) {
    is View -> owner
    is Activity -> owner.window?.decorView
    is DialogFragment -> owner.view ?: owner.dialog?.window?.decorView
    is Fragment -> owner.view
    is Dialog -> owner.window?.decorView
    is RecyclerView.ViewHolder -> owner.itemView
    else -> null
}

internal fun <V : View> findIn(owner: Any?, id: Int): V? {
    @Suppress("UNCHECKED_CAST")
    return rootOf(owner)?.findViewById<View>(id) as V?
}

private fun viewNotFound(id: Int, property: KProperty<*>): Nothing =
    throw IllegalStateException("View ID $id for '${property.name}' not found.")

/** Caches the found value for the root it was found in; a new root (a new fragment view) finds again. */
private class ViewProperty<in T, out V>(private val find: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {
    private var root: View? = null
    private var value: Any? = EmptyObject

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        val current = rootOf(thisRef)
        if (value === EmptyObject || current !== root) {
            value = find(thisRef, property)
            root = current
        }
        @Suppress("UNCHECKED_CAST")
        return value as V
    }
}

internal fun <T, V : View> required(id: Int): ReadOnlyProperty<T, V> =
    ViewProperty { owner, property -> findIn<V>(owner, id) ?: viewNotFound(id, property) }

internal fun <T, V : View> optional(id: Int): ReadOnlyProperty<T, V?> =
    ViewProperty { owner, _ -> findIn<V>(owner, id) }

internal fun <T, V : View> requiredList(ids: IntArray): ReadOnlyProperty<T, List<V>> =
    ViewProperty { owner, property -> ids.map { findIn<V>(owner, it) ?: viewNotFound(it, property) } }

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = required(id)
fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = required(id)
fun <V : View> Dialog.bindView(id: Int): ReadOnlyProperty<Dialog, V> = required(id)
fun <V : View> DialogFragment.bindView(id: Int): ReadOnlyProperty<DialogFragment, V> = required(id)
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = required(id)
fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> = required(id)

fun <V : View> View.bindOptionalView(id: Int): ReadOnlyProperty<View, V?> = optional(id)
fun <V : View> Activity.bindOptionalView(id: Int): ReadOnlyProperty<Activity, V?> = optional(id)
fun <V : View> Dialog.bindOptionalView(id: Int): ReadOnlyProperty<Dialog, V?> = optional(id)
fun <V : View> DialogFragment.bindOptionalView(id: Int): ReadOnlyProperty<DialogFragment, V?> = optional(id)
fun <V : View> Fragment.bindOptionalView(id: Int): ReadOnlyProperty<Fragment, V?> = optional(id)
fun <V : View> RecyclerView.ViewHolder.bindOptionalView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V?> = optional(id)

fun <V : View> View.bindViews(vararg ids: Int): ReadOnlyProperty<View, List<V>> = requiredList(ids)
fun <V : View> Activity.bindViews(vararg ids: Int): ReadOnlyProperty<Activity, List<V>> = requiredList(ids)
fun <V : View> Dialog.bindViews(vararg ids: Int): ReadOnlyProperty<Dialog, List<V>> = requiredList(ids)
fun <V : View> DialogFragment.bindViews(vararg ids: Int): ReadOnlyProperty<DialogFragment, List<V>> = requiredList(ids)
fun <V : View> Fragment.bindViews(vararg ids: Int): ReadOnlyProperty<Fragment, List<V>> = requiredList(ids)
fun <V : View> RecyclerView.ViewHolder.bindViews(vararg ids: Int): ReadOnlyProperty<RecyclerView.ViewHolder, List<V>> = requiredList(ids)

/* find, findView, bind and binding are the same lookup under the names other files use. */
fun <V : View> View.find(id: Int): ReadOnlyProperty<View, V> = required(id)
fun <V : View> Activity.find(id: Int): ReadOnlyProperty<Activity, V> = required(id)
fun <V : View> Dialog.find(id: Int): ReadOnlyProperty<Dialog, V> = required(id)
fun <V : View> DialogFragment.find(id: Int): ReadOnlyProperty<DialogFragment, V> = required(id)
fun <V : View> Fragment.find(id: Int): ReadOnlyProperty<Fragment, V> = required(id)
fun <V : View> RecyclerView.ViewHolder.find(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> = required(id)

fun <V : View> View.findView(id: Int): ReadOnlyProperty<View, V> = required(id)
fun <V : View> Activity.findView(id: Int): ReadOnlyProperty<Activity, V> = required(id)
fun <V : View> Dialog.findView(id: Int): ReadOnlyProperty<Dialog, V> = required(id)
fun <V : View> DialogFragment.findView(id: Int): ReadOnlyProperty<DialogFragment, V> = required(id)
fun <V : View> Fragment.findView(id: Int): ReadOnlyProperty<Fragment, V> = required(id)
fun <V : View> RecyclerView.ViewHolder.findView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> = required(id)

fun <V : View> View.bind(id: Int): ReadOnlyProperty<View, V> = required(id)
fun <V : View> Activity.bind(id: Int): ReadOnlyProperty<Activity, V> = required(id)
fun <V : View> Dialog.bind(id: Int): ReadOnlyProperty<Dialog, V> = required(id)
fun <V : View> DialogFragment.bind(id: Int): ReadOnlyProperty<DialogFragment, V> = required(id)
fun <V : View> Fragment.bind(id: Int): ReadOnlyProperty<Fragment, V> = required(id)
fun <V : View> RecyclerView.ViewHolder.bind(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> = required(id)

fun <V : View> View.binding(id: Int): ReadOnlyProperty<View, V> = required(id)
fun <V : View> Activity.binding(id: Int): ReadOnlyProperty<Activity, V> = required(id)
fun <V : View> Dialog.binding(id: Int): ReadOnlyProperty<Dialog, V> = required(id)
fun <V : View> DialogFragment.binding(id: Int): ReadOnlyProperty<DialogFragment, V> = required(id)
fun <V : View> Fragment.binding(id: Int): ReadOnlyProperty<Fragment, V> = required(id)
fun <V : View> RecyclerView.ViewHolder.binding(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> = required(id)

/**
 * The same lookups for callers that name the class: `by ViewFinder.find(this, R.id.x)`, or the
 * delegate itself, `by ViewFinder(R.id.x)` and `by ViewFinder(this, R.id.x)`.
 */
class ViewFinder<V : View>(private val id: Int) : ReadOnlyProperty<Any, V> {

    @Suppress("UNUSED_PARAMETER")
    constructor(owner: Any, id: Int) : this(id)

    private val property = required<Any, V>(id)

    override fun getValue(thisRef: Any, property: KProperty<*>): V = this.property.getValue(thisRef, property)

    companion object {
        @JvmStatic
        fun <V : View> find(owner: Any, id: Int): ReadOnlyProperty<Any, V> = required(id)

        @JvmStatic
        fun <V : View> findView(owner: Any, id: Int): ReadOnlyProperty<Any, V> = required(id)

        @JvmStatic
        fun <V : View> bindView(owner: Any, id: Int): ReadOnlyProperty<Any, V> = required(id)

        @JvmStatic
        fun <V : View> bind(owner: Any, id: Int): ReadOnlyProperty<Any, V> = required(id)

        @JvmStatic
        fun <V : View> findOptional(owner: Any, id: Int): ReadOnlyProperty<Any, V?> = optional(id)

        @JvmStatic
        fun <V : View> bindOptionalView(owner: Any, id: Int): ReadOnlyProperty<Any, V?> = optional(id)

        @JvmStatic
        fun <V : View> findAll(owner: Any, vararg ids: Int): ReadOnlyProperty<Any, List<V>> = requiredList(ids)
    }
}

fun <V : View> RecyclerView.ViewHolder.bindHolderView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> = required(id)
