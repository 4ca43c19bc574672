/*
 * Binds family task rows. Each row holder shows one task bean and forwards a tap on the whole row
 * to the interaction's onComplete. The row also fills a nested list with the task's child entries.
 * The page string and the interaction are passed to both the row holder and the child adapter, so
 * every level reports to the same interaction object.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.spacing.DividerDecoration
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter.FamilyTaskChildItemAdapter
import com.lorrenia.quasato.familylib.bean.FamilyTaskBean
import com.lorrenia.quasato.familylib.holder.OpenDailyTaskHolder

class FamilyTaskAdapter(private val page: String, mExchangeInteraction: FamilyTaskInteraction) : com.quavarex.lego.e<RecyclerView.ViewHolder, FamilyTaskAdapter.FamilyTaskItem>() {
    
    /**
     * A subclass built from an existing FamilyTaskBean, used as this adapter's item type.
     */
    class FamilyTaskItem(task: FamilyTaskBean): FamilyTaskBean(task)
    
    
    /**
     * Holds only the child adapter created by the latest bind. Each bind with a list replaces it,
     * so it does not belong to any particular row.
     */
    private var childAdapter: FamilyTaskChildItemAdapter? = null

    var mExchangeInteraction: FamilyTaskInteraction = mExchangeInteraction
        private set

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    override fun f(holder: RecyclerView.ViewHolder, item: FamilyTaskItem) {
        bind(holder as OpenDailyTaskHolder, item as FamilyTaskItem)
    }

    fun createViewHolder(parent: ViewGroup): OpenDailyTaskHolder {
        return OpenDailyTaskHolder(page, parent)
    }

    fun bind(holder: OpenDailyTaskHolder, bean: FamilyTaskItem) {
        holder.bindBean(bean)
        holder.itemView.setOnClickListener {
            mExchangeInteraction.onComplete()
        }
        holder.mongoliaView.visibility = View.GONE
        // A null child list skips the whole nested-list setup for this row.
        bean.list?.let { list ->
            childAdapter = FamilyTaskChildItemAdapter(page, list, bean, mExchangeInteraction)
            val divider = DividerDecoration(1, ResourceUtils.getDrawable(R.drawable.discover_family_divider))
            divider.showLastDivider = false
            // The divider decoration is added only once per holder, so rebinding the same
            // holder does not stack dividers.
            if (holder.llRewardContainer.itemDecorationCount == 0) {
                holder.llRewardContainer.addItemDecoration(divider)
            }
            holder.llRewardContainer.setAdapter(childAdapter)
            // A new layout manager and item animator are set every time a row with a list is
            // bound.
            holder.llRewardContainer.setLayoutManager(LinearLayoutManager(holder.itemView.context))
            holder.llRewardContainer.itemAnimator = DefaultItemAnimator()
        }
    }

}
