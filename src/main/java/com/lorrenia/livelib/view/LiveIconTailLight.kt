/*
 * Builds a tail-light item that shows a single icon loaded through Glide from a stored URL. An
 * explicit size is applied only when both width and height have been set to positive values.
 */
package com.lorrenia.livelib.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.livelib.R
import com.lorrenia.quasato.general.view.taillight.item.TailLightItem

class LiveIconTailLight : TailLightItem() {

    private var iconUrl: String? = ""

    /**
     * WRAP_CONTENT is negative, so these defaults fail the positive check in createView.
     */
    private var width: Int = ViewGroup.LayoutParams.WRAP_CONTENT

    private var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT

    fun setIconUrl(url: String?) {
        iconUrl = url
    }

    fun setWidth(width: Int) {
        this.width = width
    }

    fun setHeight(height: Int) {
        this.height = height
    }

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = inflater.inflate(R.layout.live_feed_icon_tail_light, parent, false)
        val ivIcon = view.findViewById<ImageView>(R.id.iv_live_icon)
        var lp = ivIcon.layoutParams
        // Both sizes must be positive. For example, width 40 with height 0 leaves the layout's own
        // sizes untouched.
        if (width > 0 && height > 0) {
            // Generic LayoutParams are created only when the inflated icon has none.
            if (lp == null) {
                lp = ViewGroup.LayoutParams(width, height)
            }

            lp.width = width
            lp.height = height
            ivIcon.layoutParams = lp
        }
        GlideSdk.getRequestManager(ivIcon.context)
                .load(iconUrl)
                .into(ivIcon)
        return view
    }
}
