/*
 * Pager-gallery adapter that shows each record-mode name as a TextView and reports a click as the
 * index of the clicked text in items; a null items array yields zero pages.
 */
package com.quasato.lorrenia.capturelib.capture.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.baserecord.view.viewpagergallery.adapter.GalleryPagerAdapter as GalleryAdapter

class RecordModeAdapter(private val context: Context, val items: Array<String>?, private val selectedIndex: Int = 0, val listener: OnItemSelectedListener? = null) : GalleryAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses the recycled view when one is passed, otherwise inflates the item layout, whose
        // root must be a TextView for the cast to hold.
        val textView = convertView as TextView?
                ?: LayoutInflater.from(context).inflate(R.layout.capturelib_view_record_mode_display_item, parent, false) as TextView
        textView.apply {
            text = items?.get(position)
            tag = position
            setOnClickListener {
                // The lookup goes by text rather than the stored tag, so with items A, B, A a
                // click on the third page reports 0, the first match.
                items?.let { list ->
                    // position of the clicked mode, -1 when its text is not in the list
                    val index = list.indexOfFirst { item -> item == text.toString() }
                    this@RecordModeAdapter.listener?.onItemSelected(index)
                }
            }
        }
        return textView
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }
}
