/*
 * Base container for one danmu item. Subclasses supply createView and bindView, and refresh clears
 * the children, builds the content view, tags it with mDanMuSource and binds the bean. The
 * measured size getters measure that content view, and the companion estimates text width at 14sp.
 */
package com.lorrenia.quasato.online.view.anim.danmu.item

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean

abstract class BaseDanMuView(context: Context, attributeSet: AttributeSet?, defStyle: Int) : RelativeLayout(context, attributeSet, defStyle) {
    constructor(context: Context) : this(context, null, 0)

    enum class DanMuSource{
        LIVE,KTV
    }
    /**
     * Measures the content view with an unconstrained width; gives 0 when there is no view.
     */
    val measuredW: Float
        get() {
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view?.measure(widthMeasureSpec, this.height)
            return view?.measuredWidth?.toFloat() ?: 0f
        }

    val measuredH: Float
        get() {
            // An unconstrained spec is passed for height, and the raw width is passed as the
            // width spec.
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view?.measure(this.width, heightMeasureSpec)
            return view?.measuredHeight?.toFloat() ?: 0f
        }

    var view: View? = null
    var mDanMuSource = DanMuSource.KTV

    init {
        // Children may draw outside this layout's bounds and padding.
        clipChildren = false
        clipToPadding = false
    }

    fun reset() {
        clearAnimation()
        removeAllViews()
    }

    fun refresh(bean: DanMuAnimBean?) {
        removeAllViews()
        view = createView(bean)
        view?.apply {
            // The tag must be set before bindView, because a holder built there reads its source
            // from the root view's tag.
            tag = mDanMuSource
            bindView(this, bean)
        }
    }

    abstract fun createView(bean: DanMuAnimBean?): View?
    abstract fun bindView(rootView: View, bean: DanMuAnimBean?)

    companion object {
        fun measureWidth(text: CharSequence?): Int {
            try {
                val paint = Paint()
                paint.textSize = DimenUtils.spToPx(14f).toFloat()
                // A null text gives a length of 1, and any exception while measuring returns 0.
                val size = text?.length ?: 1
                return paint.measureText(text, 0, size).toInt()
            } catch (e: Exception) {
                return 0
            }
        }
    }
}
