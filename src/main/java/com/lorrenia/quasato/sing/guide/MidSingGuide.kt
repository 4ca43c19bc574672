package com.lorrenia.quasato.sing.guide

import com.lorrenia.common.guide.GuideController
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

object MidSingGuide : GuideController() {
    /**
     * Read once from the integer resource when this object is first initialized.
     */
    private val guideMidSing: Int = ResourceUtils.getInteger2(R.integer.guide_mid_sing)

    /** The feed's swipe guide is gone: this guide's steps may show again. */
    fun onTrendGuideDismissed() {
        suppressed = false
    }
}
