/*
 * Turns an Artist into a singer row. One f override inflates item_singer_sort into a
 * SingerViewHolder, which looks up the avatar, name and tag views once. The other f override casts
 * the holder and hands it to bind, which fills those views and installs the click handler. The
 * listener is a public var that is read at click time, so replacing it later also affects rows
 * that are already bound.
 */
package com.lorrenia.quasato.sing.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.Artist

/**
 * Binds a SingerModel wrapping one Artist to a row of item_singer_sort; clicks go to the listener, which
 * may be null, in which case a click does nothing.
 */
class SingerSortBinder(var listener: OnSingerClickListener? = null) : com.quavarex.lego.e<RecyclerView.ViewHolder, SingerSortBinder.SingerModel>() {
    data class SingerModel(
            var artist: Artist
    )

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    override fun f(holder: RecyclerView.ViewHolder, model: SingerModel) {
        // The cast assumes the holder came from createViewHolder here; a holder of any other type
        // throws ClassCastException.
        bind(holder as SingerViewHolder, model as SingerModel)
    }

    fun bind(viewHolder: SingerViewHolder, model: SingerModel) {
        // The load is tied to the item view's context, and the same placeholder is used while
        // loading and on error, so a missing or broken profileImage still shows the default
        // avatar.
        GlideSdk.getRequestManager(viewHolder.itemView.context)
                .load(model.artist.profileImage)
                .dontAnimate()
                .placeholder(R.drawable.singer_place_holder)
                .error(R.drawable.singer_place_holder)
                .into(viewHolder.avatarImageView)
        viewHolder.nameTextView.text = model.artist.name
        // Visibility is set both ways because holders are reused; setting only VISIBLE would leave
        // the tag showing on later rows for non-artists.
        viewHolder.tagTextView.visibility = if (model.artist.isArtist) View.VISIBLE else View.GONE
        // Each bind replaces the previous handler with one that captures this model's artist, so a
        // recycled row never reports the old artist.
        viewHolder.itemView.setOnClickListener {
            listener?.onArtistClick(model.artist)
        }
    }


    fun createViewHolder(parent: ViewGroup): SingerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_singer_sort, parent, false)
        return SingerViewHolder(view)
    }

    inner class SingerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarImageView: ImageView = itemView.findViewById(R.id.iv_avatar)
        val nameTextView: TextView = itemView.findViewById(R.id.tv_name)
        val tagTextView: TextView = itemView.findViewById(R.id.tv_tag)
    }

    interface OnSingerClickListener {
        fun onArtistClick(artist: Artist)
    }
}
