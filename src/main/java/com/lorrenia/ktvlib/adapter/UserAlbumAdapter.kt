/*
 * Shows a user's album photos, optionally led by an append tile, and switches between two modes.
 * In browse mode, taps go to ActionCallback. In selection mode, taps toggle photos in
 * selectedPhotos. The append tile exists only while showAppend is true and selectionMode is false,
 * and getItemCount, getItemViewType and onBindViewHolder all apply that same one-item offset.
 * Turning selectionMode off clears the selection, and each mode change refreshes the whole list.
 */
package com.lorrenia.ktvlib.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.general.bean.UserAlbum
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback

class UserAlbumAdapter(private val context: Context, private val showAppend: Boolean, private val listener: ActionCallback?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectionMode = false
        set(value) {
            field = value
            if (!value) selectedPhotos.clear()
            notifyDataSetChanged()
        }
    val selectedPhotos: MutableSet<UserAlbum.UserAlbumPhoto> = HashSet()
    private val photoList = ArrayList<UserAlbum.UserAlbumPhoto>()

    /**
     * Assigning copies the given items into the internal list without notifying the adapter, so
     * the caller must trigger the refresh.
     */
    var photos: List<UserAlbum.UserAlbumPhoto>
        get() = photoList
        set(value) {
            photoList.clear()
            photoList.addAll(value)
        }

    override fun getItemCount(): Int {
        // With three photos and showAppend set, browse mode gives four rows and selection mode
        // gives three.
        return photos.size + if (showAppend && !selectionMode) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // View type 1 is the append tile, which is always at position 0.
            showAppend && !selectionMode && position == 0 -> {
                1
            }
            else -> 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_ktv_build_album_append, parent, false)
                AppendViewHolder(view).apply {
                    itemView.setOnClickListener {
                        // The append tile reports its click with a null photo, which sets it apart
                        // from photo taps.
                        listener?.onItemClick(it, null)
                    }
                }
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_ktv_build_album, parent, false)
                AlbumViewHolder(view).apply {
                    itemView.setOnClickListener {
                        // The holder's photo is read at click time, so it reflects the last bind;
                        // a holder not yet bound has a null photo, and a tap in selection mode
                        // then only refreshes the list.
                        if (selectionMode) {
                            photo?.let {
                                if (selectedPhotos.contains(it)) selectedPhotos.remove(it)
                                else selectedPhotos.add(it)
                            }
                            notifyDataSetChanged()
                        } else listener?.onItemClick(it, photo)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AlbumViewHolder -> {
                // Subtracting the offset maps position to the photo list: in browse mode with the
                // append tile, position 2 reads photos[1].
                val photo = photos[position - if (showAppend && !selectionMode) 1 else 0]
                holder.photo = photo
                // A local path, when present, is loaded in preference to the cloud URL.
                GlideSdk.getRequestManager(context).load(photo.localPath ?: photo.cloudUrl).into(holder.album)
                // The progress bar stays visible until the photo is marked uploaded; INVISIBLE
                // rather than GONE keeps its space in the layout.
                holder.loading.visibility = if (photo.uploaded) View.INVISIBLE else View.VISIBLE
                holder.select.visibility = if (selectionMode && selectedPhotos.contains(photo)) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    companion object

    class AppendViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class AlbumViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var photo: UserAlbum.UserAlbumPhoto? = null
        /**
         * Each view is looked up on first access and then cached for the life of the holder.
         */
        val album: ImageView by lazy { view.findViewById(R.id.img_album) as ImageView }
        val select: ImageView by lazy { view.findViewById(R.id.img_select) as ImageView }
        val loading: ProgressBar by lazy { view.findViewById(R.id.pgb_loading) as ProgressBar }
    }
}
