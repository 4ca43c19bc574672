/*
 * Binds family task cards. For each card, the adapter walks the model's child list, and every
 * child writes its title, button text, click handler and guide message onto the same holder, so
 * with several children the holder ends up showing the last one. Button clicks are logged with the
 * page and the model's task type. Then the click goes to the FamilyTaskInteraction: status 1 goes
 * to onTaskClicked, and any other status goes to onError, but only if there is a non-empty deep
 * link.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setBackgroundColorID
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyTaskBean

class TaskCardAdapter(val page: String, var mExchangeInteraction: FamilyTaskInteraction) : e<TaskCardAdapter.TaskCardHolder, TaskCardAdapter.TaskCardItem>() {

    class TaskCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView by bindView(R.id.tv_title)
        val btnGo: TextView by bindView(R.id.btn_go)
        val tvMsg: TextView by bindView(R.id.tv_msg)

        /**
         * The parameter map carries only task_id. The page and task type are passed as separate
         * arguments, and the third argument is an explicit null String.
         */
        fun logClick(page: String, taskType: String?, taskId: String?) {
            val eventParameters = HashMap<String, Any?>()
            eventParameters["task_id"] = taskId
            EventLogger.getInstance().click(page, taskType, null as String?, eventParameters)
        }
    }


    override fun f(holder: TaskCardHolder, model: TaskCardItem) {
        model.list?.map {childItem->
            holder.tvTitle.text = childItem.value
            holder.btnGo.text = childItem.statusDes
            holder.btnGo.setOnClickListener {
                // Status 1 hands the child and the whole model to onTaskClicked with false. Any
                // other status depends on the deep link check below.
                if (childItem.status == 1) {
                    holder.logClick(page, model.type, childItem.key)
                    mExchangeInteraction.onTaskClicked(model.type, childItem, false, model)
                } else {
                    val deepLinkUrl = childItem.deepLinkUrl
                    // A null or empty deep link makes the click do nothing, and it is not logged
                    // either.
                    if (deepLinkUrl?.isNotEmpty() == true) {
                        holder.logClick(page, model.type, childItem.key)
                        mExchangeInteraction.onError(deepLinkUrl)
                    }
                }
            }
            holder.btnGo.setBackgroundResource(R.drawable.bg_red_corner_video_user_selector)
            // The color call runs after the drawable resource is set, so it is applied last.
            holder.btnGo.setBackgroundColorID(R.color.white)

            val reward = childItem.reward
            // Takes the num of the reward only when there is exactly one reward. For example, a
            // single reward with num "50" gives "50", while zero or two rewards give "", which
            // hides the guide message.
            val firstRewardName = if (reward?.size == 1) {
                reward[0].num
            } else ""
            // When isJoinFamily is null the message visibility is left untouched, so a recycled
            // holder keeps its previous state.
            model.isJoinFamily?.let { isJoin ->
                if (isJoin == 0 && !TextUtils.isEmpty(firstRewardName)) {
                    // Shown only when the user has not joined (isJoin == 0) and a single reward
                    // name exists. Any other join value, or a missing name, hides the message.
                    holder.tvMsg.text = ResourceUtils.getFormattedString(R.string.family_task_guide_msg, firstRewardName)
                    holder.tvMsg.visibility = View.VISIBLE
                } else {
                    holder.tvMsg.visibility = View.GONE
                }
            }

        }
    }

    override fun f(viewGroup: ViewGroup): TaskCardHolder {
        // Inflated with the parent for layout params but not attached.
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_guide_family_card, viewGroup, false)

        return TaskCardHolder(itemView)
    }

    class TaskCardItem(task:FamilyTaskBean) : FamilyTaskBean(task)

}
