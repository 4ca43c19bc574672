/*
 * Holds one list item's view and its current model. bindModel stores the model and clearModel
 * resets it to null, which is what hasModel reports on. getContext reads the context from the
 * view's item view.
 */
package com.lorrenia.quasato.view.presenter

import android.content.Context

abstract class BaseItemPresenter<M : Any, V : ItemHolder>(viewer: V, val argument: Any?) {

    private val viewer: V? = viewer

    //数据
    var model: M? = null
        private set

    //填充数据
    open fun bindModel(model: M) {
        this.model = model
    }

    //清空数据
    open fun clearModel() {
        this.model = null
    }

    //是否填充数据
    fun hasModel(): Boolean {
        return this.model != null
    }

    fun getContext(): Context {
        return view().itemView.context
    }

    fun view(): V {
        // Throws IllegalArgumentException only when viewer is null.
        return viewer ?: throw IllegalArgumentException("Please ensure this view binder is called bind()!")
    }

}
