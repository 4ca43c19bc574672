/*
 * Renders a list of award entries: one override inflates item_task_award into a holder that looks
 * up its icon and count views once, and the other loads the entry's icon, from a path joined to
 * TaskStringHolder.value with a slash, cropped to a circle, and labels its count.
 */
package com.lorrenia.quasato.task.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.task.bean.AwardBean
import com.lorrenia.quasato.task.view.TaskStringHolder

class AwardAdapter : e<AwardAdapter.AwardViewHolder, AwardBean>() {

    override fun f(parent: ViewGroup): AwardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_task_award, parent, false)
        return AwardViewHolder(view)
    }

    override fun f(holder: AwardViewHolder, model: AwardBean) {
        GlideSdk.getRequestManager(holder.itemView.context)
                .load(TaskStringHolder.value + "/" + model.icon)
                .circleCrop()
                .into(holder.icon)
        // A num of 3 is shown as x3.
        holder.count.text = "x${model.num}"
    }

    class AwardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.award_icon)
        val count: TextView = itemView.findViewById(R.id.award_count)
    }
}
