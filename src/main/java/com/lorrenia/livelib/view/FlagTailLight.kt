/*
 * Builds a tail-light item from a background view, an icon and a title. The setters only store the
 * title, colors and icon URL, and createView reads them when it inflates the layout, so they must
 * be set first. The gradient goes on its own background view rather than on the title, and the
 * icon is loaded through Glide into the inflated ImageView.
 */
package com.lorrenia.livelib.view

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.livelib.R
import com.lorrenia.quasato.general.view.taillight.item.TailLightItem

class FlagTailLight : TailLightItem() {

    private var title: String? = ""

    private var colors: Array<String>? = null

    private var iconUrl: String? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setColors(colors: Array<String>?) {
        this.colors = colors
    }

    fun setIconUrl(url: String?) {
        iconUrl = url
    }

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = inflater.inflate(R.layout.live_flag_tail_light, parent, false)
        val bgView = view.findViewById<View>(R.id.live_flag_bg)
        val ivIcon = view.findViewById<ImageView>(R.id.live_flag_icon)
        val titleView = view.findViewById<TextView>(R.id.live_flag_title)

        // With null colors the background view keeps the layout's own background.
        colors?.let {
            bgView.background = createBackground(it)
        }
        titleView.text = title
        // The icon loads asynchronously, after the view has been returned.
        GlideSdk.getRequestManager(ivIcon.context)
                .load(iconUrl)
                .into(ivIcon)
        return view
    }

    /**
     * Fewer than two entries give an empty BitmapDrawable, and extra entries are ignored. An empty
     * entry takes the default flag color resource for its end. A non-empty entry that
     * Color.parseColor cannot read throws, with no catch here. For example, ["#00FF00", ""] gives
     * a green start and the default end color.
     */
    private fun createBackground(colors: Array<String>): Drawable {
        if (colors.size < 2) {
            return BitmapDrawable()
        }

        val iColors = IntArray(2).apply {
            this[0] = if (TextUtils.isEmpty(colors[0])) ResourceUtils.getColor2(R.color.live_feed_default_flag_start_bg) else Color.parseColor(colors[0])
            this[1] = if (TextUtils.isEmpty(colors[1])) ResourceUtils.getColor2(R.color.live_feed_default_flag_end_bg) else Color.parseColor(colors[1])
        }

        return GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, iColors).apply {
            shape = GradientDrawable.RECTANGLE
            // A 9dp radius converted to pixels rounds all four corners.
            cornerRadius = DimenUtils.dpToPx(9f).toFloat()
        }
    }
}
