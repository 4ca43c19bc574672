/*
 * Binds family album photos as image tiles that report taps. The f override taking a ViewGroup
 * inflates item_family_album_photo into an AlbumPhotoViewHolder. The other f loads the item's url
 * into the tile's image with GlideSdk. It also hands the bound FamilyAlbumPhotoItem to the
 * OnPhotoClickListener given at construction.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.GenericTransitionOptions
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.glidesdk.custom.options.UrlWidthOptions
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.user.model.UserModel

class AlbumPhotoAdapter(private val interaction: OnPhotoClickListener) : com.quavarex.lego.e<AlbumPhotoAdapter.AlbumPhotoViewHolder, AlbumPhotoAdapter.FamilyAlbumPhotoItem>() {

    /**
     * This single field is overwritten on each bind, so it holds the url of the item bound most
     * recently, not that of any particular row.
     */
    private var coverUrl: String = ""

    override fun f(viewGroup: ViewGroup): AlbumPhotoViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_family_album_photo, viewGroup, false)
        return AlbumPhotoViewHolder(view)
    }

    override fun f(holder: AlbumPhotoViewHolder, model: FamilyAlbumPhotoItem) {
        coverUrl = model.url ?: ""

        // This loads url, not cover; a null url was replaced by an empty string just above. The
        // width option requests the width of one of 2 columns, and the image fades in with
        // feed_fade_in.
        GlideSdk.with(holder.imgCover)
                .load(coverUrl)
                .set(UrlWidthOptions.urlWidthOption, UrlWidthOptions.getColumnWidth(App.INSTANCE, 2))
                .transition(GenericTransitionOptions.with(R.anim.feed_fade_in))
                .into(holder.imgCover)

        // The lambda captures this bind's model, so a recycled holder reports the item bound to it
        // last.
        holder.imgCover.setOnClickListener {
            interaction.onPhotoClick(model)
        }
    }

    interface OnPhotoClickListener {
        fun onPhotoClick(photo: FamilyAlbumPhotoItem)
    }

    class AlbumPhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgCover: ImageView by bindView(R.id.img_cover)
    }


    /**
     * Photo data handed to OnPhotoClickListener. Every field is nullable, and only cover and url
     * can be reassigned after construction.
     */
    class FamilyAlbumPhotoItem(
            val id: String?,
            var cover: String?,
            var url: String?,
            val albumName: String?,
            val user: UserModel?,
            val timestamp: Long?,
            val canDelete: Boolean?) {
        /**
         * Case-sensitive suffix check on url with no dot: "a.gif" and "agif" are true, "a.GIF"
         * and a null url are false.
         */
        val isGif: Boolean
            get() = url?.endsWith("gif") ?: false
    }
}
