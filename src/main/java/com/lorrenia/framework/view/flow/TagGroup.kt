/*
 * A FlowLayout whose children come from a TagAdapter: the adapter's change callback clears every
 * child and adds one view per model, and the getters read those children back as TagView
 * instances.
 */
package com.lorrenia.framework.view.flow

import android.content.Context
import android.util.AttributeSet

class TagGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FlowLayout(context, attrs, defStyle) {

    private var mAdapter: TagAdapter? = null

    fun getAdapter(): TagAdapter? {
        return mAdapter
    }

    /**
     * Children appear only once the adapter calls setModels or notifyModelsChanged; setting an
     * adapter does not rebuild existing views.
     */
    fun setAdapter(adapter: TagAdapter) {
        mAdapter = adapter
        mAdapter?.setModelListener(object : TagAdapter.ModelsListener<List<Any>> {
            override fun onModelsChanged(model: List<Any>) {
                removeAllViews()
                model.forEach { addTag(it) }
            }

        })
    }

    /**
     * Throws ClassCastException if createView returned anything other than a TagView.
     */
    protected fun getTagView(i: Int): TagView {
        return getChildAt(i) as TagView
    }

    protected fun addTag(tag: Any) {
        mAdapter?.createView(this, tag)?.let {
            addView(it)
        }
    }

    fun getTags(): Array<String> {
        val numTags = childCount
        val tags: MutableList<String> = mutableListOf()

        for (i in 0 until numTags) {
            getTagView(i).text?.let { tags.add(it.toString()) }
        }

        return tags.toTypedArray()
    }

    protected fun getCheckedTag(): TagView? {
        val index = getCheckedTagIndex()
        return if (index != -1) getTagView(index) else null
    }

    protected fun getCheckedTagIndex(): Int {
        val numTags = childCount
        return (0 until numTags).firstOrNull { getTagView(it).mIsChecked } ?: -1
    }
}
