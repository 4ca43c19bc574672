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
 * A level-reward row for an avatar decoration: image, title, description and a button that asks to
 * switch the decoration on or off.
 */
class DecorationRewardComponent(private val listener: (DecorationModel) -> Unit) :
    com.quavarex.lego.e<DecorationRewardComponent.DecorationViewHolder, DecorationRewardComponent.DecorationModel>() {

    override fun f(parent: ViewGroup): DecorationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_decoration_reward, parent, false)
        return DecorationViewHolder(view)
    }

    override fun f(holder: DecorationViewHolder, model: DecorationModel) {
        holder.tvTitle.text = model.title
        holder.tvDescription.text = model.description
        holder.tvActivate.setText(if (model.isActive) R.string.user_deactivate_decoration else R.string.user_activate_decoration)
        holder.tvActivate.isSelected = model.isActive
        holder.tvActivate.setOnClickListener { listener(model) }
        GlideSdk.getRequestManager(holder.itemView.context)
            .load(model.image)
            .placeholder(R.drawable.singer_place_holder)
            .dontAnimate()
            .into(holder.ivImage)
    }

    class DecorationModel(
        @JvmField val image: String,
        @JvmField var isActive: Boolean,
        @JvmField val title: String,
        @JvmField val description: String
    )

    class DecorationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: CircleImageView by bindView(R.id.iv_avatar)
        val tvTitle: TextView by bindView(R.id.tv_title)
        val tvDescription: TextView by bindView(R.id.tv_description)
        val tvActivate: TextView by bindView(R.id.tv_activate)
    }
}
