package com.lorrenia.common.view.recyclerview.helper

import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.LegoComponent

/**
 * Subclasses get a callback from RecyclerView.reportVisibleItems for each bound item on screen
 * once scrolling stops.
 */
abstract class VisibleItemComponent<V : RecyclerView.ViewHolder, M> : LegoComponent<V, M>() {

    /**
     * 条目展示到屏幕上的时候被调用
     * @param view 对应 Item 的 ViewHolder
     */
    abstract fun onItemVisible(view: V, model: M)
}
