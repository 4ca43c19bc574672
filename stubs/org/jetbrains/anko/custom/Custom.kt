// Stand-in for Anko (org.jetbrains.anko, not served): building a view into the enclosing layout.
@file:JvmName("AnkoCustomStandIn")

package org.jetbrains.anko.custom

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

/** Creates the view (themed when theme is not 0), runs init on it and adds it to this layout. */
fun <T : View> ViewManager.ankoView(factory: (Context) -> T, theme: Int, init: T.() -> Unit): T {
    val parent = this as? ViewGroup ?: throw IllegalStateException("$this is not a layout that can hold views")
    val context = if (theme != 0) ContextThemeWrapper(parent.context, theme) else parent.context
    val view = factory(context)
    view.init()
    parent.addView(view)
    return view
}
