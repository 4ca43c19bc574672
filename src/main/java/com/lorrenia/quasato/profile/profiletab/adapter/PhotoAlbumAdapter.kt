/*
 * Shows a list of album photos as image cells: the library's creation and binding hooks forward to
 * createViewHolder and bindPhoto. bindPhoto loads each photo's cloudUrl into its cell with Glide
 * and opens the album photo viewer on tap. The context is captured when a holder is created and is
 * reused later by that tap handler.
 */
package com.lorrenia.quasato.profile.profiletab.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.UserAlbum
import com.lorrenia.quasato.util.ActivityJumpUtil

class PhotoAlbumAdapter(private val photoList: List<UserAlbum.UserAlbumPhoto>) : e<RecyclerView.ViewHolder, UserAlbum.UserAlbumPhoto>() {
    var context: Context? = null
        private set

    override fun f(viewGroup: ViewGroup): RecyclerView.ViewHolder = createViewHolder(viewGroup)

    override fun f(viewHolder: RecyclerView.ViewHolder, `object`: UserAlbum.UserAlbumPhoto) {
        // Both casts assume every holder came from createViewHolder; any other holder type throws
        // ClassCastException.
        bindPhoto(viewHolder as PhotoViewHolder, `object` as UserAlbum.UserAlbumPhoto)
    }

    fun createViewHolder(viewGroup: ViewGroup): PhotoViewHolder {
        // Stored on each creation so the click listener set in bindPhoto has a context; it stays
        // null until the first holder is made.
        context = viewGroup.context
        return PhotoViewHolder(LayoutInflater
                .from(viewGroup.context)
                .inflate(R.layout.item_profile_tab_personal_image, viewGroup, false))
    }

    fun bindPhoto(holder: PhotoViewHolder, item: UserAlbum.UserAlbumPhoto) {
        val itemView = holder.itemView
        GlideSdk.getRequestManager(itemView.context)
                .load(item.cloudUrl)
                .placeholder(R.drawable.item_profile_tab_album_bg)
                .centerCrop()
                .into(holder.personalImage)
        // Overwrites the item's albumId with its position at bind time, e.g. the third photo gets
        // "2".
        item.albumId = holder.adapterPosition.toString()
        holder.personalImage.setOnClickListener {
            ActivityJumpUtil.openProfileAlbumPhotos(context, photoList, item)
        }
    }

    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val personalImage: ImageView by bindView(R.id.iv_profile_tab_detail_personal)
    }
}
