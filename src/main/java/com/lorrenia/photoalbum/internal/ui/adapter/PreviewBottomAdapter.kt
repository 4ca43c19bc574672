/*
 * Shows media thumbnails and highlights one selected item with a background taken from the theme.
 * A tap only reports the item through Listener.onItemSelected. The owner must call setSelectedItem
 * to move the highlight, which also reports the index through onPositionSelected. addItem appends
 * and selects an item, and removeItem clears the selection when the removed item was selected.
 */
package com.lorrenia.photoalbum.internal.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.photoalbum.R
import com.lorrenia.photoalbum.internal.entity.AlbumImageLoader
import com.lorrenia.photoalbum.internal.entity.MediaItem

/**
 * Adapter for bottom preview strip RecyclerView.
 */
internal class PreviewBottomAdapter : RecyclerView.Adapter<PreviewBottomAdapter.ItemHolder>() {

    /**
     * Backing list. RecyclerView positions are indexes into it, and items are matched with equals.
     */
    private val mModels: MutableList<MediaItem> by lazy { mutableListOf<MediaItem>() }
    private var selectedItem: MediaItem? = null
    private var selectedBackground: Drawable? = null
    private var listener: Listener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val rootView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_preview_bottom, parent, false)
        return ItemHolder(rootView).apply {
            itemView.setOnClickListener {
                // The position is read at tap time, not at bind time, so it stays correct after
                // removals. NO_POSITION is ignored.
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = mModels[position]
                listener?.onItemSelected(item)
            }
        }
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = mModels[position]
        // Holders are reused, so an unselected row must reset its background to null, or a stale
        // highlight would remain.
        if (selectedItem?.equals(item) == true) {
            holder.flParent.background = getSelectedBackground(holder.itemView.context)
        } else {
            holder.flParent.background = null
        }
        loadImage(holder.ivImage, item)
    }

    private fun getSelectedBackground(context: Context): Drawable? {
        // The theme attribute is resolved once and cached for all rows, so the first context
        // passed in decides the drawable.
        if (selectedBackground == null) {
            context.theme.obtainStyledAttributes(intArrayOf(R.attr.preview_bottom_item_background_drawable))
                    .apply {
                        selectedBackground = getDrawable(0)
                        recycle()
                    }
        }
        return selectedBackground
    }

    private fun loadImage(imageView: ImageView, item: MediaItem) {
        if (item.isGif) {
            // The view's current height is passed as the size argument, and it is 0 before the
            // view's first layout.
            AlbumImageLoader.instance().imageLoader.loadGif(imageView.context, imageView.height, null, imageView, item.path)
        } else {
            AlbumImageLoader.instance().imageLoader.loadImage(imageView.context, imageView.height, null, imageView, item.path)
        }
    }

    override fun getItemCount(): Int {
        return mModels.size
    }

    fun setItems(items: List<MediaItem>?) {
        mModels.clear()
        // When items is null the list is left empty.
        if (items != null) {
            mModels.addAll(items)
        }
        notifyDataSetChanged()
    }

    fun addItem(item: MediaItem) {
        mModels.add(item)
        // The appended item becomes the selection, and the full refresh moves the highlight off
        // the previous one.
        selectedItem = item
        notifyDataSetChanged()
    }

    fun removeItem(item: MediaItem) {
        // The index is taken before removal, so notifyItemRemoved gets the old position. A missing
        // item returns without notifying.
        val indexToRemove = mModels.indexOf(item)
        if (indexToRemove == -1) {
            return
        }
        val removed = mModels.remove(item)
        if (item == selectedItem) {
            selectedItem = null
        }
        if (removed) {
            notifyItemRemoved(indexToRemove)
        }
    }

    fun setSelectedItem(item: MediaItem?) {
        this.selectedItem = item
        // A null item, or one not in the list, leaves no row highlighted and skips
        // onPositionSelected.
        if (mModels.contains(item)) {
            listener?.onPositionSelected(mModels.indexOf(item))
        }
        notifyDataSetChanged()
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    internal interface Listener {
        fun onItemSelected(item: MediaItem)
        fun onPositionSelected(position: Int)
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val flParent: FrameLayout by lazy { itemView.findViewById<FrameLayout>(R.id.fl_parent)!! }
        val ivImage: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_image)!! }
    }
}
