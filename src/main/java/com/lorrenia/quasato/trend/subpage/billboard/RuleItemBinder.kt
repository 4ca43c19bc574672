/*
 * Binds the rule header row: a tip icon that opens a dialog with the rule text, and a title fixed
 * at construction.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

open class RuleItemBinder(private var title: String) : e<TipViewHolder, RuleModel>() {
    override fun f(parent: ViewGroup): TipViewHolder {
        val holder = TipViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_new_rule, parent, false))
        return holder
    }

    override fun f(holder: TipViewHolder, model: RuleModel) {
        holder.ivTip.setOnClickListener {
            // The dialog's only button just dismisses it.
            AlertDialog.Builder(it.context).setMessage(model.text)
                    .setPositiveButton(R.string.trend_rising_got_it, { dialog, _ -> dialog?.dismiss() }).show()
        }
        holder.tvTip.setText(title)
        // Empty or null text shrinks the row to a 6dp invisible spacer instead of removing it; the
        // else branch restores size and visibility for reused holders.
        if (model.text.isNullOrEmpty()) {
            holder.itemView.layoutParams.height = ResourceUtils.dpToPx(6)
            holder.itemView.visibility = View.INVISIBLE
        } else {
            holder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.itemView.visibility = View.VISIBLE
        }
    }
}
