/*
 * Shows family albums as list rows. One override inflates item_family_album into an
 * AlbumViewHolder. The other fills that holder from an AlbumModel's FamilyAlbumInfo: it loads the
 * cover through GlideSdk with a placeholder and sends row taps to the OnAlbumClickListener given
 * at construction. The holder's views are looked up lazily by id through bindView, so those ids
 * must exist in that layout.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyAlbumInfo

class FamilyAlbumAdapter(private val onComponentInteraction: OnAlbumClickListener) : e<FamilyAlbumAdapter.AlbumViewHolder, FamilyAlbumAdapter.AlbumModel>() {

    class AlbumModel(
            var albumInfo: FamilyAlbumInfo
    )

    class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgCover: ImageView by bindView(R.id.img_cover)
        val albumMsg: TextView by bindView(R.id.album_msg)
        val photoCount: TextView by bindView(R.id.photo_count)
    }

    interface OnAlbumClickListener {
        fun onAlbumClick(albumInfo: FamilyAlbumInfo)
    }

    override fun f(holder: AlbumViewHolder, model: AlbumModel) {
        val itemView = holder.itemView
        val with = GlideSdk.getRequestManager(itemView.context)
        with.load(model.albumInfo.cover)
                .placeholder(R.drawable.trend_song_cover_place_holder)
                .into(holder.imgCover)
        holder.albumMsg.text = model.albumInfo.name
        // A null count is shown as "0"; otherwise the row shows the count's toString text.
        if (null != model.albumInfo.count) {
            holder.photoCount.text = model.albumInfo.count.toString()
        } else {
            holder.photoCount.text = "0"
        }
        // The listener is set again on each bind, so a reused row reports the album it shows now,
        // not one it showed earlier.
        holder.itemView.setOnClickListener {
            onComponentInteraction.onAlbumClick(model.albumInfo)
        }
    }

    override fun f(parent: ViewGroup): AlbumViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_family_album, parent, false)
        return AlbumViewHolder(inflate)
    }
}
