/*
 * Binds one career row, with a primary and a secondary line of text. Both tap and long press
 * report the row's infoId to the one CareerListener in listener. The f overrides only forward to
 * inflateHolder and bindHolder.
 */
package com.lorrenia.quasato.user.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R

/**
 * Career item binder
 *
 */
class CareerItemBinder : com.quavarex.lego.e<RecyclerView.ViewHolder, CareerItemBinder.CareerItemModel>() {
    override fun f(group: ViewGroup): RecyclerView.ViewHolder {
        return inflateHolder(group)
    }

    /**
     * Throws ClassCastException if the holder was not made by inflateHolder.
     */
    override fun f(holder: RecyclerView.ViewHolder, model: CareerItemModel) {
        bindHolder(holder as CareerViewHolder, model as CareerItemModel)
    }

    fun inflateHolder(parent: ViewGroup): CareerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_career_info, parent, false)
        return CareerViewHolder(view)
    }

    var listener: CareerListener? = null

    /**
     * Null texts leave a line empty. The click lambdas capture this model, so they report the
     * infoId of the model last bound to the holder.
     */
    fun bindHolder(holder: CareerViewHolder, model: CareerItemModel) {
        holder.tvPrimary.text = model.primaryText
        holder.tvSecondary.text = model.secondaryText

        holder.layout.setOnClickListener { listener?.onItemClick(model.infoId) }
        // Returning true consumes the long press, so no ordinary click follows it.
        holder.layout.setOnLongClickListener {
            listener?.onItemLongClick(model.infoId)
            true
        }
    }

    class CareerItemModel {
        @JvmField
        var primaryText: String? = null
        @JvmField
        var secondaryText: String? = null

        /**
         * Stays -1 if the builder never sets it, and is then reported as -1.
         */
        @JvmField
        var infoId: Int = -1
    }

    class CareerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPrimary: TextView by bindView(R.id.info_primary)
        val tvSecondary: TextView by bindView(R.id.info_secondary)

        /**
         * The whole container takes the clicks, not the two text views.
         */
        val layout: RelativeLayout by bindView(R.id.container)
    }

    interface CareerListener {
        fun onItemClick(infoId: Int)
        fun onItemLongClick(infoId: Int)
    }
}
