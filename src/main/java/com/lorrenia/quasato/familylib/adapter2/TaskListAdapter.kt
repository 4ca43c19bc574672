/*
 * Binds locked daily task cards that show their child tasks in a nested RecyclerView. Each bind
 * fills the LockedDailyTaskHolder and sets the join-family overlay. When bean.list is present, it
 * also builds a new FamilyTaskChildItemAdapter for that list, stores it in the adapter field and
 * attaches it with a vertical LinearLayoutManager. moveChildTask later reorders children through
 * that stored adapter, so it acts on whichever card was bound last.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.quavarex.lego.e
import com.lorrenia.common.view.spacing.DividerDecoration
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter.FamilyTaskChildItemAdapter
import com.lorrenia.quasato.familylib.bean.FamilyTaskBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskListBean
import com.lorrenia.quasato.familylib.holder.LockedDailyTaskHolder

class TaskListAdapter(private val page: String, val mExchangeInteraction: FamilyTaskInteraction) : e<LockedDailyTaskHolder, TaskListAdapter.TaskListModel>() {

    /**
     * Replaced on each bind that has a list. It is null until the first such bind, and while it is
     * null moveChildTask does nothing.
     */
    private var adapter: FamilyTaskChildItemAdapter? = null

    class TaskListModel (task: FamilyTaskBean) : FamilyTaskBean(task) {

    }

    override fun f(parent: ViewGroup): LockedDailyTaskHolder {
        return LockedDailyTaskHolder(page, parent)
    }

    override fun f(holder: LockedDailyTaskHolder, bean: TaskListModel) {
        holder.bindBean(bean)
        holder.itemView.setOnClickListener { mExchangeInteraction.onComplete() }
        // A null isJoinFamily leaves the overlay as the reused holder left it.
        bean.isJoinFamily?.let {
            when (it) {
                1 -> {
                    holder.mongoliaView.visibility = View.GONE
                }
                else -> {
                    holder.mongoliaView.visibility = View.VISIBLE
                    holder.mongoliaView.setBackgroundColor(ResourceUtils.getColor2(R.color.family_task_card_mongolia_color))
                }
            }
        }
        bean.list?.let {
            adapter = (FamilyTaskChildItemAdapter(page, it, bean, mExchangeInteraction))
            val itemDecoration = DividerDecoration(1, ResourceUtils.getDrawable2(R.drawable.discover_family_divider))
            itemDecoration.showLastDivider = false
            // The divider decoration is added only once per holder, so a reused holder keeps a
            // single divider.
            if (holder.llRewardContainer.itemDecorationCount == 0) {
                holder.llRewardContainer.addItemDecoration(itemDecoration)
            }

            holder.llRewardContainer.setAdapter(adapter)
            // A new layout manager and item animator are set on every bind, unlike the decoration,
            // which is added only once.
            holder.llRewardContainer.setLayoutManager(LinearLayoutManager(holder.itemView.context))
            holder.llRewardContainer.setItemAnimator(DefaultItemAnimator())
        }
    }

    fun moveChildTask(gotChildTaskItemBean: FamilyTaskListBean, oldPosition: Int, newPosition: Int) {
        adapter?.let {
            // Both positions must be below itemCount; negative values are not checked. Example:
            // with 5 children, a move from 4 to 1 removes the bean, puts it back at index 1 and
            // then animates the move.
            if (oldPosition < it.itemCount && newPosition < it.itemCount) {
                it.listBeans.remove(gotChildTaskItemBean)
                it.listBeans.add(newPosition, gotChildTaskItemBean)
                it.notifyItemMoved(oldPosition, newPosition)
            }
        }
    }
}
