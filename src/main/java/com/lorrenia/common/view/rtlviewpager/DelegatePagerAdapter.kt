/*
 * Forwards every PagerAdapter call to a wrapped adapter so a subclass can change just the calls it
 * needs. Change notices run in a loop: notifyDataSetChanged on the wrapper goes to the delegate,
 * the delegate's observers include DelegateDataObserver, and that calls notifyDataChanged to run
 * PagerAdapter's own notification on the wrapper. Observers registered on the wrapper are placed
 * on the delegate instead.
 */
package com.lorrenia.common.view.rtlviewpager

import android.database.DataSetObserver
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import java.lang.ref.WeakReference

/**
 * 代理 PagerAdapter
 *
 * 通过代理实现拓展
 */
@Suppress("DEPRECATION")
open class DelegatePagerAdapter(val delegate: PagerAdapter) : PagerAdapter() {

    /**
     * 继承 DataSetObserver 主要是为了获取到 delegate 的更新
     */
    private class DelegateDataObserver(
        owner: DelegatePagerAdapter,
        private val source: PagerAdapter
    ) : DataSetObserver() {
        /**
         * The owner is held weakly so the delegate's observer list does not keep the wrapper
         * alive; once it is collected, the next change unregisters this observer from source.
         */
        private val ownerRef = WeakReference(owner)

        override fun onInvalidated() {
            // Invalidation is handled the same as a change.
            onChanged()
        }

        override fun onChanged() {
            val owner = ownerRef.get()
            if (owner != null) {
                owner.notifyDataChanged()
            } else {
                source.unregisterDataSetObserver(this)
            }
        }
    }

    /**
     * 设置代理 Observer 以获取数据变更
     */
    init {
        // Registered once per wrapper, at construction.
        delegate.registerDataSetObserver(DelegateDataObserver(this, delegate))
    }

    override fun getCount(): Int {
        return delegate.count
    }

    override fun startUpdate(container: ViewGroup) {
        delegate.startUpdate(container)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return delegate.instantiateItem(container, position)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        try {
            // Positions outside 0 until count are skipped, e.g. position 3 with count 3, and any
            // exception from the delegate is swallowed so it does not reach the caller.
            if (position < count && position >= 0) {
                delegate.destroyItem(container, position, obj)
            }
        } catch (e: Exception) {
            // 忽略 delegate 销毁条目时的异常
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        delegate.setPrimaryItem(container, position, obj)
    }

    override fun finishUpdate(container: ViewGroup) {
        delegate.finishUpdate(container)
    }

    override fun startUpdate(container: View) {
        delegate.startUpdate(container)
    }

    override fun instantiateItem(container: View, position: Int): Any {
        return delegate.instantiateItem(container, position)
    }

    override fun destroyItem(container: View, position: Int, obj: Any) {
        delegate.destroyItem(container, position, obj)
    }

    override fun setPrimaryItem(container: View, position: Int, obj: Any) {
        delegate.setPrimaryItem(container, position, obj)
    }

    override fun finishUpdate(container: View) {
        delegate.finishUpdate(container)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return delegate.isViewFromObject(view, obj)
    }

    override fun saveState(): Parcelable? {
        return delegate.saveState()
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        delegate.restoreState(state, loader)
    }

    override fun getItemPosition(obj: Any): Int {
        return delegate.getItemPosition(obj)
    }

    override fun notifyDataSetChanged() {
        // Goes to the delegate rather than super; the notice comes back to this wrapper through
        // DelegateDataObserver.
        delegate.notifyDataSetChanged()
    }

    fun notifyDataChanged() {
        // Calling this directly notifies only what is attached to the wrapper itself, not the
        // delegate's observers.
        super.notifyDataSetChanged()
    }

    override fun registerDataSetObserver(observer: DataSetObserver) {
        // The observer ends up on the delegate's list, so it hears the delegate's changes
        // directly.
        delegate.registerDataSetObserver(observer)
    }


    override fun unregisterDataSetObserver(observer: DataSetObserver) {
        delegate.unregisterDataSetObserver(observer)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return delegate.getPageTitle(position);
    }

    override fun getPageWidth(position: Int): Float {
        return delegate.getPageWidth(position);
    }

}
