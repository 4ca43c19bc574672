/*
 * Shows one DittoBean as a cover image inside an aspect-ratio frame, and inflates its own layout
 * when it is built. setData loads the video's cover, center-cropped, using a flat color as both
 * placeholder and error image. It sizes the inner frame from the video's width and height when
 * they give a usable ratio. A bean without a video leaves the view as it is.
 */
package com.quasato.lorrenia.capturelib.ditto

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.extensions.find
import com.lorrenia.glidesdk.GlideSdk

class DittoItemView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr) {

    private val ivCover: ImageView by find(R.id.iv_cover)

    private val lytInner: AspectRatioFrameLayout by find(R.id.lyt_inner)

    init {
        // Attached to this FrameLayout, so the find-delegated child views live directly under it.
        LayoutInflater.from(context).inflate(R.layout.capturelib_view_ditto_fake, this, true)
    }

    fun setData(data: DittoBean) {
        data.video?.let {
            GlideSdk.with(ivCover).load(it.coverUrl)
                    .placeholder(R.color.capturelib_ditto_error_color)
                    .error(R.color.capturelib_ditto_error_color)
                    .transform(CenterCrop())
                    .into(ivCover)

            // Missing dimensions fall back to 0, so a 0 height yields NaN or Infinity and a 0
            // width yields 0; only a positive finite ratio passes the check below.
            val width = it.width?.toFloat() ?: 0f
            val height = it.height?.toFloat() ?: 0f
            // For example, 720 wide by 1280 high gives 0.5625, a portrait frame.
            val ratio = width / height
            // When the check fails, setAspectRatio is not called and the frame keeps whatever
            // ratio it already had.
            if (ratio.isFinite() && ratio > 0) {
                lytInner.setAspectRatio(ratio)
            }
        }
    }


}
