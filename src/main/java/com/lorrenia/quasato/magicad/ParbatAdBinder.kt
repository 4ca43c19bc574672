/*
 * Supplies the item view and holder for a Parbat ad row: the one-argument f inflates
 * item_parbat_ad_normal through createHolder, and the two-argument f casts the holder and model
 * and passes them to bindItem.
 */
package com.lorrenia.quasato.magicad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.quasato.R

/**
 *Parbat广告Binder
 */
class ParbatAdBinder : e<RecyclerView.ViewHolder, ParbatAdBinder.ParbatAdModel>() {

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(parent)
    }

    override fun f(viewHolder: RecyclerView.ViewHolder, data: ParbatAdModel) {
        // A holder not built by createHolder fails this cast with ClassCastException.
        bindItem(viewHolder as ParbatAdHolder, data as ParbatAdModel)
    }

    fun createHolder(viewGroup: ViewGroup): ParbatAdHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val view = inflater.inflate(R.layout.item_parbat_ad_normal, viewGroup, false)
        return ParbatAdHolder(view)
    }

    fun bindItem(viewHolder: ParbatAdHolder, model: ParbatAdModel) {

    }

    /**
     * Parbat广告Model
     */
    class ParbatAdModel {

        /**
         * Set once per instance from the default identity hashCode, so the tag is "parbatad"
         * followed by that number; distinct models usually, but not surely, get distinct tags.
         */
        @JvmField
        var tag = "parbatad${this.hashCode()}"

    }

    /**
     * ParbatADViewHolder
     */
    class ParbatAdHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * These lookups run on first access to each property and are cached after that.
         */
        private val llRoot: LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.ll_root_item_parbat_ad_normal) }
        private val vTopSpace: View by lazy { itemView.findViewById<View>(R.id.v_space_top_item_parbat_ad_normal) }
        private val vBottomSpace: View by lazy { itemView.findViewById<View>(R.id.v_space_bottom_item_parbat_ad_normal) }

    }
}
