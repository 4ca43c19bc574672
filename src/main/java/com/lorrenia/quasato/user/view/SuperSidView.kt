/*
 * Shows a numeric ID as text painted with a vertical two-color gradient over a nine-patch
 * background fetched by URL. bindSid sets the text and gradient at once, then starts an
 * asynchronous bitmap load. A counter discards results from earlier calls, so only the most recent
 * bind sets the background.
 */
package com.lorrenia.quasato.user.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.utils.ninepatch.NinePatchUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.user.model.SuperSidModel

class SuperSidView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Incremented on each bind; every load captures its value and applies its result only if that
     * value is still current.
     */
    private var loadToken = 0
    init {
        setTextAppearance(context, com.lorrenia.quasato.user.R.style.default_super_sid)
    }
    fun bindSid(sid: Long, model: SuperSidModel) {
        this.text = sid.toString()
        // If either color string fails to parse, both colors fall back to the fixed pair.
        val textColor = try {
            intArrayOf(Color.parseColor(model.textColorStart), Color.parseColor(model.textColorEnd))
        } catch (e: Exception) {
            e.printStackTrace()
            intArrayOf(Color.parseColor("#FFF3F5EC"), Color.parseColor("#FFFFC952"))

        }
        // The gradient runs from the top down one text size; CLAMP keeps the end color beyond that
        // height.
        val shader = LinearGradient(0f, 0f, 0f, paint.textSize, textColor, null, Shader.TileMode.CLAMP)
        paint.shader = shader
        val headerUrl = if (ResourceUtils.isLayoutRtl()) model.backgroundRtL else model.background
        val token = ++loadToken
        // Asks for an ARGB_8888 bitmap with hardware config disallowed, so its pixels can be read
        // when the nine-patch drawable is built.
        GlideSdk.with(context).asBitmap().load(headerUrl).format(DecodeFormat.PREFER_ARGB_8888).disallowHardwareConfig().into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                if (token != loadToken) return
                // A density of 480 (160 × 3) makes the bitmap scale as an xxhdpi image.
                resource.density = 160 * 3
                this@SuperSidView.background = NinePatchUtils.createDrawable(
                        context,
                        resource,
                        null)
            }
        })
    }



    companion object
}
