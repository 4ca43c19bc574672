/*
 * Turns Model items into list rows by inflating a row layout, writing the model's name into a text
 * view and sending taps on the row container to one registered listener. The two overrides of f
 * hand work to createViewHolder and bindItem.
 */
package com.lorrenia.quasato.share.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

class ActionAdapter : e<RecyclerView.ViewHolder, ActionAdapter.Model>() {
    /**
     * This stays null until setOnActionClickListener is called. Until then the safe call in
     * bindItem makes taps do nothing.
     */
    private var listener: OnActionClickListener? = null

    fun createViewHolder(parent: ViewGroup): ActionViewHolder {
        val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_play_detail_item_action, parent, false)
        return ActionViewHolder(view)
    }

    fun bindItem(viewHolder: ActionViewHolder, model: Model) {
        viewHolder.nameText.text = model.name
        // The field is read when the tap happens, so a listener registered after binding still
        // gets clicks on rows bound earlier.
        viewHolder.itemRl.setOnClickListener { listener?.onActionClick(model) }
    }

    fun setOnActionClickListener(listener: OnActionClickListener) {
        this.listener = listener
    }

    interface OnActionClickListener {
        fun onActionClick(model: Model)
    }

    class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val nameText by bindView<TextView>(R.id.item_name)
        val itemRl by bindView<View>(R.id.item_rl)
    }

    /**
     * bindItem reads only name, but the listener receives the whole model, including type and
     * icon.
     */
    data class Model(val type: Int, val name: String, val icon: Int)

    override fun f(group: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(group)
    }

    override fun f(holder: RecyclerView.ViewHolder, data: Model) {
        // Any holder reaching here must be an ActionViewHolder, as built by f(group). Any other
        // holder makes the cast throw ClassCastException.
        bindItem(holder as ActionViewHolder, data as Model)
    }
}
