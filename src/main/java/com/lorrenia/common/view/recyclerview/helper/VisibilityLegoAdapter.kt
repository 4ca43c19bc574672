package com.lorrenia.common.view.recyclerview.helper

import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.LegoAdapter
import com.quavarex.lego.LegoComponent

open class VisibilityLegoAdapter : LegoAdapter() {

    private val components = ArrayList<LegoComponent<*, *>>()

    /**
     * Every registered component is also kept here so it can be found by model class or component
     * class.
     */
    override fun f(component: LegoComponent<out RecyclerView.ViewHolder, out Any>) {
        super.f(component)
        components.add(component)
    }

    /** Whether reportVisibleItems reports this list's visible items; on unless a screen turns it off. */
    private var reportsVisibility = true

    fun setVisibilityAware(aware: Boolean) {
        reportsVisibility = aware
    }

    fun isVisibilityAware() = reportsVisibility

    /** The register, replace and redraw calls of LegoAdapter, under the names the screens call. */
    fun addComponent(component: LegoComponent<out RecyclerView.ViewHolder, out Any>) = f(component)

    fun setItems(list: List<*>?) = c(list)

    fun updateItem(model: Any) = f(model)

    fun findComponentForData(data: Any?): LegoComponent<*, *>? {
        if (data == null) return null
        // Matches the exact runtime class only, so a subclass of a modelClass finds no component;
        // the first registered match wins.
        return components.firstOrNull { data.javaClass == it.modelClass }
    }

    fun findComponentForClass(clazz: Class<*>?): LegoComponent<RecyclerView.ViewHolder, Any>? {
        if (clazz == null) return null
        @Suppress("UNCHECKED_CAST")
        return components.firstOrNull { clazz == it.javaClass } as? LegoComponent<RecyclerView.ViewHolder, Any>
    }
}
