/*
 * Shows the same swipe guide as its parent but inflates the video guide layout.
 */
package com.lorrenia.quasato.trend.view.guide

import android.content.Context
import android.util.AttributeSet
import com.lorrenia.quasato.R

class VideoSwipeGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SwipeGuideView(context, attrs, defStyleAttr) {

    override fun getGuideViewLayoutId(): Int = R.layout.layout_trend_video_swipe_guide

}
