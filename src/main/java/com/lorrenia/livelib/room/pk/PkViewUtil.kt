/*
 * Computes the on-screen rectangle of the PK small window for audiences and for anchors. The
 * audience version scales a 368 by 640 reference layout to the video size, and shifts the top up
 * when the video's height-to-width ratio is below that layout's. The anchor version takes fixed
 * fractions of the display height. Both rectangles start at x 0 and span the full width, so only
 * their top and bottom are computed.
 */
package com.lorrenia.livelib.room.pk

import android.content.Context
import android.graphics.Rect
import com.lorrenia.framework.utils.LogUtils

object PkViewUtil {
    fun calcAudienceWindowRect(videoWidth: Int, videoHeight: Int): Rect {
        val curWidth = videoWidth
        val curHeight = videoHeight

        val curRatio = curHeight / curWidth.toFloat()

        val targetRatio = 640f / 368f
        val targetWidth = 368f
        val targetHeight = 640f

        val topY: Int
        val bottomY: Int
        val leftX: Int
        val rightX: Int

        val resultRect: Rect

        // Ratios exactly equal to 640/368 go to the else branch.
        if (curRatio < targetRatio) {
            // 上下裁剪
            // 计算预期的高度
            val targetSpHeight = curWidth * targetHeight / targetWidth

            val offsetHeight = (targetSpHeight - curHeight) / 2

            // 小窗域基准
            val globalWidth = 368f
            val ratio = curWidth / globalWidth
            val smallWidth = (182f * ratio).toInt()
            val smallHeight = (253f * ratio).toInt()
            val smallTop = (95f * ratio).toInt()

            // PK区域小视频框位置处理
            leftX = 0
            // Example: a 736 by 1080 video has a ratio of about 1.47, below 1.74. The expected
            // height is 1280, the offset 100 and the scale 2, so the small height is 506 and the
            // top 190, giving Rect(0, 90, 736, 596).
            topY = smallTop - offsetHeight.toInt()
            rightX = curWidth
            bottomY = topY + smallHeight

            LogUtils.warn("PkViewUtil", "setAudiencePkVideoRootView expectedHeight:$targetSpHeight," +
                    "heightOffset:$offsetHeight," +
                    "ratio:$ratio," +
                    "smallWindowWidth:$smallWidth," +
                    "smallWindowHeight:$smallHeight," +
                    "topPos:$topY")

            resultRect = Rect(leftX, topY, rightX, bottomY)
        } else {
            // 左右裁剪
            // 展示区域调整
            val targetSpWidth = curHeight * targetWidth / targetHeight

            val offsetWidth = (targetSpWidth - curWidth) / 2

            // 小窗域基准
            val globalHeight = 640f
            val ratio = curHeight / globalHeight
            val smallWidth = (182f * ratio).toInt()
            val smallHeight = (253f * ratio).toInt()
            val smallTop = (95f * ratio).toInt()

            // PK区域小视频框位置处理
            leftX = 0
            // Example: a 368 by 1280 video scales by 2, so a top of 190 and a height of 506 give
            // Rect(0, 190, 368, 696), with no offset applied to the top.
            topY = smallTop
            rightX = curWidth
            bottomY = topY + smallHeight

            LogUtils.warn("PkViewUtil", "setAudiencePkVideoRootView expectedWidth:$targetSpWidth," +
                    "widthOffset:$offsetWidth," +
                    "ratio:$ratio," +
                    "smallWindowWidth:$smallWidth," +
                    "smallWindowHeight:$smallHeight," +
                    "topPos:$topY")

            resultRect = Rect(leftX, topY, rightX, bottomY)
        }
        return resultRect
    }

    fun calcAnchorWindowRect(context: Context): Rect {
        // Reads display metrics from the application resources, so any Context yields the same
        // size.
        val applicationContext = context.applicationContext
        val swidth = applicationContext.resources.displayMetrics.widthPixels
        val sheight = applicationContext.resources.displayMetrics.heightPixels
        // Example: on a display 1000 pixels high, the height is 395 and the top 137, giving
        // Rect(0, 137, width, 532).
        val smallHeight = (sheight * 0.3953125f).toInt()
        val smallTop = (sheight * 0.1375f).toInt()

        LogUtils.warn("PkViewUtil", "setAnchorPkVideoRootView fullWindowWidth:$swidth," +
                "fullWindowHeight:$sheight," +
                "smallWindowWidth:${(swidth * 0.49456522f).toInt()}," +
                "smallWindowHeight:$smallHeight," +
                "topPos:$smallTop")

        // PK区域小视频框位置处理
        val leftX = 0
        val topY = smallTop
        val rightX = swidth
        val bottomY = topY + smallHeight

        return Rect(leftX, topY, rightX, bottomY)
    }
}
