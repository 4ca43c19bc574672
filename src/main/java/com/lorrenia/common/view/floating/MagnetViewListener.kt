package com.lorrenia.common.view.floating

/**
 * Told what happens to a floating view: dragged, released, tapped, touched outside, attached to
 * or detached from its window.
 */
interface MagnetViewListener {
    fun onDragStart(view: FloatingView)
    fun onDragStateChanged(view: FloatingView, highlight: Boolean)
    fun onDragEnd(view: FloatingView)
    fun onRelease(view: FloatingView)
    fun onOutsideTouch(view: FloatingView)
    fun onClick(view: FloatingView)
    fun onAttached(view: FloatingView)
    fun onDetached(view: FloatingView)
}
