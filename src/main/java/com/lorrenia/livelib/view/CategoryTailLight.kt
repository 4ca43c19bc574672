/*
 * Builds a tail-light item that shows a category label on a rounded left-to-right gradient. The
 * setters only store text and colors, and createView reads them when it inflates the layout, so
 * they must be set before the view is created.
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
import android.widget.TextView
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.livelib.R
import com.lorrenia.quasato.general.view.taillight.item.TailLightItem

class CategoryTailLight : TailLightItem() {

    private var text: String? = ""

    private var colors: Array<String>? = null

    fun setColors(colors: Array<String>?) {
        this.colors = colors
    }

    fun setText(text: String?) {
        this.text = text
    }

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = inflater.inflate(R.layout.live_cagtegory_tail_light, parent, false)
        val tvCategory = view.findViewById<TextView>(R.id.tv_live_category)
        // With null colors no background is assigned, and whatever the layout defines stays.
        colors?.let {
            tvCategory.background = createBackground(it)
        }
        tvCategory.text = text
        return view
    }

    /**
     * Fewer than two entries give an empty BitmapDrawable, and entries past index 1 are ignored.
     * An empty entry falls back to a default color resource, and a non-empty one goes to
     * Color.parseColor, which throws IllegalArgumentException on an unknown format and is not
     * caught here. For example, ["", "#FF0000"] gives the default start color and a red end.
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
            // A 9dp radius converted to pixels rounds all four corners equally.
            cornerRadius = DimenUtils.dpToPx(9f).toFloat()
        }
    }
}
