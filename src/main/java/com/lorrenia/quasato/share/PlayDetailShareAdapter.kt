/*
 * Shows share options as RecyclerView rows, each with a name and an icon taken from a Model. The f
 * overrides forward to createViewHolder and bind. A click on a row passes that row's Model to the
 * listener set through setOnItemClickListener.
 */
package com.lorrenia.quasato.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R

class PlayDetailShareAdapter : e<RecyclerView.ViewHolder, PlayDetailShareAdapter.Model>() {

    /**
     * The listener is read when a row is clicked, not when it is bound, so a listener set after
     * binding still gets clicks. While it is null, clicks are ignored.
     */
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(item: Model?)
    }

    /**
     * icon is a drawable resource id that is passed to setImageResource. type is not read in this
     * adapter.
     */
    data class Model(@JvmField val type: Int, @JvmField val name: String, @JvmField val icon: Int)

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder = createViewHolder(parent)
    /**
     * The cast throws if the holder did not come from createViewHolder.
     */
    override fun f(viewHolder: RecyclerView.ViewHolder, data: Model) = bind(viewHolder as ShareViewHolder, data as Model)

    fun bind(viewHolder: ShareViewHolder, model: Model) {
        viewHolder.nameText.text = model.name
        viewHolder.iconImg.setImageResource(model.icon)
        viewHolder.layout.setOnClickListener { listener?.onItemClick(model) }
    }

    fun createViewHolder(parent: ViewGroup): ShareViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ShareViewHolder(inflater.inflate(R.layout.component_play_detail_share, parent, false))
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    class ShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconImg: ImageView by ViewFinder.bindView(this, R.id.item_icon)
        val nameText: TextView by ViewFinder.bindView(this, R.id.item_name)
        val layout: RelativeLayout by ViewFinder.bindView(this, R.id.item_rl)
    }
}
