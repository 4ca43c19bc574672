package com.lorrenia.quasato.trend.tabchannel

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.lorrenia.quasato.R

class TabCategoryBinder(val mItemClickListener: TabEditListener) : com.quavarex.lego.e<TabCategoryViewHolder, TabCategoryBean>() {

    /**
     * Listeners are set again on every bind because holders are reused for other tabs.
     */
    override fun f(holder: TabCategoryViewHolder, model: TabCategoryBean) {
        holder.titleView()?.text = model.tabName
        holder.setItem(model)
        holder.deleteView()?.setOnClickListener { mItemClickListener.onTabAction("DEL", holder) }
        holder.checkView()?.visibility = View.GONE
        // Handles show in global edit mode or for an item in edit state, never for locked tabs
        holder.deleteView()?.visibility = if (TabCategoryViewHolder.editState.editMode || holder.item()?.isEditing == true) if (holder.item()?.isLocked == true) View.GONE else View.VISIBLE else View.GONE
        // The drag handle follows the same rule as the delete button: shown in edit mode or item
        // edit state, hidden for locked tabs.
        holder.dragView()?.visibility = if (TabCategoryViewHolder.editState.editMode || holder.item()?.isEditing == true) if (holder.item()?.isLocked == true) View.GONE else View.VISIBLE else View.GONE
        // Touching the drag handle starts the sort at once; returning false leaves the touch to
        // other handlers.
        holder.dragView()?.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                mItemClickListener.onTabAction("SORT", holder)
            }
            false
        }
        holder.titleView()?.setOnLongClickListener { enterDragMode(holder) }

        holder.titleView()?.setOnClickListener { mItemClickListener.onTabAction("SELECT", holder) }
    }

    override fun f(parent: ViewGroup): TabCategoryViewHolder =
            TabCategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_tab_category, parent, false))

    /**
     * A long press on a title marks only this item editable, and only outside global edit mode,
     * for an item that is not locked and not yet editing; returning true consumes the long press.
     */
    private fun enterDragMode(viewHolder: TabCategoryViewHolder): Boolean {
        if (!mItemClickListener.isEditing) {
            if (viewHolder.item()?.isEditing != true && viewHolder.item()?.isLocked != true) {
                viewHolder.item()?.isEditing = true
                viewHolder.deleteView()?.visibility = View.VISIBLE
                viewHolder.dragView()?.visibility = View.VISIBLE
                return true

            }
        }
        return false
    }

}
