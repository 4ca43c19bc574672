/*
 * A top bar that takes its height and top padding from dimension resources when built, and during
 * measuring swaps the parent's height spec for an exact one of that height when it is positive.
 */
package com.lorrenia.photoalbum.internal.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.lorrenia.photoalbum.R

/**
 * 相册模块TopBar
 */
class AlbumTopBar : RelativeLayout {

    /**
     * 自定义TopBar高度 如果topBarHeight > 0, 强制使用该高度
     */
    private var topBarHeight = 0

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        topBarHeight = resources.getDimensionPixelSize(R.dimen.top_bar_height)
        // Called after the super constructor, so this top padding replaces any padding set from
        // XML attributes, and left, right and bottom become 0.
        setPadding(0, resources.getDimensionPixelSize(R.dimen.top_bar_padding_top), 0, 0)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, if (topBarHeight > 0)
            View.MeasureSpec.makeMeasureSpec(topBarHeight, View.MeasureSpec.EXACTLY)
        else heightMeasureSpec)
    }

}
