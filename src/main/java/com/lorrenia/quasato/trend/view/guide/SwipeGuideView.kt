/*
 * A RelativeLayout that shows a hint to swipe left or right between pages. It inflates the layout
 * returned by the overridable getGuideViewLayoutId and exposes that layout's tips container.
 */
package com.lorrenia.quasato.trend.view.guide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R

/**
 * @Desc 引导左右滑动切换页面的提示view
 */
open class SwipeGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // This open call runs during construction, before any subclass fields are set, so an
        // override must return its id without using its own state.
        LayoutInflater.from(context).inflate(getGuideViewLayoutId(), this, true)
        // Lets the guide's children draw outside this view's bounds.
        clipChildren = false
    }

    open fun getGuideViewLayoutId(): Int = R.layout.layout_trend_swipe_guide

    /**
     * Looked up by id in the inflated layout, so any layout an override returns must contain
     * ll_tips.
     */
    val llTips: ViewGroup by bindView(R.id.ll_tips)

}
