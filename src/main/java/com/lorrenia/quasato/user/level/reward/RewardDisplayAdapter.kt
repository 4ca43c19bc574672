/*
 * Binds reward items, each with an image URL, a title and a description, into list rows. One
 * override inflates the row layout into a RewardViewHolder, and the other fills its two text views
 * and loads the image with GlideSdk.
 */
package com.lorrenia.quasato.user.level.reward

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.user.R

/**
 * Level奖励显示Adapter
 */
class RewardDisplayAdapter : com.quavarex.lego.e<RewardDisplayAdapter.RewardViewHolder, RewardDisplayAdapter.RewardDisplayItem>() {

    override fun f(holder: RewardViewHolder, model: RewardDisplayItem) {
        holder.tvTitle.text = model.title
        holder.tvDescription.text = model.description
        // The placeholder shows while the image loads, and dontAnimate skips the transition when
        // the image arrives.
        GlideSdk.getRequestManager(holder.itemView.context)
            .load(model.image)
            .placeholder(R.drawable.singer_place_holder)
            .dontAnimate()
            .into(holder.ivImage)
    }

    override fun f(parent: ViewGroup): RewardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_display_reward, null, false)
        return RewardViewHolder(view)
    }

    /**
     * All fields are non-null, and RewardPresenter builds these only when all three values are
     * present.
     */
    data class RewardDisplayItem(
        @JvmField val image: String,
        @JvmField val title: String,
        @JvmField val description: String
    )

    class RewardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: CircleImageView by bindView(R.id.iv_avatar)

        val tvTitle: TextView by bindView(R.id.tv_title)

        val tvDescription: TextView by bindView(R.id.tv_description)
    }
}
