/*
 * Builds a tail-light item made of an icon and a title, with a left-to-right gradient behind the
 * title. The setters only store the title, colors and icon URL, and createView reads them when it
 * inflates the layout. The background's corners are rounded on one side only, and the side is
 * chosen by the layout direction.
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

class PkTailLight : TailLightItem() {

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
        val view = inflater.inflate(R.layout.live_feed_pk_tail_light, parent, false)
        val ivIcon = view.findViewById<ImageView>(R.id.live_pk_icon)
        val titleView = view.findViewById<TextView>(R.id.live_pk_title)
        // With null colors the title keeps the layout's own background.
        colors?.let {
            titleView.background = createBackground(it)
        }
        titleView.text = title
        GlideSdk.getRequestManager(ivIcon.context)
                .load(iconUrl)
                .into(ivIcon)
        return view
    }

    /**
     * Fewer than two entries give an empty BitmapDrawable, and extra entries are ignored. An empty
     * entry takes the default PK color resource for its end, and a non-empty entry is parsed with
     * Color.parseColor, which throws on a bad format and is not caught here.
     */
    private fun createBackground(colors: Array<String>): Drawable {
        if (colors.size < 2) {
            return BitmapDrawable()
        }

        val iColors = IntArray(2).apply {
            this[0] = if (TextUtils.isEmpty(colors[0])) ResourceUtils.getColor2(R.color.live_feed_default_pk_start_bg) else Color.parseColor(colors[0])
            this[1] = if (TextUtils.isEmpty(colors[1])) ResourceUtils.getColor2(R.color.live_feed_default_pk_end_bg) else Color.parseColor(colors[1])
        }

        return GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, iColors).apply {
            shape = GradientDrawable.RECTANGLE

            // Round the left corners in RTL layouts, the right corners otherwise
            var toLeftTop = DimenUtils.dpToPx(9f).toFloat()
            var toRightBottom = 0f
            // The also-swap works in three steps. It reads the old toRightBottom (0), then sets
            // toRightBottom to the old toLeftTop (9dp in px), then stores 0 into toLeftTop. So in
            // LTR the values become 0 and 9dp.
            if (!ResourceUtils.isLayoutRtl()) {
                toLeftTop = toRightBottom.also {
                    toRightBottom = toLeftTop
                }
            }
            // cornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. toLeftTop therefore sets both left corners and toRightBottom both right
            // corners. In LTR the left corners are 0 and the right corners are 9dp.
            cornerRadii = floatArrayOf(toLeftTop, toLeftTop, toRightBottom, toRightBottom, toRightBottom, toRightBottom, toLeftTop, toLeftTop)
        }
    }
}
