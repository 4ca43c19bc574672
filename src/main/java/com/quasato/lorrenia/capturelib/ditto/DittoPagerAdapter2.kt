/*
 * Supplies pages to a looping pager by building a fresh DittoView for each position, bound to the
 * list item at that position modulo the list size.
 */
package com.quasato.lorrenia.capturelib.ditto

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lorrenia.quasato.general.view.loopviewpager.LoopPagerAdapter

/**
 * TwitterDitto预览适配器
 * [data] 预览数据
 * */
internal class DittoPagerAdapter2(
        private val context: Context,
        private val data: ArrayList<DittoBean>) : LoopPagerAdapter() {

    override fun createView(position: Int, convertView: View?, container: ViewGroup?): View {
        return DittoView(context).also {
            // The modulo maps any pager position onto the list; for example, position 5 with 3
            // items binds item 2.
            it.bind(data[position % data.size], position)
            it.tag = position
            it.isClickable = true
        }
    }

    override fun getCount(): Int = data.size

    /**
     * An empty list returns 0 here instead of taking a modulo by zero.
     */
    override fun toRealPosition(position: Int): Int = if (count == 0) 0 else position % realCount

    /**
     * 数据刷新时重建所有页面
     * */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
