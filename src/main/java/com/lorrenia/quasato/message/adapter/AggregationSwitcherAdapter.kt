/*
 * Supplies the views and animations for a MessageSwitcher that cycles through aggregated message
 * text. Each holder inflates one row layout, binding copies a ContentModel's content into its text
 * view, and the in and out animations are loaded from resources. The untyped createViewHolder and
 * bindViewHolder only forward to the typed overrides.
 */
package com.lorrenia.quasato.message.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageAggregationModel
import com.lorrenia.quasato.message.view.MessageSwitcher

class AggregationSwitcherAdapter : MessageSwitcher.SwitcherAdapter<MessageAggregationModel.ContentModel, AggregationSwitcherAdapter.AggregationViewHolder>() {
    fun createViewHolder(ctx: Context): MessageSwitcher.SwitcherHolder {
        return createHolder(ctx)
    }

    fun bindViewHolder(item: Any, holder: MessageSwitcher.SwitcherHolder) {
        // Neither cast is checked before it runs, so an item that is not a ContentModel, or a
        // holder from another adapter, throws ClassCastException.
        bindHolder(item as MessageAggregationModel.ContentModel, holder as AggregationViewHolder)
    }

    override fun createHolder(context: Context): AggregationViewHolder {
        // Inflating with no parent means the layout root's own layout params are not applied here.
        val view = LayoutInflater.from(context).inflate(R.layout.item_message_aggregation, null)
        return AggregationViewHolder(view)
    }

    override fun bindHolder(model: MessageAggregationModel.ContentModel, holder: AggregationViewHolder) {
        holder.contentView.text = model.content
    }

    override fun createInAnimation(ctx: Context): Animation {
        return AnimationUtils.loadAnimation(ctx, R.anim.message_aggregation_in)
    }

    override fun createOutAnimation(ctx: Context): Animation {
        return AnimationUtils.loadAnimation(ctx, R.anim.message_aggregation_out)
    }

    class AggregationViewHolder(itemView: View) : MessageSwitcher.SwitcherHolder(itemView) {
        val contentView: TextView = itemView.findViewById(R.id.tv_content)
    }
}
