/*
 * Places a single-line, bold, end-ellipsized TextView and a DrawableTagLayout side by side, with
 * the text first and the tags directly after it. onMeasure sizes the text to its natural width and
 * the tags to at most the parent width. It then takes the full parent width and the height of the
 * taller child. onLayout caps the text at the width the tags leave, re-measures it and places both
 * children in sequence, vertically centered. Tags appear only after addTagConfig is followed by
 * refreshTags.
 */
package com.lorrenia.common.view.tag

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils

class MultiTagTextView : ViewGroup {
    private val textView: TextView = TextView(context)
    private val tagLayout: DrawableTagLayout = DrawableTagLayout(context)

    constructor(context: Context) : this(context, null as AttributeSet?) {

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.init()
    }

    private fun init() {
        this.setupTextView()
        this.addTagLayout()
    }

    private fun setupTextView() {
        // -2 is WRAP_CONTENT for both dimensions.
        val textLp = ViewGroup.LayoutParams(-2, -2)
        this.textView.isSingleLine = true
        this.textView.gravity = 16
        this.textView.typeface = Typeface.DEFAULT_BOLD
        this.textView.ellipsize = TextUtils.TruncateAt.END
        this.addView(this.textView, textLp)
    }

    private fun addTagLayout() {
        val layoutLp = ViewGroup.LayoutParams(-2, -2)
        this.addView(this.tagLayout, layoutLp)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        val s = this.textView.text
        val textW = this.textView.paint.measureText(s, 0, s.length)
        // AT_MOST with the measured text width keeps the TextView from asking for more than its
        // text needs; the height is unconstrained.
        this.textView.measure(MeasureSpec.makeMeasureSpec(textW.toInt(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        this.tagLayout.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        // The width is always the spec's size, whatever its mode; for example, text 40 tall and
        // tags 24 tall give a height of 40.
        this.setMeasuredDimension(parentWidth, Math.max(this.tagLayout.measuredHeight, this.textView.measuredHeight))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        this.layoutTextView(l, t, r, b)
        this.layoutTags(l, t, r, b)
    }

    private fun layoutTextView(l: Int, t: Int, r: Int, b: Int) {
        // For example, a width of 300 with tags 60 wide caps the text at 240, so long text
        // ellipsizes instead of pushing the tags out of view.
        val maxTextWidth = r - l - this.tagLayout.measuredWidth
        this.textView.maxWidth = maxTextWidth
        // Re-measuring is needed because layoutTags positions children by measuredWidth; without
        // it the text would keep its uncapped width from onMeasure.
        this.textView.measure(MeasureSpec.makeMeasureSpec(this.textView.maxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
    }

    private fun layoutTags(l: Int, t: Int, r: Int, b: Int) {
        val layoutHeight = b - t
        // In RTL, children are placed right to left starting from the right edge; this starts at
        // width minus right padding.
        var currX = r - l - paddingRight
        var currXRtl = paddingLeft
        val count = childCount
        for (i in 0 until count) {
            val v = getChildAt(i)
            val h = v.measuredHeight
            val w = v.measuredWidth
            // Each child is vertically centered; for example, height 40 and child 24 give top = 8.
            val top = (layoutHeight - h) / 2
            // Children are laid out in index order: the text (added first in init) and then the
            // tag layout. The branch taken depends on what ResourceUtils.isLayoutRtl() reports.
            if (ResourceUtils.isLayoutRtl()) {
                val right = currX
                currX -= w
                v.layout(currX, top, right, top + h)
            } else {
                // Left to right, each child starts where the previous one ended; with paddingLeft
                // 0 and text 240 wide, the tags start at x = 240.
                val left = currXRtl
                currXRtl += w
                v.layout(left, top, currXRtl, top + h)
            }
        }
    }

    fun setText(text: CharSequence?) {
        this.textView.text = text
    }

    fun setTextSize(textSize: Float) {
        this.textView.textSize = textSize
    }

    fun setTextColor(textColor: Int) {
        this.textView.setTextColor(textColor)
    }

    fun setTypeFace(typeFace: Typeface) {
        this.textView.typeface = typeFace
    }

    fun addTagConfig(config: TagConfig) {
        this.tagLayout.addTagConfig(config)
    }

    fun refreshTags() {
        this.tagLayout.refreshViews()
    }

    fun clearTags() {
        this.tagLayout.clearTags()
    }
}
