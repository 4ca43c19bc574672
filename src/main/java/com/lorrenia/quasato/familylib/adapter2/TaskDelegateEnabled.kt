/*
 * Binds a family task card through FlaggedDailyTaskHolder. A tap reports onComplete, isJoinFamily
 * drives a tinted overlay, and the task's sub-list goes into a nested RecyclerView. That nested
 * adapter also receives the enabled flag. The latest nested adapter is kept in a field so that
 * moveItem can reorder its rows, and calls made before any bind with a non-null list are ignored.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.view.spacing.DividerDecoration
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter.FamilyTaskChildItemAdapter
import com.lorrenia.quasato.familylib.bean.FamilyTaskBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskListBean
import com.lorrenia.quasato.familylib.holder.FlaggedDailyTaskHolder

/**
 * enabled is fixed for the delegate's lifetime and is passed to every holder it creates and every
 * nested adapter it builds.
 */
class TaskDelegateEnabled(private val page: String, val mExchangeInteraction: FamilyTaskInteraction, private val enabled: Boolean) : e<RecyclerView.ViewHolder, TaskDelegateEnabled.TaskItem>() {

    /**
     * This holds only the adapter from the latest bind with a non-null list, so the adapters of
     * earlier cards are no longer reachable through moveItem.
     */
    private var adapter: FamilyTaskChildItemAdapter? = null

    class TaskItem(task: FamilyTaskBean) : FamilyTaskBean(task)

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder = createViewHolder(parent)

    override fun f(holder: RecyclerView.ViewHolder, model: TaskItem) = bindViewHolder(holder as FlaggedDailyTaskHolder, model as TaskItem)

    fun createViewHolder(parent: ViewGroup): FlaggedDailyTaskHolder {
        return FlaggedDailyTaskHolder(page, parent, enabled)
    }

    /**
     * The divider decoration is added to the nested list only once, so a recycled holder keeps a
     * single one.
     */
    fun bindViewHolder(holder: FlaggedDailyTaskHolder, bean: TaskItem) {
        holder.bindBean(bean)
        holder.itemView.setOnClickListener {
            mExchangeInteraction.onComplete()
        }
        // The overlay is left untouched when the join state is unknown
        bean.isJoinFamily?.let {
            when (it) {
                // Only 1 hides the overlay; other values show it and repaint the tint on each such
                // bind.
                1 -> holder.mongoliaView.visibility = View.GONE
                else -> {
                    holder.mongoliaView.visibility = View.VISIBLE
                    holder.mongoliaView.setBackgroundColor(ResourceUtils.getColor2(R.color.family_task_card_mongolia_color))
                }
            }
        }
        val list = bean.list
        // A null list leaves the nested RecyclerView and this.adapter unchanged.
        if (list != null) {
            val adapter = FamilyTaskChildItemAdapter(page, list, bean, mExchangeInteraction, enabled)
            this.adapter = adapter
            if (holder.llRewardContainer.itemDecorationCount == 0) {
                holder.llRewardContainer.addItemDecoration(DividerDecoration(1, ResourceUtils.getDrawable2(R.drawable.discover_family_divider)).apply { showLastDivider = false })
            }
            holder.llRewardContainer.adapter = adapter
            // A new layout manager and a new animator are assigned on each bind, along with the
            // new adapter.
            holder.llRewardContainer.layoutManager = LinearLayoutManager(holder.itemView.context)
            holder.llRewardContainer.itemAnimator = DefaultItemAnimator()
        }
    }

    /**
     * For example, with listBeans [X, Y, Z], moving X from 0 to 2 removes X to give [Y, Z],
     * inserts it at 2 to give [Y, Z, X], and then reports a move from 0 to 2.
     */
    fun moveItem(gotChildTaskItemBean: FamilyTaskListBean, fromPosition: Int, toPosition: Int) {
        val adapter = this.adapter
        if (adapter != null) {
            // Both positions must be below itemCount, or nothing changes.
            if (fromPosition < adapter.itemCount && toPosition < adapter.itemCount) {
                adapter.listBeans.remove(gotChildTaskItemBean)
                adapter.listBeans.add(toPosition, gotChildTaskItemBean)
                adapter.notifyItemMoved(fromPosition, toPosition)
            }
        }

    }
}
