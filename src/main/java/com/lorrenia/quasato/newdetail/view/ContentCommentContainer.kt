/*
 * Gives the first child of the empty, loading and content views a bottom padding derived from this
 * container's measured height.
 */
package com.lorrenia.quasato.newdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.utils.ResourceUtils

class ContentCommentContainer : ContentContainer {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Posted so it runs after layout, when height holds the measured value instead of 0.
        post {
            // Height minus 200 dp. For example, a 1000 px height with dpToPx(200) returning 600
            // gives 400 px of bottom padding.
            var paddingBottom = height - ResourceUtils.dpToPx(200)
            (emptyView as? ViewGroup)?.getChildAt(0)?.run {
                setPadding(0, 0, 0, paddingBottom)
                org.jetbrains.anko.y.f(this, 0)
            }
            (loadingView as? ViewGroup)?.getChildAt(0)?.run {
                setPadding(0, 0, 0, paddingBottom)
                org.jetbrains.anko.y.f(this, 0)
            }
            (contentView as? ViewGroup)?.getChildAt(0)?.run {
                setPadding(0, 0, 0, paddingBottom)
                org.jetbrains.anko.y.f(this, 0)
            }
        }
    }
}
