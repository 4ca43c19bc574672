/*
 * Binds daily task groups to DailyTaskHolder, giving each holder a nested list driven by a
 * FamilyTaskChildItemAdapter built from the group's child items. Clicking the whole item calls
 * onComplete on the interaction. The adapter field keeps only the child adapter created most
 * recently, and moveItem reorders entries through that one adapter.
 */
package com.lorrenia.quasato.familylib.adapter2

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
import com.lorrenia.quasato.familylib.holder.DailyTaskHolder

class TaskListAdapter2(private val page: String, var mExchangeInteraction: FamilyTaskInteraction) : e<DailyTaskHolder, TaskListAdapter2.TaskListItem>()  {

    class TaskListItem(task:FamilyTaskBean) : FamilyTaskBean(task) {

    }

    /**
     * Holds the child adapter from the latest bind whose bean had a list. It is null until then,
     * and moveItem does nothing while it is null.
     */
    private var adapter:FamilyTaskChildItemAdapter? = null


    override fun f(parent: ViewGroup): DailyTaskHolder {
        return DailyTaskHolder(page, parent)
    }

    override fun f(holder: DailyTaskHolder, bean: TaskListItem) {
        holder.bindBean(bean)
        holder.itemView.setOnClickListener {
            mExchangeInteraction.onComplete()
        }
        bean.list?.let { childItems ->
            adapter = FamilyTaskChildItemAdapter(page, childItems,bean, mExchangeInteraction)
            val divider = DividerDecoration(1, ResourceUtils.getDrawable2(R.drawable.discover_family_divider))
            divider.showLastDivider = false
            // The divider decoration is added only once per holder, so a reused holder keeps a
            // single divider.
            if (holder.llRewardContainer.itemDecorationCount == 0) {
                holder.llRewardContainer.addItemDecoration(divider)
            }
            holder.llRewardContainer.adapter = adapter

            // The layout manager and animator are recreated on each bind, together with the new
            // adapter.
            holder.llRewardContainer.layoutManager = LinearLayoutManager(holder.itemView.context)
            holder.llRewardContainer.itemAnimator = DefaultItemAnimator()
        }




    }

    /**
     * Both positions must be below the child adapter's itemCount, or nothing happens. The bean is
     * removed from listBeans, reinserted at newPosition, and the move is notified. For example,
     * with 3 items, moving from 2 to 0 puts the bean first and calls notifyItemMoved(2, 0).
     */
    fun moveItem(gotChildTaskItemBean: FamilyTaskListBean, oldPosition: Int, newPosition: Int) {
        adapter?.let { adapter ->
            val itemCount = adapter.itemCount
            if (oldPosition < itemCount && newPosition < itemCount) {
                adapter.listBeans.remove(gotChildTaskItemBean)
                adapter.listBeans.add(newPosition, gotChildTaskItemBean)
                adapter.notifyItemMoved(oldPosition, newPosition)
            }

        }
    }
}
