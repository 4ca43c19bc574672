/*
 * Lets a pluggable ChildOrderLookup decide the order in which children are drawn, and falls back
 * to the default ViewGroup order when no lookup is set. The framework asks for this order only
 * while children drawing order is enabled. That switch is made public here, and changing it
 * triggers a relayout.
 */
package com.lorrenia.framework.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout

class OrderlyRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var childOrderLookup: ChildOrderLookup? = null

    /*
     * (non-Javadoc)
     * @see android.view.ViewGroup#isChildrenDrawingOrderEnabled()
     */
    public override fun isChildrenDrawingOrderEnabled(): Boolean {
        return super.isChildrenDrawingOrderEnabled()
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.ViewGroup#setChildrenDrawingOrderEnabled(boolean)
     */
    public override fun setChildrenDrawingOrderEnabled(enabled: Boolean) {
        val oldEnabled = isChildrenDrawingOrderEnabled
        super.setChildrenDrawingOrderEnabled(enabled)
        // Layout is requested only when the value really changes, so setting the same value again
        // does nothing extra.
        if (oldEnabled != enabled) {
            // drawing locations have changed
            requestLayout()
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.ViewGroup#getChildDrawingOrder(int, int)
     */
    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        isChildrenDrawingOrderEnabled
        // The lookup returns the index of the child to draw at drawingPosition; e.g. returning
        // childCount - 1 - drawingPosition draws the children in reverse.
        val order = childOrderLookup?.getChildDrawingOrder(this, childCount, drawingPosition)
        // No lookup: use default drawing order.
        return order
            ?: super.getChildDrawingOrder(childCount, drawingPosition)
    }

    fun getChildOrderLookup(): ChildOrderLookup? {
        return childOrderLookup
    }

    /**
     * Passing null restores the default drawing order.
     */
    fun setChildOrderLookup(childOrderLookup: ChildOrderLookup?) {
        this.childOrderLookup = childOrderLookup
    }

    /**
     * 提供子View的绘制顺序
     */
    interface ChildOrderLookup {
        /**
         * Must return a valid child index for each drawingPosition in 0 until childCount.
         */
        fun getChildDrawingOrder(parent: ViewGroup, childCount: Int, drawingPosition: Int): Int
    }
}
