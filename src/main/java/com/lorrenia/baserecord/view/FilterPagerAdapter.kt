/*
 * Supplies a looping pager with one blank, full-size, clickable View for each entry in filterList;
 * the pages show nothing, so they only give the pager one swipeable position per filter.
 */
package com.lorrenia.baserecord.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lorrenia.quasato.general.view.loopviewpager.LoopPagerAdapter
import com.lorrenia.quasato.video.model.RecordFilterBean

class FilterPagerAdapter(private val context: Context?, private val filterList: List<RecordFilterBean>) : LoopPagerAdapter() {
    override fun getCount(): Int {
        return filterList.size
    }

    override fun createView(position: Int, convertView: View?, container: ViewGroup?): View? {
        val view = View(context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.isClickable = true
        return view
    }
}
