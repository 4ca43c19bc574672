/*
 * Item decoration for a profile grid. The first adapter position gets a top offset of topSpacing.
 * Later items whose span size is 1 get horizontal offsets that split the spacing between columns,
 * mirrored in right-to-left layouts. These column offsets are applied only when a SpanSizeLookup
 * was given.
 */
package com.lorrenia.quasato.profile

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

class ProfileGridSpacingDecoration(context: Context, private val spanSizeLookup: GridLayoutManager.SpanSizeLookup? = null, private val spanCount: Int = 3) : RecyclerView.ItemDecoration() {
    private var topSpacing = context.resources.getDimension(R.dimen.margin_normal_8)
    private var spacing = context.resources.getDimension(R.dimen.margin_normal_1)
    private val paint = Paint().apply { color = context.resources.getColor(R.color.app_bg) }

    fun setTopSpacing(topSpacing: Float) {
        this.topSpacing = topSpacing
    }


    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (Math.abs(parent.scaleY) < topSpacing)
            canvas.drawRect(parent.left.toFloat(), parent.top.toFloat(), parent.right.toFloat(), topSpacing.toFloat(), paint)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        //绘制第一行的空间
        if (position == 0) {
            outRect.top = topSpacing.toInt()
        }
        if (position > 0) {
            if (spanSizeLookup != null && spanSizeLookup.getSpanSize(position) == 1) {
                // This local spanCount is a column index, position minus 2, not the field. For
                // example, position 5 gives 3, which is column 0 with three spans. Position 1
                // gives -1, whose remainder matches no branch, so it gets no offset.
                val spanCount = position - 2
                if (ResourceUtils.isRtl()) {
                    applyLeftOffset(spanCount, outRect)
                } else {
                    applyRightOffset(spanCount, outRect)
                }
            }
        }

    }

    /**
     * With spanCount 3 and spacing s, column 0 gets right 2s/3, column 1 gets left and right s/3,
     * and column 2 gets left 2s/3. Each item gives up 2s/3 in total, so the columns stay equal in
     * width, and each inner gap is s. Remainders above 2 get no offset.
     */
    private fun applyRightOffset(i: Int, rect: Rect) {
        if (i % this.spanCount == 0) {
            rect.right = (this.spacing.times(2) / this.spanCount).toInt()
        } else if (i % this.spanCount == 1) {
            rect.right = (this.spacing / this.spanCount).toInt()
            rect.left = (this.spacing / this.spanCount).toInt()

        } else if (i % this.spanCount == 2) {
            rect.left = (this.spacing.times(2) / this.spanCount).toInt()
        }
    }

    /**
     * Mirror of applyRightOffset for right-to-left layouts, with left and right swapped.
     */
    private fun applyLeftOffset(i: Int, rect: Rect) {
        if (i % this.spanCount == 0) {
            rect.left = (this.spacing.times(2) / this.spanCount).toInt()
        } else if (i % this.spanCount == 1) {
            rect.right = (this.spacing / this.spanCount).toInt()
            rect.left = (this.spacing / this.spanCount).toInt()

        } else if (i % this.spanCount == 2) {
            rect.right = (this.spacing.times(2) / this.spanCount).toInt()
        }
    }

}
