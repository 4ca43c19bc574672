/*
 * Extends d, calling f(true), c(false) and f with a LoadMoreBinder on construction, and passes
 * each component given to addComponent to f.
 */
package com.lorrenia.common.view.list.component

import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.quavarex.lego.e
import com.lorrenia.common.items.LoadMoreBinder

class RecyclerViewContainerAdapter : d() {

    init {
        this.f(true)
        this.c(false)
        this.f(LoadMoreBinder())
    }

    fun <V : RecyclerView.ViewHolder, M : Any> addComponent(component: e<V, M>) {
        this.f(component)
    }

}
