/*
 * Keeps the current list of tag models and hands it to one registered listener whenever it
 * changes; subclasses build each tag's view in createView.
 */
package com.lorrenia.framework.view.flow

import android.view.View
import android.view.ViewGroup

abstract class TagAdapter {
    private val mModels by lazy { ArrayList<Any>() }
    private var listener: ModelsListener<List<Any>>? = null

    interface ModelsListener<T> {
        fun onModelsChanged(model: T)
    }

    fun setModels(models: List<Any>) {
        mModels.clear()
        mModels.addAll(models)
        notifyModelsChanged()
    }

    /**
     * Passes the internal list itself, not a copy.
     */
    fun notifyModelsChanged() {
        listener?.onModelsChanged(mModels)
    }

    fun setModelListener(listener: ModelsListener<List<Any>>) {
        this.listener = listener
    }

    abstract fun createView(parent: ViewGroup, tag: Any): View

}
