/*
 * Adapter built on d that owns a TaskTopAdapter and a TaskItemBinder, hands both to f, and relays
 * their click callbacks to two listeners the owner sets. The listeners are read with ?. at each
 * event, so they may be assigned after construction, and events are dropped while they are null.
 */
package com.lorrenia.quasato.task.list

import com.quavarex.lego.d
import com.lorrenia.quasato.task.adapter.TaskItemBinder
import com.lorrenia.quasato.task.adapter.TaskTopAdapter
import com.lorrenia.quasato.task.bean.AwardsBean
import com.lorrenia.quasato.task.bean.PointsBean
import com.lorrenia.quasato.task.bean.TaskBean

class TaskListAdapter : d() {
    private val awardsAdapter = TaskTopAdapter()
    private val taskAdapter = TaskItemBinder()
    var taskListener: TaskListener? = null
    var pointsListener: PointsAwardsListener? = null

    init {
        f(false)
        c(false)
        taskAdapter.clickListener = object : TaskItemBinder.OnTaskClickListener {
            override fun onItemClick(holder: TaskItemBinder.TaskViewHolder, model: TaskBean) {
                // Item clicks are forwarded as onTaskBind.
                taskListener?.onTaskBind(holder, model)
            }

        }
        f(taskAdapter)
        awardsAdapter.listener = object : TaskTopAdapter.TopItemListener {
            override fun onAwardClick(holder: TaskTopAdapter.TopViewHolder, model: AwardsBean) {
                // Award clicks surface as onAwardsBind; onPointsClick passes through unchanged,
                // including a null model.
                pointsListener?.onAwardsBind(holder, model)
            }

            override fun onPointsClick(model: PointsBean?) {
                pointsListener?.onPointsClick(model)
            }

        }
        f(awardsAdapter)
    }

    interface TaskListener{
        fun onTaskBind(holder: TaskItemBinder.TaskViewHolder, model: TaskBean)
    }

    interface PointsAwardsListener {
        fun onAwardsBind(holder: TaskTopAdapter.TopViewHolder, model: AwardsBean)
        fun onPointsClick(model: PointsBean?)
    }

}
