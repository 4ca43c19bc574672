/*
 * Supplies DittoItemView pages to a LoopViewPager from a fixed list of beans. A new view is built
 * for every position, and convertView is never reused.
 */
package com.quasato.lorrenia.capturelib.ditto

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.lorrenia.quasato.general.view.loopviewpager.LoopPagerAdapter

class DittoPagerAdapter(context: Context, private val data: ArrayList<DittoBean>): LoopPagerAdapter() {

    private val context: Context
    init {
        this.context = context
    }

    override fun getCount(): Int {
        return data.size
    }
    
    override fun createView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val view = DittoItemView(context = context)
        // Wraps positions past the end back into the list; for example, position 4 with 3 beans
        // shows index 1.
        val item = data.get(position % data.size)
        view.setData(item)
        // The tag stores the raw position passed in, not the wrapped list index.
        view.setTag(position)
        view.isClickable = true
        return view
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged
        // instead of keeping the existing views.
        return PagerAdapter.POSITION_NONE
    }

}
