/*
 * Shows artists as avatar-and-name cells: one override inflates item_singers_popular, and the
 * other loads the artist's profileImage through GlideSdk, cropped to a circle, sets the name, and
 * passes taps to the optional PopularSingerListener. SingerListAdapter creates instances of this
 * adapter with its own listener for its nested grids.
 */
package com.lorrenia.quasato.sing.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.Artist

class PopularSingerAdapter(val listener: PopularSingerListener? = null) : e<PopularSingerAdapter.PopularSingerViewHolder, PopularSingerAdapter.Model>() {

    override fun f(viewGroup: ViewGroup): PopularSingerViewHolder {
        return PopularSingerViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_singers_popular, viewGroup, false))
    }

    override fun f(viewHolder: PopularSingerViewHolder, model: Model) {
        // Placeholder and error use the same drawable, so a missing or failing profileImage still
        // leaves the avatar slot filled.
        GlideSdk.getRequestManager(viewHolder.itemView.context)
                .load(model.artist.profileImage)
                .circleCrop()
                .placeholder(R.drawable.singer_place_holder)
                .error(R.drawable.singer_place_holder)
                .into(viewHolder.avatar)
        viewHolder.nameView.text = model.artist.name
        viewHolder.itemView.setOnClickListener {
            listener?.onSingerClick(model.artist)
        }
    }

    interface PopularSingerListener {
        fun onSingerClick(artist: Artist)
    }

    /**
     * id is the artist's index in the list that SingerListAdapter received; binding here reads
     * only artist.
     */
    data class Model(@JvmField var id: Int, @JvmField var artist: Artist)
    inner class PopularSingerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.iv_avatar)
        val nameView: TextView = view.findViewById(R.id.tv_name)
    }
}
