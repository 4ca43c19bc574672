/*
 * Wraps one ItemClassifyAdapter, passed to the base's f at construction, and relays its item
 * clicks to clickListener. The relay reads clickListener at click time, so the listener may be
 * assigned after construction, as ParentClassifyAdapter does.
 */
package com.lorrenia.quasato.general.view.classifylist.ui.child

import com.quavarex.lego.d
import com.lorrenia.quasato.general.view.classifylist.ui.ClassifyViewStyleModel
import com.lorrenia.quasato.general.view.classifylist.ui.adapters.ItemClassifyAdapter

/**
 * 分类页的子分类列表adapter
 */
class ChildClassifyAdapter(classifyViewStyleModel: ClassifyViewStyleModel) : d() {

    /**
     * While this is null, item clicks are dropped.
     */
    var clickListener: ItemClassifyAdapter.ItemClickListener? = null

    //子分类item
    init {
        f(ItemClassifyAdapter(classifyViewStyleModel).apply {
            listener = object : ItemClassifyAdapter.ItemClickListener {
                override fun onItemClick(id: Long?) {
                    clickListener?.onItemClick(id)
                }
            }
        })
    }

}
