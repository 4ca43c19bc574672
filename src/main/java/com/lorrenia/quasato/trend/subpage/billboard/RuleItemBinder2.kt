/*
 * Binds the rule row. It inflates item_new_rule, shows the title given to the constructor, spans
 * the full grid width at adapter position 0, and opens an AlertDialog with the model's text when
 * the tip icon is tapped.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.castTo
import com.lorrenia.quasato.R

class RuleItemBinder2(private var title: String) : e<TipViewHolder, RuleModel>() {
    override fun f(parent: ViewGroup): TipViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_new_rule, parent, false)
        return TipViewHolder(view)
    }

    override fun f(holder: TipViewHolder, model: RuleModel) {
        // Full span applies only at position 0, and every other position is reset to a single
        // column; nothing changes when castTo yields null.
        holder.itemView.layoutParams.castTo(StaggeredGridLayoutManager.LayoutParams::class.java)?.isFullSpan = holder.adapterPosition == 0
        holder.ivTip.setOnClickListener(RuleClickListener(model))
        holder.tvTip.text = title

        // Without rule text the row shrinks to a small invisible spacer
        if (model.text.isNullOrEmpty()) {
            // Both branches set height and visibility, so a recycled holder never keeps the state
            // from its previous bind.
            holder.itemView.layoutParams.height = ResourceUtils.dpToPx(6)
            holder.itemView.visibility = View.INVISIBLE
        } else {
            holder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.itemView.visibility = View.VISIBLE
        }
    }

    internal class RuleClickListener(private val model: RuleModel) : View.OnClickListener {
        override fun onClick(v: View) {
            val context = v.context
            AlertDialog.Builder(context)
                .setMessage(model.text)
                .setPositiveButton(R.string.trend_rising_got_it, DismissListener)
                .show()
        }

        /**
         * A stateless singleton shared by every rule dialog; it only dismisses the dialog.
         */
        private object DismissListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog?.dismiss()
            }
        }
    }
}
