/*
 * Maps animation progress through a cubic Bézier curve from (0,0) to (1,1), using the
 * constructor's two inner control points. For each input it steps through 4096 evenly spaced curve
 * parameters and takes the first one whose x reaches the input. It returns that parameter's y and
 * keeps the hit index, so the next, larger input resumes the scan from there.
 */
package com.lorrenia.live.module.gift.resource

import android.graphics.PointF
import android.view.animation.Interpolator

class CubicBezierInterpolator : Interpolator {
    private val startPoint = PointF()
    private val endPoint = PointF()

    constructor(x1: Float, y1: Float, x2: Float, y2: Float) {
        startPoint.x = x1
        startPoint.y = y1
        endPoint.x = x2
        endPoint.y = y2
    }

    private val sampleCount = 4096
    private var cachedIndex = 0
    override fun getInterpolation(input: Float): Float {
        var xSample = input
        var i = cachedIndex
        // 从上次命中的采样点开始，查找 x 不小于输入值的参数 t
        while (i < sampleCount) {
            xSample = i * 1f / sampleCount
            val interpolatedX =
                bezierValue(xSample, 0f, startPoint.x, endPoint.x, 1f)
            if (interpolatedX >= input) {
                cachedIndex = i
                break
            }
            i++
        }
        var ySample = bezierValue(xSample, 0f, startPoint.y, endPoint.y, 1f)
        // Near the end the output snaps to 1, and the next call scans from index 0 again.
        if (ySample > 0.999) {
            ySample = 1f
            cachedIndex = 0
        }
        return ySample
    }

    private fun bezierValue(b: Float, c1: Float, c2: Float, c3: Float, ease: Float): Float {
        val t = b
        val d = c1
        val b = c2
        val c = c3
        val u = 1 - t
        val tt = t * t
        val uu = u * u
        return uu * u * d + uu * 3f * t * b + u * 3f * tt * c + tt * t * ease
    }
}
