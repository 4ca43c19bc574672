package com.lorrenia.quasato.playmanager.ui.floatview

import com.lorrenia.common.view.floating.FloatView

/**
 * Told what happens to the floating view that FloatViewManager holds: shown on attach, hidden
 * (isDropped when the user dropped it on the delete zone), collapsed by a touch outside it,
 * dragged, released, detached and tapped.
 */
interface FloatViewListener {
    fun onShow(floatView: FloatView)
    fun onHide(floatView: FloatView, isDropped: Boolean)
    fun onCollapse(floatView: FloatView)
    fun onDragStart(floatView: FloatView)
    fun onDragEnd(floatView: FloatView)
    fun onRelease(floatView: FloatView)
    fun onDetach(floatView: FloatView)
    fun onClick(floatView: FloatView)
}
