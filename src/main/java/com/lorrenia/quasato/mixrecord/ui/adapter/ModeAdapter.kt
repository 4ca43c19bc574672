/*
 * Gallery adapter that shows each mode name as a single-line TextView, with the initially selected
 * name bold in white and the others normal in translucent white. A click is reported through
 * OnModeClickListener as the index of the clicked text in modes.
 */
package com.lorrenia.quasato.mixrecord.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.baserecord.view.viewpagergallery.adapter.GalleryPagerAdapter as GalleryAdapter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

internal class ModeAdapter(private val context: Context, val modes: Array<String>?, selectedIndex: Int = 0, val listener: OnModeClickListener? = null) : GalleryAdapter() {

    interface OnModeClickListener {
        fun onModeClick(index: Int)
    }

    private var selectedIndex = selectedIndex

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses convertView when one is given, otherwise inflates the item layout; the layout's
        // root must be a TextView or the cast fails.
        val view = convertView as TextView?
                ?: LayoutInflater.from(context).inflate(R.layout.capturelib_view_record_mode_display_item, parent, false) as TextView

        view.maxLines = 1
        view.text = modes?.get(position)
        if (position == selectedIndex) {
            view.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            view.setTextColor(ResourceUtils.getColor2(R.color.white))
            // the initial selection is highlighted only on its first bind
            selectedIndex = -1
        } else {
            view.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            view.setTextColor(ResourceUtils.getColor2(R.color.white_70))
        }

        view.tag = position
        view.setOnClickListener {
            // report the position of the clicked text in modes, -1 if it is not there
            modes?.let {
                var index = -1
                for ((loop, element) in it.withIndex()) {
                    // Matching is by text, so with duplicate names the first occurrence wins: for
                    // modes [A, B, A], clicking the third item reports 0.
                    if (element == view.text.toString()) {
                        index = loop
                        break
                    }
                }
                listener?.onModeClick(index)
            }
        }
        return view
    }

    override fun getCount(): Int {
        // A null modes array means zero items.
        return modes?.size ?: 0
    }
}
