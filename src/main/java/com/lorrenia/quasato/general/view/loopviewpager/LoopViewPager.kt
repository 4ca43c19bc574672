package com.lorrenia.quasato.general.view.loopviewpager

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that pages round and round a LoopPagerAdapter's real pages: it shows them at
 * LOOP_PAGES times their count of positions, starting in the middle, and hands the position on to
 * the adapter. Other adapters page as in a plain ViewPager. Paging by touch can be switched off.
 */
open class LoopViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var pagingEnabled = true

    fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = pagingEnabled && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = pagingEnabled && super.onTouchEvent(ev)

    override fun setAdapter(adapter: PagerAdapter?) {
        (this.adapter as? LoopWrapper)?.release()
        if (adapter is LoopPagerAdapter) {
            val wrapper = LoopWrapper(adapter)
            super.setAdapter(wrapper)
            if (adapter.isLoopEnabled && adapter.realCount > 1) {
                setCurrentItem(wrapper.count / 2 - (wrapper.count / 2) % adapter.realCount, false)
            }
        } else {
            super.setAdapter(adapter)
        }
    }

    private class LoopWrapper(private val adapter: LoopPagerAdapter) : PagerAdapter() {

        private val observer = object : DataSetObserver() {
            override fun onChanged() {
                notifyDataSetChanged()
            }
        }

        init {
            adapter.registerDataSetObserver(observer)
        }

        fun release() = adapter.unregisterDataSetObserver(observer)

        override fun getCount(): Int {
            val real = adapter.realCount
            return if (adapter.isLoopEnabled && real > 1) real * LOOP_PAGES else real
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any = adapter.instantiateItem(container, position)

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = adapter.destroyItem(container, position, obj)

        override fun isViewFromObject(view: View, obj: Any): Boolean = adapter.isViewFromObject(view, obj)

        override fun getItemPosition(obj: Any): Int = adapter.getItemPosition(obj)
    }

    companion object {
        private const val LOOP_PAGES = 1000
    }
}
