/*
 * Turns each position-taking PagerAdapter call around in a right-to-left layout, mapping position
 * p to count - p - 1 before passing it to DelegatePagerAdapter, so the pager's internal order runs
 * opposite to the wrapped adapter's. The layout direction is read anew on every call. Calls
 * without a position, such as count and isViewFromObject, pass through unchanged.
 */
package com.lorrenia.common.view.rtlviewpager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.lorrenia.framework.utils.ResourceUtils

/**
 * 在 RTL 布局下，实现反转的 ViewPagerAdapter
 */
class RtlPagerAdapter(adapter: PagerAdapter) : DelegatePagerAdapter(adapter) {
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Example: with count 4, internal position 0 destroys wrapped item 3; the bounds check in
        // DelegatePagerAdapter then applies to the mirrored position.
        super.destroyItem(container, if (ResourceUtils.isLayoutRtl()) count - position - 1 else position, obj)
    }

    override fun destroyItem(container: View, position: Int, obj: Any) {
        super.destroyItem(container, if (ResourceUtils.isLayoutRtl()) count - position - 1 else position, obj)
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_UNCHANGED(-1) 与 POSITION_NONE(-2) 在 RTL 下都返回 POSITION_NONE
        var index = super.getItemPosition(obj)
        if (ResourceUtils.isLayoutRtl()) {
            index = if (index == -1 || index == -2) -2 else {
                // A real index is mirrored like a position, e.g. index 0 of 4 becomes 3.
                count - index - 1
            }
        }
        return index
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return super.getPageTitle(if (ResourceUtils.isLayoutRtl()) count - position - 1 else position)
    }

    override fun getPageWidth(position: Int): Float {
        // Mirrored so each internal slot reports the width of the wrapped page it actually shows.
        return super.getPageWidth(if (ResourceUtils.isLayoutRtl()) count - position - 1 else position)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, if (ResourceUtils.isLayoutRtl()) count - position - 1 else position)
    }

    override fun instantiateItem(container: View, position: Int): Any {
        return super.instantiateItem(container, if (ResourceUtils.isLayoutRtl()) count - position - 1 else position)
    }

    override fun setPrimaryItem(container: View, position: Int, obj: Any) {
        super.setPrimaryItem(container, if (ResourceUtils.isLayoutRtl()) count - position - 1 else position, obj)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, if (ResourceUtils.isLayoutRtl()) count - position - 1 else position, obj)
    }

}
