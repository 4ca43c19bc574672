/*
 * Draws a row of dots for a ViewPager, one per adapter page. The selected dot is stretched into a
 * bar that shrinks as the pager scrolls while the next dot grows. One PagerObserver listens to
 * both the pager and its adapter: scroll callbacks store the page and offset, and data changes
 * recompute positions. The geometry fields come from the size properties, the width and the page
 * count, so computePositions must run after any of these change.
 */
package com.lorrenia.framework.view

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lorrenia.quasato.framework.R
import java.lang.ref.WeakReference
import kotlin.properties.Delegates
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class CirclePagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    // only positive diameters are accepted
    private val diameterDelegate = object : ObservableProperty<Float>(0f) {
        override fun beforeChange(property: KProperty<*>, oldValue: Float, newValue: Float): Boolean = newValue > 0

        override fun afterChange(property: KProperty<*>, oldValue: Float, newValue: Float) {
            // Dots are drawn as round-capped points and lines, so the stroke width is what makes
            // each dot diameter wide.
            strokePaint.strokeWidth = newValue
            computePositions()
            requestLayout()
        }
    }
    var diameter : Float by diameterDelegate

    // negative spacing is rejected
    private val spacingDelegate = object : ObservableProperty<Float>(0f) {
        override fun beforeChange(property: KProperty<*>, oldValue: Float, newValue: Float): Boolean = newValue >= 0

        override fun afterChange(property: KProperty<*>, oldValue: Float, newValue: Float) {
            computePositions()
            requestLayout()
        }
    }
    var spacing : Float by spacingDelegate

    // the selected dot must be wider than a normal dot
    private val biggnessDelegate = object : ObservableProperty<Float>(0f) {
        // Checked against the diameter at the time of the set, so diameter must be set first; a
        // rejected value keeps the previous bigness.
        override fun beforeChange(property: KProperty<*>, oldValue: Float, newValue: Float): Boolean = newValue > diameter

        override fun afterChange(property: KProperty<*>, oldValue: Float, newValue: Float) {
            computePositions()
            requestLayout()
        }
    }
    var bigness : Float by biggnessDelegate

    /**
     * Visibility and colour changes only redraw, since no dot moves; postInvalidate lets them be
     * set from any thread.
     */
    private val hideSingleDelegate = Delegates.observable(true) { _, oldValue, newValue ->
        if (oldValue != newValue)
            postInvalidate()
    }
    var hideSingle : Boolean by hideSingleDelegate

    private val normalColorDelegate = Delegates.observable(0) { _, oldValue, newValue ->
        if (oldValue != newValue)
            postInvalidate()
    }
    var normalColor : Int by normalColorDelegate

    private val selectColorDelegate = Delegates.observable(0) { _, oldValue, newValue ->
        if (oldValue != newValue)
            postInvalidate()
    }
    var selectColor : Int by selectColorDelegate


    private val strokePaint = Paint().apply {
        strokeCap = Paint.Cap.ROUND
    }
    private var startX = 0f
    private var rightEdge = 0f
    private var stride = 0f
    private var extraWidth = 0f
    /**
     * Fraction scrolled from page selectedIndex toward the next page; selectedIndex is -1 until
     * the first onPageScrolled.
     */
    private var progress = 0f
    private var selectedIndex = -1
    private var adapterRef : WeakReference<PagerAdapter>?=null
    private var viewPager : ViewPager?=null

    /**
     * Sits after every field so the setters' afterChange handlers find strokePaint and the
     * geometry fields initialized.
     */
    init {
        context.obtainStyledAttributes(attrs, R.styleable.CirclePagerIndicator).apply {
            diameter = getDimension(R.styleable.CirclePagerIndicator_cpi_diameter, 10f)
            spacing = getDimension(R.styleable.CirclePagerIndicator_cpi_spacing, 10f)
            // With the defaults, 30 exceeds the diameter of 10 set just above, so the bigness
            // check passes.
            bigness = getDimension(R.styleable.CirclePagerIndicator_cpi_bigness, 30f)
            hideSingle = getBoolean(R.styleable.CirclePagerIndicator_cpi_hideSingle, true)
            normalColor = getColor(R.styleable.CirclePagerIndicator_cpi_normalColor, Color.WHITE)
            selectColor = getColor(R.styleable.CirclePagerIndicator_cpi_selectColor, normalColor)
        }.recycle()
    }

    private val currCount : Int
    get() {
        // Zero when no adapter is attached or the weak reference has been cleared.
        return adapterRef?.get()?.count?:0
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        computePositions()
    }

    override fun onDraw(canvas: Canvas) {
        // With hideSingle, a pager with zero or one page draws nothing.
        if (hideSingle && currCount <= 1) return
        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            drawRightToLeft(canvas)
        } else {
            drawLeftToRight(canvas)
        }
    }

    fun setViewPager(pager: ViewPager?) {
        // Detaches the shared observer from the previous pager, so callbacks come from one pager
        // at a time.
        viewPager?.let { vp ->
            vp.removeOnPageChangeListener(observer)
            vp.removeOnAdapterChangeListener(observer)
            viewPager = null
        }
        pager?.let {
            it.addOnAdapterChangeListener(observer)
            it.addOnPageChangeListener(observer)
            viewPager = it
            // Passes the adapter tracked so far as the old one, so its data observer is removed.
            onAdapterChanged(adapterRef?.get(), it.adapter)
        }
    }

    fun onAdapterChanged(oldAdapter: PagerAdapter?, newAdapter: PagerAdapter?) {
        oldAdapter?.let {
            it.unregisterDataSetObserver(observer)
            adapterRef = null
        }
        newAdapter?.let {
            it.registerDataSetObserver(observer)
            adapterRef = WeakReference(it)
        }
        requestLayout()
        computePositions()
    }

    private fun computePositions() {
        stride = diameter + spacing
        extraWidth = bigness - diameter
        // Centres the row, which spans bigness for the bar plus stride for each other dot; startX
        // is the first dot's centre. With width 200, diameter 10, spacing 10, bigness 30 and 3
        // pages, the row is 70 wide, startX is 70 and rightEdge is 130, the last dot's centre.
        startX = (width - (bigness + stride * (currCount - 1))) / 2 + diameter / 2
        rightEdge = width - startX
    }

    // TODO 这TM是个垃圾实现
    private fun drawLeftToRight(canvas: Canvas) {
        strokePaint.color = normalColor
        // Dots after the next page are pushed right by extraWidth to make room for the bar.
        val n = this.selectedIndex
        for (left in 0 until n) {
            canvas.drawPoint(startX + left * stride, height / 2f, strokePaint)
        }
        for (left in n + 2 until currCount) {
            canvas.drawPoint(startX + extraWidth + left * stride, height / 2f, strokePaint)
        }
        // The next dot grows leftward by extraWidth * progress and takes the select colour from
        // progress 0.5; below 0.0001 it is a plain point.
        if (n + 1 < currCount) {
            if (progress < 0.0001f) {
                canvas.drawPoint(startX + extraWidth + (n + 1) * stride, height / 2f, strokePaint)
            } else if (progress < 0.5f) {
                canvas.drawLine(startX + extraWidth + (n + 1) * stride - extraWidth * progress, height / 2f,
                        startX + extraWidth + (n + 1) * stride, height / 2f, strokePaint)
            } else {
                strokePaint.color = selectColor
                canvas.drawLine(startX + extraWidth + (n + 1) * stride - extraWidth * progress, height / 2f,
                        startX + extraWidth + (n + 1) * stride, height / 2f, strokePaint)
            }
        }
        strokePaint.color = if (progress < 0.5f) selectColor else normalColor
        // The bar shrinks from its right end. With extraWidth 20 and progress 0.25 it spans 15 px
        // and the next dot's bar 5 px, so the total stays 20.
        canvas.drawLine(startX + n * stride, height / 2f, startX + n * stride + extraWidth * (1 - progress), height / 2f, strokePaint)
    }

    private fun drawRightToLeft(canvas: Canvas) {
        strokePaint.color = normalColor
        // Mirrors drawLeftToRight, measuring leftward from rightEdge so page 0 is the rightmost
        // dot.
        val n = this.selectedIndex
        for (left in 0 until n) {
            canvas.drawPoint(rightEdge - left * stride, height / 2f, strokePaint)
        }
        for (left in n + 2 until currCount) {
            canvas.drawPoint(rightEdge - extraWidth - left * stride, height / 2f, strokePaint)
        }
        if (n + 1 < currCount) {
            if (progress < 0.0001f) {
                canvas.drawPoint(rightEdge - extraWidth - (n + 1) * stride, height / 2f, strokePaint)
            } else if (progress < 0.5f) {
                canvas.drawLine(rightEdge - extraWidth - (n + 1) * stride + extraWidth * progress, height / 2f,
                        rightEdge - extraWidth - (n + 1) * stride, height / 2f, strokePaint)
            } else {
                strokePaint.color = selectColor
                canvas.drawLine(rightEdge - extraWidth - (n + 1) * stride + extraWidth * progress, height / 2f,
                        rightEdge - extraWidth - (n + 1) * stride, height / 2f, strokePaint)
            }
        }
        strokePaint.color = if (progress < 0.5f) selectColor else normalColor
        canvas.drawLine(rightEdge - n * stride, height / 2f, rightEdge - n * stride - extraWidth * (1 - progress), height / 2f, strokePaint)
    }


    private val observer = PagerObserver()
    /**
     * One object acts as data, adapter and page listener, so a single reference is added to and
     * removed from both the pager and the adapter.
     */
    private inner class PagerObserver : DataSetObserver(), ViewPager.OnAdapterChangeListener, ViewPager.OnPageChangeListener {
        override fun onAdapterChanged(viewPager: ViewPager, oldAdapter: PagerAdapter?, newAdapter: PagerAdapter?) = this@CirclePagerIndicator.onAdapterChanged(oldAdapter,newAdapter)
        override fun onChanged() {
            // The page count may have changed, so positions are recomputed before the redraw.
            computePositions()
            postInvalidateOnAnimation()
        }

        // position is the page at the left of the viewport and positionOffset the fraction toward
        // the next; drawing depends only on these two values.
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            selectedIndex = position
            progress = positionOffset
            postInvalidateOnAnimation()
        }

        override fun onPageSelected(position: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
    }
}
