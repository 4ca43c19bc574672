/*
 * Binds a family task card through OpenDailyTaskHolder. A tap reports onComplete, isJoinFamily
 * controls a tinted overlay, and the task's sub-list fills the holder's nested RecyclerView with a
 * new FamilyTaskChildItemAdapter. The delegate keeps the latest such adapter so that moveItem can
 * reorder its rows. moveItem does nothing until a bind with a non-null list has run.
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
import com.lorrenia.quasato.familylib.holder.OpenDailyTaskHolder

class TaskDelegate(private val page: String, val mExchangeInteraction: FamilyTaskInteraction) : e<RecyclerView.ViewHolder, TaskDelegate.TaskItem>() {
    /**
     * This is replaced on every bind with a non-null list, so it refers to the nested adapter of
     * the most recently bound card.
     */
    private var adapter: FamilyTaskChildItemAdapter? = null

    class TaskItem(task: FamilyTaskBean) : FamilyTaskBean(task)

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder = createViewHolder(parent)

    /**
     * The holder cast assumes every holder was built by createViewHolder.
     */
    override fun f(holder: RecyclerView.ViewHolder, model: TaskItem) = bindViewHolder(holder as OpenDailyTaskHolder, model as TaskItem)

    fun createViewHolder(parent: ViewGroup): OpenDailyTaskHolder {
        return OpenDailyTaskHolder(page, parent)
    }

    /**
     * Rebinding a recycled holder keeps the divider decoration it already carries and adds no
     * other.
     */
    fun bindViewHolder(holder: OpenDailyTaskHolder, bean: TaskItem) {
        holder.bindBean(bean)
        // This is set on every bind and replaces any listener left from the holder's previous
        // item.
        holder.itemView.setOnClickListener {
            mExchangeInteraction.onComplete()
        }
        // The overlay is left untouched when the join state is unknown
        bean.isJoinFamily?.let {
            when (it) {
                // A value of 1 hides the overlay; any other non-null value, such as 0, shows it
                // with the card tint.
                1 -> holder.mongoliaView.visibility = View.GONE
                else -> {
                    holder.mongoliaView.visibility = View.VISIBLE
                    holder.mongoliaView.setBackgroundColor(ResourceUtils.getColor2(R.color.family_task_card_mongolia_color))
                }
            }
        }
        val list = bean.list
        // When list is null, the nested RecyclerView and the adapter field keep whatever an
        // earlier bind set.
        if (list != null) {
            val adapter = FamilyTaskChildItemAdapter(page, list, bean, mExchangeInteraction)
            this.adapter = adapter
            if (holder.llRewardContainer.itemDecorationCount == 0) {
                holder.llRewardContainer.addItemDecoration(DividerDecoration(1, ResourceUtils.getDrawable2(R.drawable.discover_family_divider)).apply { showLastDivider = false })
            }
            holder.llRewardContainer.adapter = adapter
            holder.llRewardContainer.layoutManager = LinearLayoutManager(holder.itemView.context)
            holder.llRewardContainer.itemAnimator = DefaultItemAnimator()
        }
    }
    /**
     * The bean is removed wherever it sits and then reinserted at toPosition. With [A, B, C],
     * moving C from 2 to 0 gives [A, B] and then [C, A, B], and notifyItemMoved(2, 0) reports the
     * move.
     */
    fun moveItem(gotChildTaskItemBean:FamilyTaskListBean,fromPosition:Int,toPosition:Int){
        val adapter = this.adapter
        if(adapter!=null){
            // Positions at or past itemCount make the call do nothing.
            if(fromPosition < adapter.itemCount && toPosition < adapter.itemCount){
                adapter.listBeans.remove(gotChildTaskItemBean)
                adapter.listBeans.add(toPosition,gotChildTaskItemBean)
                adapter.notifyItemMoved(fromPosition, toPosition)
            }
        }

    }
}
