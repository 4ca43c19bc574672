/*
 * Shows a rule item that carries no data: RuleModel has no fields, and the f overrides hand off to
 * createHolder and bind. The tip image's listener, which calls onInviteClick, is attached once in
 * createHolder, so binding sets nothing per item.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.familylib.R

class RuleAdapter(private val interaction: RuleInteraction) : e<RecyclerView.ViewHolder, RuleAdapter.RuleModel>() {

    interface RuleInteraction {

        fun onInviteClick()

    }

    class RuleModel

    class RuleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivTip: ImageView by bindView(R.id.iv_tip)
    }

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(parent)
    }

    override fun f(holder: RecyclerView.ViewHolder, data: RuleModel) {
        bind(holder as RuleViewHolder, data as RuleModel)
    }

    fun createHolder(parent: ViewGroup): RuleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_family_square_rule, parent, false)
        val holder = RuleViewHolder(view)
        // Set at creation, so recycled holders keep this listener without any rebinding.
        holder.ivTip.setOnClickListener {
            interaction.onInviteClick()
        }
        return holder
    }

    fun bind(holder: RuleViewHolder, item: RuleModel) {

    }


}
