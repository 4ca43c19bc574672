/*
 * Binds one TaskBean into a task list row: it inflates item_task, then fills the title, award
 * grid, action button, max badge and countdown. The two f overrides only delegate to
 * inflateViewHolder and bindViewHolder. Tapping the action button routes by status to
 * clickListener, to nothing, or to DeepLinkHandler. Every bind also overwrites the task and
 * timeView fields, so they always refer to the row bound last.
 */
package com.lorrenia.quasato.task.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.date.DateFormat2
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.task.list.TaskSectionAdapter
import com.lorrenia.quasato.task.bean.TaskBean
import org.jetbrains.anko.textColor

class TaskItemBinder : e<TaskItemBinder.TaskViewHolder, TaskBean>() {

    var clickListener: OnTaskClickListener? = null
    /**
     * Set on every bind, so this holds the most recently bound model rather than any particular
     * row's.
     */
    private var task: TaskBean? = null
    private var timeView: TextView? = null

    interface OnTaskClickListener {
        fun onItemClick(holder: TaskViewHolder, task: TaskBean)
    }

    override fun f(parent: ViewGroup): TaskViewHolder {
        return inflateViewHolder(parent)
    }

    override fun f(holder2: TaskViewHolder?, model: TaskBean?) {
        // Both arguments are cast to non-null types, so a null holder or model throws here.
        bindViewHolder(holder2 as TaskViewHolder, model as TaskBean)
    }

    class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.task_list_title)
        val actionButton: TextView = itemView.findViewById(R.id.task_list_action_button)
        val awardList: RecyclerView = itemView.findViewById(R.id.award_list)
        val maxImage: ImageView = itemView.findViewById(R.id.award_max_img)
        val timeLayout: LinearLayout = itemView.findViewById(R.id.task_item_time_layout)
        val timeText: TextView = itemView.findViewById(R.id.tv_task_item_time)
    }


    fun inflateViewHolder(parent: ViewGroup): TaskViewHolder {
        val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_task, parent, false)
        return TaskViewHolder(inflate)
    }

    fun bindViewHolder(holder: TaskViewHolder, model: TaskBean) {
        task = model
        timeView = holder.timeText
        // A new adapter is created on each bind, so a recycled row never keeps the previous task's
        // awards.
        val sectionAdapter = TaskSectionAdapter()
        holder.awardList.adapter = sectionAdapter
        // One column per award, at most three
        val size = model.awards?.award?.size ?: 0
        // A non-null but empty award list gives 0, which is raised to 1, and a null list falls
        // back to 1; two awards give 2 columns and five give 3.
        val span = if (size < 3) {
            (model.awards?.award?.size ?: 1).coerceAtLeast(1)
        } else {
            3
        }
        holder.awardList.layoutManager = GridLayoutManager(holder.itemView.context, span)
        sectionAdapter.c(model.awards?.award)
        holder.titleView.text = model.value
        val statusDes = model.statusDes
        if (statusDes.isNullOrEmpty()) {
            holder.actionButton.visibility = View.GONE
        } else {
            holder.actionButton.visibility = View.VISIBLE
            holder.actionButton.text = statusDes.toUpperCase()
            // Status 2 does nothing, 1 forwards to clickListener if one is set, and any other
            // status opens deepLinkUrl, or an empty string when it is null.
            holder.actionButton.setOnClickListener {
                when (model.status) {
                    2 -> {
                    }
                    1 -> {
                        clickListener?.onItemClick(holder, model)
                    }
                    else -> DeepLinkHandler.openUrl(holder.itemView.context, model.deepLinkUrl ?: "")
                }
            }
            // setOnClickListener makes the view clickable, so this must run after it to disable
            // status 2.
            holder.actionButton.isClickable = model.status != 2
            // Statuses 1 and 2 get white text; every other status uses c_FF4572.
            holder.actionButton.textColor = when (model.status) {
                1,
                2 -> ResourceUtils.getColor2(R.color.white)
                else -> ResourceUtils.getColor2(R.color.c_FF4572)
            }
            holder.actionButton.background = when (model.status) {
                1 -> ResourceUtils.getDrawable2(R.drawable.task_item_bg_pink)
                2 -> ResourceUtils.getDrawable2(R.drawable.task_item_bg_black_grey)
                else -> ResourceUtils.getDrawable2(R.drawable.task_item_bg_grey)
            }
        }
        // The badge shows only when isMax is exactly 1; null awards hide it.
        if (model.awards?.isMax == 1) {
            holder.maxImage.visibility = View.VISIBLE
        } else {
            holder.maxImage.visibility = View.GONE
        }


        val time = model.remainingTime
        if (!time.isNullOrEmpty()) {
            holder.timeLayout.visibility = View.VISIBLE
            // Style "1" shows the remaining time in days, otherwise the value is in seconds
            if (model.timeStyle == "1") {
                holder.timeText.text = ResourceUtils.getFormattedString(R.string.task_time_down_units_days, model.remainingTime)
            } else {
                // The string must parse as a Long or this throws; seconds times 1000 gives
                // milliseconds, so "90" becomes 90000.
                val format = DateFormatUtils.format(time.toLong() * 1000, DateFormat2.HH_MM_SS)
                holder.timeText.text = format
            }
        } else {
            holder.timeLayout.visibility = View.GONE
        }

    }

}
