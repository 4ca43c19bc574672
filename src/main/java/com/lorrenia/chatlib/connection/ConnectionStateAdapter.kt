/*
 * Renders a RecyclerView row that shows the connection status. Both `f` overrides delegate to
 * createViewHolder and bind, which inflate chatlib_item_connection_state and fill it from a
 * ConnectionStateModel. A state of 1 hides the spinner and shows the success text; any other state
 * shows the spinner with the connecting text.
 */
package com.lorrenia.chatlib.connection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView

class ConnectionStateAdapter : e<RecyclerView.ViewHolder, ConnectionStateAdapter.ConnectionStateModel>() {


    companion object {

    }

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    override fun f(viewHolder: RecyclerView.ViewHolder, model: ConnectionStateAdapter.ConnectionStateModel) {
        // The holder must be a ConnectionStateHolder, as produced by createViewHolder, or the cast
        // throws.
        bind(viewHolder as ConnectionStateHolder, model as ConnectionStateModel)
    }

    fun createViewHolder(parent: ViewGroup): ConnectionStateHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.chatlib_item_connection_state, parent, false)
        return ConnectionStateHolder(view)
    }

    fun bind(holder: ConnectionStateHolder, model: ConnectionStateModel) {
        // For example, the default state 151 shows the spinner and "connecting" text; only the
        // exact value 1 shows success.
        if (model.state != 1) {
            holder.progressBar.visibility = View.VISIBLE
            holder.tvContent.text = ResourceUtils.getString3(R.string.chatlib_connecting)
        } else {
            holder.progressBar.visibility = View.GONE
            holder.tvContent.text = ResourceUtils.getString3(R.string.chatlib_connect_success)
        }
    }

    class ConnectionStateModel {

        /**
         * This is a fixed per-instance key, so every model carries the same value.
         */
        @JvmField
        val indexKey = "connection_state_index"

        /**
         * A new model starts at 151, so it renders as connecting until set to 1.
         */
        @JvmField
        var state: Int = 151
    }

    class ConnectionStateHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val progressBar: ProgressBar by bindView(R.id.progress_bar)
        val tvContent: TextView by bindView(R.id.tv_content)
    }
}
