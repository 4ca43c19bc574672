/*
 * Sizes a ViewPager so that one page, about 178/360 of the screen width plus a shadow on each
 * side, fits centred. Adjacent pages overlap through a negative page margin.
 */
package com.quasato.lorrenia.capturelib.ditto

import androidx.viewpager.widget.ViewPager
import com.quasato.lorrenia.capturelib.R
import com.twitter.sdk.android.core.models.x
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.setLeftMargin
import com.lorrenia.framework.utils.extensions.setRightMargin
import com.lorrenia.quasato.general.view.loopviewpager.ScalePageTransformer

/**
 * 初始化DittoViewPager
 */
fun ViewPager.dittoViewpagerInit() {
    val screenWidth = DeviceUtils2.getScreenWidth()
    // Side margins that leave room for the scaled page plus its shadow on both sides
    val padding = (screenWidth - (screenWidth / 360f * 178f + ResourceUtils.getDimension(R.dimen.capturelib_ditto_shadow_adaptation) * 2)) / 2f
    // For example, with a 1080px width and a 10px shadow the page is 534+20=554px, leaving
    // (1080-554)/2=263px on each side.
    setLeftMargin(padding.toInt())
    setRightMargin(padding.toInt())

    layoutParams.height = pageHeight
    // The negative margin makes adjacent pages overlap by 1.5dp.
    pageMargin = -DimenUtils.dpToPx(1.5f)

    setPageTransformer(false, ScalePageTransformer())
}

val pageHeight: Int
    get() = 0

fun DittoBean.getTwitterUser(): x? {
    return null
}
