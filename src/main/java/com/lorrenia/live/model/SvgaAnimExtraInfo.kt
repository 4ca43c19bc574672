/*
 * Holds a bitmap, a name and an icon URL, and builds from the bitmap and name an SVGADynamicEntity
 * that fills an image key and a text key of an SVGA animation. isValid and svgaDynamicEntity check
 * different things: the entity is still built when the name is empty.
 */
package com.lorrenia.live.model

import android.graphics.Bitmap
import android.text.TextPaint
import com.opensource.svgaplayer.SVGADynamicEntity

/**
 * svga 动画里额外请求过来的信息
 */
class SvgaAnimExtraInfo {

    @JvmField
    var icon: Bitmap? = null
    @JvmField
    var name: String? = null
    @JvmField
    var iconUrl: String? = null

    /**
     * iconUrl plays no part in this check.
     */
    val isValid: Boolean
        get() = icon != null && name != null && name!!.isNotEmpty()

    val svgaDynamicEntity: SVGADynamicEntity?
        get() {
            val iconBitmap = icon
            val nickName = name
            if (iconBitmap == null || nickName == null) return null
            val dynamicItem = SVGADynamicEntity()
            dynamicItem.setDynamicImage(iconBitmap, SVGA_KEY_ICON)
            var nickNameResult: String = nickName
            val textPaint = TextPaint()
            // The name is drawn in bold white at text size 35.
            textPaint.textSize = 35f
            textPaint.isFakeBoldText = true
            textPaint.setARGB(255, 255, 255, 255)
            // Names longer than 17 characters become the first 16 plus "...", so a 20-character
            // name shows as 19 characters, while a 17-character name stays whole.
            if (nickNameResult.length > 17) {
                nickNameResult = nickNameResult.substring(0, 16) + "..."
            }
            dynamicItem.setDynamicText(nickNameResult, textPaint, SVGA_KEY_NAME)
            return dynamicItem
        }

    companion object {

        private var SVGA_KEY_ICON = "img_98"
        private var SVGA_KEY_NAME = "img_93"
    }

}
