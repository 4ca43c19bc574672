/*
 * Caps the RecyclerView's width by replacing the incoming width spec with an AT_MOST spec of
 * maxWidth, so the parent's own width constraint is not passed on. maxWidth comes from the
 * chatlib_maxWidth attribute, read once at construction, or defaults to 228dp.
 */
package com.lorrenia.chatlib.create

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.chatlib.R
import com.lorrenia.framework.utils.ResourceUtils

class MaxWidthRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    private var maxWidth: Int = DEFAULT_MAX_WIDTH

    init {
        val attr = context.obtainStyledAttributes(attrs, R.styleable.MaxWidthRecyclerView, defStyleAttr, 0)
        // getDimension returns pixels as a float and toInt truncates it, so 100.7px becomes 100.
        maxWidth = attr.getDimension(R.styleable.MaxWidthRecyclerView_chatlib_maxWidth, DEFAULT_MAX_WIDTH.toFloat()).toInt()
        attr.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val maxWidthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
        super.onMeasure(maxWidthSpec, heightSpec)
    }

    companion object {
        private val DEFAULT_MAX_WIDTH = ResourceUtils.dpToPx(228f)
    }
}
