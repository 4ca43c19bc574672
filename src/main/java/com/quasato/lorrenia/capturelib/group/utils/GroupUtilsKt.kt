/*
 * Sizes a ViewPager so a 9:16 centre page shows with its neighbours peeking in at both sides, and
 * checks whether the device meets score, API-level and performance thresholds before a feature is
 * offered.
 */
package com.quasato.lorrenia.capturelib.group.utils

import android.os.Build
import androidx.viewpager.widget.ViewPager
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.device.DevicePerformance
import com.lorrenia.framework.utils.extensions.setHeight
import com.lorrenia.stvideosdk.core.STVideoSDKEngine

/**
 * Worked example for a 1080 px screen: the page margin is 86 px and the side padding is 216 px on
 * each side, leaving a 648 px visible page (0.6 of the width). The height is 648 / 0.5625 = 1152
 * px, which is set on the pager and returned.
 */
fun ViewPager.groupViewpagerInit(): Int {
    val width = DeviceUtils2.getScreenWidth()
    val pageViewMargin: Float = width * 0.080000006f
    val margin: Float = width * 0.120000005f + pageViewMargin

    setPadding(margin.toInt(), 0, margin.toInt(), 0)
    pageMargin = pageViewMargin.toInt()

    val groupWidth = (width * 0.6f)
    val groupHeight = groupWidth / 0.5625f

    setHeight(groupHeight.toInt())
    LogUtils.d("groupViewpagerInit---->pageViewMargin:${DimenUtils.pxToDp(pageViewMargin)}--->margin:${DimenUtils.pxToDp(margin)}--->widthDp:${DimenUtils.pxToDp(groupWidth)}" +
            "----->heightDp:${DimenUtils.pxToDp(groupHeight)}")
    return groupHeight.toInt()
}

fun meetsDeviceScore(sScoreMin3: String?): Boolean {
    val sdkEngine = STVideoSDKEngine.getInstance()
    val deviceScore = sdkEngine.deviceScore.toFloat()
    // A null or non-numeric threshold falls back to Float.MIN_VALUE, the smallest positive float,
    // so any positive device score passes.
    val compareScore = sScoreMin3?.toFloatOrNull() ?: Float.MIN_VALUE
    return deviceScore >= compareScore
}

/**
 * Both conditions must hold, and && short-circuits, so the performance level is only queried on
 * API 23 (M) or higher.
 */
fun isDeviceSupported(): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && DevicePerformance.getPerformanceLevel(App.INSTANCE) >= 2014
