/*
 * Supplies the item view and holder for a magic ad on the play detail page: the one-argument f
 * inflates item_magic_ad_playdetail through createHolder, and the two-argument f casts the pair
 * and hands it to bindItem.
 */
package com.lorrenia.quasato.magicad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.quasato.R

/**
 *PlayDetail魔法广告Binder
 */
class MagicAdPlayDetailBinder : e<RecyclerView.ViewHolder, MagicAdPlayDetailBinder.MagicAdPlayDetailModel>() {

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(parent)
    }

    override fun f(viewHolder: RecyclerView.ViewHolder, data: MagicAdPlayDetailModel) {
        // The holder must come from createHolder here; any other ViewHolder type makes this cast
        // throw ClassCastException.
        bindItem(viewHolder as MagicAdPlayDetailHolder, data as MagicAdPlayDetailModel)
    }

    fun createHolder(viewGroup: ViewGroup): MagicAdPlayDetailHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        // attachToRoot is false, so the parent only supplies layout params and the RecyclerView
        // attaches the view itself.
        val view = inflater.inflate(R.layout.item_magic_ad_playdetail, viewGroup, false)
        return MagicAdPlayDetailHolder(view)
    }

    fun bindItem(viewHolder: MagicAdPlayDetailHolder, model: MagicAdPlayDetailModel) {

    }

    /**
     * 播放页Model
     */
    class MagicAdPlayDetailModel {
        @JvmField
        var label: String? = null
        @JvmField
        var payload: Any? = null

    }

    /**
     * 播放页的广告ViewHolder
     */
    class MagicAdPlayDetailHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each view is looked up by id on first access and then cached by the lazy delegate.
         */
        private val llRoot: LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.ll_root_item_magic_ad_playdetail) }
        private val flContainer: FrameLayout by lazy { itemView.findViewById<FrameLayout>(R.id.fl_container_item_magic_ad_playdetail) }

    }
}
