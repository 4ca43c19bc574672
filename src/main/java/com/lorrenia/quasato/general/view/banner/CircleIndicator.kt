/*
 * Draws a horizontal row of dot ImageViews, one per item, and marks one as selected by swapping
 * drawable resources. The resources come from the select_point and normal_point attributes, or
 * from default drawables. setCircleCount rebuilds the row and then selects the first dot, and
 * setActivePos restyles every child. setViewPager can bind the row to a pager so that page
 * selections drive the active dot.
 */
package com.lorrenia.quasato.general.view.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.R

/**
 * Custom Indicator which can show how many items there are and which one is currently selected
 */
class CircleIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Number of dots currently built; setViewPager sets it to -1 so the following setCircleCount
     * never skips as unchanged.
     */
    private var count: Int = 0
    private val defaultSelectedRes: Int = R.drawable.shape_viewpaper_point2
    private val defaultOtherRes: Int = R.drawable.shape_viewpaper_point1

    var mCurrentCircle: Int = defaultSelectedRes
    var mOtherCircle: Int = defaultOtherRes

    init {
        setHorizontal()
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator)
        mCurrentCircle = array.getResourceId(R.styleable.CircleIndicator_select_point, defaultSelectedRes)
        mOtherCircle = array.getResourceId(R.styleable.CircleIndicator_normal_point, defaultOtherRes)
        array.recycle()
    }

    private fun setHorizontal() {
        orientation = LinearLayout.HORIZONTAL
    }

    /**
     * Set how many points
     */
    fun setCircleCount(count: Int) {
        // An unchanged count keeps the existing dots and their selection as they are.
        if (count == this.count) {
            return
        }

        if (count < 0) {
            return
        }
        this.count = count

        visibility = if (this.count == 0) View.GONE else View.VISIBLE
        removeAllViews()

        val size = ResourceUtils.dpToPx(6)
        val leftMargin = ResourceUtils.dpToPx(6)
        for (i in 0 until count) {
            val image = ImageView(context)
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            if (i != 0)
                // Every dot after the first gets a 6 dp start margin to space out the row.
                params.marginStart = leftMargin
            image.layoutParams = params
            addView(image)
        }

        setActivePos(0)
    }

    /**
     * Set which item should be selected
     */
    fun setActivePos(pos: Int) {
        // Out-of-range positions are ignored and leave the current highlight in place.
        if (pos < 0 || pos > count - 1) {
            return
        }

        for (i in 0 until childCount) {
            val image = getChildAt(i) as ImageView
            if (i == pos) {
                image.setImageResource(mCurrentCircle)
            } else {
                image.setImageResource(mOtherCircle)
            }
        }
    }

    /**
     * Resets only the resource ids; the dots keep their images until setActivePos runs again.
     */
    fun resetCircles() {
        mCurrentCircle = defaultSelectedRes
        mOtherCircle = defaultOtherRes
    }

    private var pager: ViewPager? = null
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = setActivePos(position)
    }

    /**
     * Shows one dot per page of the pager and follows its selected page; binding again (after the
     * pages changed) recounts them.
     */
    fun setViewPager(viewPager: ViewPager?) {
        pager?.removeOnPageChangeListener(pageListener)
        pager = viewPager
        // Forces a rebuild even when the page count is unchanged; a null pager or adapter gives 0
        // dots and hides the view.
        count = -1
        setCircleCount(viewPager?.adapter?.count ?: 0)
        viewPager ?: return
        setActivePos(viewPager.currentItem)
        viewPager.addOnPageChangeListener(pageListener)
    }
}
