/*
 * Inflates a list row that shows either an empty state or an error state with a retry button,
 * depending on the model's single flag. The holder adjusts the layout once when it is created. The
 * retry click goes to the Interaction callback and carries no row data.
 */
package com.lorrenia.quasato.playdetail.collab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R

class CollabEmptyBinder(val interaction: Interaction) : e<CollabEmptyBinder.CollabEmptyHolder, CollabEmptyBinder.Model>() {

    override fun f(parent: ViewGroup): CollabEmptyHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_playdetail_collab_empty, parent, false)
        return CollabEmptyHolder(view).apply {
            // Set once per holder when it is created. The click carries no model, so a recycled
            // row keeps this listener unchanged.
            retry.setOnClickListener {
                interaction.onRetryClick()
            }
        }
    }

    override fun f(holder: CollabEmptyHolder, model: Model) {
        // Model(true) shows the error layout with its retry button. Model(false) shows the plain
        // empty layout instead.
        if (model.refreshable) {
            holder.empty.visibility = View.GONE
            holder.error.visibility = View.VISIBLE
        } else {
            holder.empty.visibility = View.VISIBLE
            holder.error.visibility = View.GONE
        }
    }

    data class Model(val refreshable: Boolean)

    class CollabEmptyHolder(view: View) : RecyclerView.ViewHolder(view) {
        val empty by ViewFinder.findView<View>(this, R.id.lyt_empty)
        val error by ViewFinder.findView<View>(this, R.id.lyt_error)
        val retry by ViewFinder.findView<Button>(this, R.id.btn_retry)

        /**
         * Runs once per holder and looks the views up directly. It clears the empty layout's
         * background, sets the invite message and hides the refresh row.
         */
        init {
            view.findViewById<View>(R.id.lyt_empty).setBackgroundResource(R.color.transparent)
            view.findViewById<TextView>(R.id.tv_message_2).setText(R.string.play_detail_collab_list_default_invite)
            view.findViewById<View>(R.id.ll_nodata_refresh).visibility = View.GONE
        }
    }

    interface Interaction {
        fun onRetryClick()
    }
}
