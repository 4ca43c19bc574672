/*
 * Draws the loading row. The two f overrides forward to createViewHolder, which inflates
 * item_loading, and to bindModel, which writes the Model's text into tv_content. Each new holder
 * starts hidden, so the row appears only once its visibility is set.
 */
package com.lorrenia.common.view.container.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.R

class LoadingMoreComponent : e<RecyclerView.ViewHolder, Any>() {

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    override fun f(holder: RecyclerView.ViewHolder, model: Any) {
        // Casts assume only this component's holders and Model reach it; anything else throws
        // ClassCastException.
        bindModel(holder as ViewHolder, model as Model)
    }

    fun createViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
        return ViewHolder(view)
    }

    fun bindModel(holder: ViewHolder, item: Model) {
        holder.contentView.text = item.content
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.visibility = View.GONE
        }

        /**
         * Looked up once per holder, on first bind.
         */
        val contentView by lazy {
            itemView.findViewById<View>(R.id.tv_content) as TextView
        }
    }

    class Model(@JvmField var content: String)
}
