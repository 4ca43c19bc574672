/*
 * Sets the aspect ratios of nested frame layouts and the sizes of cover image views from a media
 * width and height. adjustAspectRatio uses ratios derived from the real dimensions unless the
 * trend flag is on, in which case it delegates to the fixed orientation buckets of
 * applyAspectRatio. layoutCover rewrites two image views' layout params into a square or 5:7 frame
 * with an inner image and reports whether the inner image fills less than the frame. Nothing here
 * keeps state.
 */
package com.lorrenia.quasato.trend.exposure

import android.view.View
import android.widget.ImageView
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.quasato.trend.TrendEnabledChecker
import kotlin.math.min

object AspectRatioUtils {

fun adjustAspectRatio(width: Int, height: Int, lytOuter: AspectFrameLayout, lytInner: AspectFrameLayout) {
    if (TrendEnabledChecker.isTrendEnabled()) {
        applyAspectRatio(width, height, lytOuter, lytInner)
        return
    }
    // Outer ratio is height/width capped at 1, so 1920x1080 gives 0.5625 and 1080x1920 is clamped
    // to 1; the inner ratio is plain width/height, 1.78 or 0.5625.
    lytOuter.aspectRatio = min(height * 1.0f / width, 1f)
    lytInner.aspectRatio = width * 1.0f / height
}

fun applyAspectRatio(width: Int, height: Int, lytOuter: AspectFrameLayout, lytInner: AspectFrameLayout) {
    // Only orientation counts here, not the exact ratio, so 1000x999 and 1920x1080 get the same
    // 9/16 and 16/9 pair.
    when {
        height < width -> {
            // horizontal
            lytOuter.aspectRatio = 9f / 16
            lytInner.aspectRatio = 16f / 9
        }
        height > width -> {
            // vertical
            lytOuter.aspectRatio = 2f / 3
            lytInner.aspectRatio = 3f / 4
        }
        else -> {
            // square
            lytOuter.aspectRatio = 2f / 3
            lytInner.aspectRatio = 1f
        }
    }
}

/**
 * 自适应封面大小
 * @return 图片比例超出封面范围时为 true
 */
fun layoutCover(width: Int, height: Int, coverImage: ImageView, coverRealImage: ImageView): Boolean {
    var isFill = true
    // Float division; 5/7 (about 0.714) splits wide from narrow, so 1000x1200 gives 0.83 and takes
    // the wide branch.
    val ratio = width.toFloat() / height
    if (ratio > 5f / 7) {
        //宽图（横图）
        coverImage.layoutParams.height = coverImage.layoutParams.width
        // At ratio 2 or more the inner image keeps full width and half height, so a 1000-wide
        // frame gives 1000x500.
        if (ratio >= 2f) {
            coverRealImage.layoutParams.height = coverImage.layoutParams.height / 2
            coverRealImage.layoutParams.width = coverImage.layoutParams.width
        } else {
            coverRealImage.layoutParams.width = coverImage.layoutParams.width
            coverRealImage.layoutParams.height = coverImage.layoutParams.height
            isFill = false
        }
    } else {
        //窄图（竖图）
        coverImage.layoutParams.height = coverImage.layoutParams.width * 7 / 5
        if (ratio <= 1f / 2) {
            // At ratio 1/2 or less the width is frame height times ratio, truncated, so 0.4 in a
            // 700-high frame gives 280.
            coverRealImage.layoutParams.width = (coverImage.layoutParams.height * ratio).toInt()
            coverRealImage.layoutParams.height = coverImage.layoutParams.height
        } else {
            coverRealImage.layoutParams.width = coverImage.layoutParams.width
            coverRealImage.layoutParams.height = coverImage.layoutParams.height
            isFill = false
        }
    }
    coverRealImage.visibility = View.VISIBLE
    return isFill
}
}
