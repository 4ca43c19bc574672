/*
 * Binds a TabCategoryBean to a tab row and sends the row's gestures to the TabEditListener as the
 * labels DEL, SORT and SELECT. Delete and sort handles show while the shared edit flag or the
 * bean's own isEditing is on, and stay hidden for pinned tabs; the add view is always hidden. A
 * long press on the name puts one unpinned bean into its own edit state without turning on global
 * edit mode.
 */
package com.lorrenia.quasato.trend.tabchannel

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.lorrenia.quasato.R

class TabCategoryBinder(val mItemClickListener: TabCategoryViewHolder.TabEditListener) : com.quavarex.lego.e<TabCategoryViewHolder, TabCategoryBean>() {

    override fun f(holder: TabCategoryViewHolder, model: TabCategoryBean) {
        holder.nameView?.text = model.name
        holder.category = model
        holder.deleteView?.setOnClickListener { mItemClickListener.onItemAction("DEL", holder) }
        holder.addView?.visibility = View.GONE
        // Handles show in global edit mode or for an item in edit state, never for locked tabs
        holder.deleteView?.visibility = if (TabCategoryViewHolder.isEditing || holder.category?.isEditing == true) if (holder.category?.isPinned == true) View.GONE else View.VISIBLE else View.GONE
        holder.sortView?.visibility = if (TabCategoryViewHolder.isEditing || holder.category?.isEditing == true) if (holder.category?.isPinned == true) View.GONE else View.VISIBLE else View.GONE
        // SORT is sent on the first touch of the handle so the drag starts at once; returning
        // false leaves the touch event unconsumed.
        holder.sortView?.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                mItemClickListener.onItemAction("SORT", holder)
            }
            false
        }
        holder.nameView?.setOnLongClickListener { enterDragMode(holder) }

        holder.nameView?.setOnClickListener { mItemClickListener.onItemAction("SELECT", holder) }
    }

    /**
     * attachToRoot is false because the RecyclerView adds the row view itself.
     */
    override fun f(parent: ViewGroup): TabCategoryViewHolder =
            TabCategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_tab_category, parent, false))

    /**
     * Acts only outside global edit mode, and only for an unpinned bean that is not already
     * editing; it shows the handles directly instead of rebinding the row. Returning true consumes
     * the long press, while returning false lets the click that follows fire SELECT.
     */
    private fun enterDragMode(viewHolder: TabCategoryViewHolder): Boolean {
        if (!mItemClickListener.isEditing()) {
            if (viewHolder.category?.isEditing != true && viewHolder.category?.isPinned != true) {
                viewHolder.category?.isEditing = true
                viewHolder.deleteView?.visibility = View.VISIBLE
                viewHolder.sortView?.visibility = View.VISIBLE
                return true

            }
        }
        return false
    }

}
