/*
 * Binds exchange task cards whose child tasks are spread over pager pages of three items each.
 * Each bind fills the TaskReceiveHolder and sets the join-family overlay. It then walks bean.list,
 * adds page views as needed and binds each child at slot index % 3 of page index / 3. Each child
 * gets a TaskExchangeRunnable that reports the tap through onTaskClicked with isExchange true.
 * Slots and pages left over from an earlier, longer bind are removed before the pager is told to
 * refresh.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyTaskBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskListBean
import com.lorrenia.quasato.familylib.holder.TaskReceiveHolder

class TaskExchangeAdapter(private val page: String, val mExchangeInteraction: FamilyTaskInteraction) : e<TaskReceiveHolder, TaskExchangeAdapter.TaskExchangeModel>() {

    class TaskExchangeRunnable (private val listBean: FamilyTaskListBean, private val adapter: TaskExchangeAdapter, private val holder: TaskReceiveHolder, private val task:TaskExchangeModel) : Runnable {
        override fun run() {
            adapter.mExchangeInteraction.onTaskClicked(task.type, listBean, true, task)
        }
    }

    fun onChildTaskMoved(gotChildTaskItemBean: FamilyTaskListBean, oldPosition: Int, newPosition: Int) {

    }

    class TaskExchangeModel(task: FamilyTaskBean) : FamilyTaskBean(task) {

    }

    override fun f(parent: ViewGroup): TaskReceiveHolder {
        return TaskReceiveHolder(page, parent).apply {
            this.setupPager()
        }
    }

    override fun f(holder: TaskReceiveHolder, bean: TaskExchangeModel) {
        holder.bindBean(bean)
        holder.itemView.setOnClickListener { mExchangeInteraction.onComplete() }
        // When isJoinFamily is null, the overlay keeps whatever visibility the reused holder had.
        // The value 1 hides it, and any other value shows the tinted overlay.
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

        var index = 0
        bean.list?.forEach {
            // Example: the fourth child has index 3 and so needs page 1; a page is added when only
            // page 0 exists.
            if (holder.pageViews.size <= index / 3) {
                holder.pageViews.add(holder.createPageView())
            }
            val j = index % 3
            holder.bindList(j, holder.pageViews[index / 3] as ViewGroup, it, bean.type, TaskExchangeRunnable(it, this@TaskExchangeAdapter, holder, bean), mExchangeInteraction, R.layout.layout_family_task_list_item_exchange)
            index += 1
        }

        // Remove leftover child views and pages from the page list
        for (i in (holder.pageViews.size * 3) downTo (index + 1)) {
            // Slot i counts from 1. Example: with 3 pages (9 slots) and 4 children, j runs from 8
            // down to 4. It removes page 2's views and drops that page at j = 6, then clears slots
            // 2 and 1 of page 1, which leaves 2 pages. Going from the highest slot down keeps each
            // removeViewAt index valid.
            val j = i - 1
            val pageIndex = j / 3
            val l = j % 3
            if ((holder.pageViews[pageIndex] as ViewGroup).childCount > l) {
                (holder.pageViews[pageIndex] as ViewGroup).removeViewAt(l)
            }
            if (l == 0) {
                holder.pageViews.removeAt(pageIndex)
            }
        }

        holder.pager.adapter?.notifyDataSetChanged()
    }
}
