package com.lorrenia.photoalbum

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lorrenia.photoalbum.internal.entity.AlbumImageLoader
import com.lorrenia.photoalbum.internal.entity.MediaItem
import com.lorrenia.photoalbum.internal.entity.SelectionSpec
import com.lorrenia.photoalbum.internal.ui.ImmersiveActivity
import com.lorrenia.photoalbum.internal.ui.adapter.PreviewBottomAdapter
import com.lorrenia.photoalbum.internal.ui.adapter.PreviewPagerAdapter
import com.lorrenia.photoalbum.internal.view.ImageViewTouch

/**
 * The photo picker: a grid of the device's pictures and videos of the chosen types under a top
 * bar. A tap picks or unpicks an item (the filters may refuse it), a long press opens the preview
 * pager with the picked items in a strip below; Done hands back the picked paths.
 */
class MatisseActivity : ImmersiveActivity() {

    private val items = mutableListOf<MediaItem>()
    private val selected = mutableListOf<MediaItem>()
    private lateinit var gridAdapter: GridAdapter
    private lateinit var doneView: TextView
    private lateinit var previewLayout: View
    private lateinit var previewPager: ViewPager
    private val pagerAdapter = PreviewPagerAdapter()
    private val bottomAdapter = PreviewBottomAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        if (SelectionSpec.themeId != 0) setTheme(SelectionSpec.themeId)
        super.onCreate(savedInstanceState)
        requestedOrientation = SelectionSpec.orientation
        setContentView(R.layout.photoalbum_activity_matisse)
        doneView = findViewById(R.id.tv_done)!!
        previewLayout = findViewById(R.id.fl_preview)!!
        previewPager = findViewById(R.id.vp_preview)!!
        findViewById<View>(R.id.iv_back)!!.setOnClickListener { onBackPressed() }
        doneView.setOnClickListener { finishWithSelection() }

        gridAdapter = GridAdapter()
        findViewById<RecyclerView>(R.id.rv_media)!!.apply {
            layoutManager = GridLayoutManager(context, spanCount())
            adapter = gridAdapter
        }
        previewPager.adapter = pagerAdapter
        pagerAdapter.setSingleTapListener(object : ImageViewTouch.SingleTapListener {
            override fun onSingleTap() {
                previewLayout.visibility = View.GONE
            }
        })
        bottomAdapter.setListener(object : PreviewBottomAdapter.Listener {
            override fun onItemSelected(item: MediaItem) {
                bottomAdapter.setSelectedItem(item)
            }

            override fun onPositionSelected(position: Int) {
                previewPager.currentItem = items.indexOf(selected[position])
            }
        })
        findViewById<RecyclerView>(R.id.rv_preview_bottom)!!.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = bottomAdapter
        }
        items.addAll(loadMedia())
        // Items passed as already picked count as picked when the device has them.
        SelectionSpec.selectedItems.forEach { picked ->
            items.firstOrNull { it.path == picked.path }?.let { selected.add(it); bottomAdapter.addItem(it) }
        }
        gridAdapter.notifyDataSetChanged()
        updateDone()
    }

    private fun spanCount(): Int {
        val size = SelectionSpec.gridExpectedSize
        return if (size > 0) maxOf(1, resources.displayMetrics.widthPixels / size) else SelectionSpec.spanCount
    }

    /** The device's media of the chosen types, newest first. */
    private fun loadMedia(): List<MediaItem> {
        val types = SelectionSpec.mimeTypes.map { it.mimeTypeName }
        if (types.isEmpty()) return emptyList()
        val projection = arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, "duration")
        val selection = MediaStore.MediaColumns.MIME_TYPE + " IN (" + types.joinToString(",") { "?" } + ")"
        val result = mutableListOf<MediaItem>()
        contentResolver.query(MediaStore.Files.getContentUri("external"), projection, selection,
                types.toTypedArray(), MediaStore.MediaColumns.DATE_MODIFIED + " DESC")?.use { c ->
            while (c.moveToNext()) {
                val path = c.getString(0) ?: continue
                result.add(MediaItem(path, c.getString(1), c.getLong(2), c.getLong(3)))
            }
        }
        return result
    }

    private fun toggle(item: MediaItem) {
        AlbumAnalytics.trackClick(this, item)
        if (selected.remove(item)) {
            bottomAdapter.removeItem(item)
        } else {
            val cause = SelectionSpec.filters.asSequence().mapNotNull { it.filter(this, item) }.firstOrNull()
            when {
                cause != null -> {
                    if (cause.form == 0 && cause.message != null) Toast.makeText(this, cause.message, Toast.LENGTH_SHORT).show()
                    return
                }
                SelectionSpec.showSingleMediaType && selected.any { it.isVideo != item.isVideo } -> {
                    Toast.makeText(this, R.string.photoalbum_error_type_conflict, Toast.LENGTH_SHORT).show()
                    return
                }
                selected.size >= SelectionSpec.maxSelectable -> {
                    Toast.makeText(this, getString(R.string.photoalbum_error_over_count, SelectionSpec.maxSelectable), Toast.LENGTH_SHORT).show()
                    return
                }
                else -> {
                    selected.add(item)
                    bottomAdapter.addItem(item)
                }
            }
        }
        gridAdapter.notifyDataSetChanged()
        updateDone()
    }

    private fun openPreview(item: MediaItem) {
        pagerAdapter.setItems(items.map { it.path })
        previewPager.currentItem = items.indexOf(item)
        bottomAdapter.setSelectedItem(item)
        previewLayout.visibility = View.VISIBLE
    }

    private fun updateDone() {
        doneView.isEnabled = selected.isNotEmpty()
        doneView.text = if (selected.isEmpty()) getString(R.string.photoalbum_done)
        else getString(R.string.photoalbum_done_count, selected.size)
    }

    override fun onBackPressed() {
        if (previewLayout.visibility == View.VISIBLE) previewLayout.visibility = View.GONE else super.onBackPressed()
    }

    private fun finishWithSelection() {
        val extras = Bundle()
        extras.putStringArrayList(PhotoAlbum.EXTRA_RESULT_SELECTION_PATH, ArrayList(selected.map { it.path }))
        val callbacks = SelectionSpec.callbacks
        if (callbacks.isEmpty()) {
            setResult(Activity.RESULT_OK, Intent().putExtras(extras))
        } else {
            val callback = if (callbacks.size > 1 && selected.size == 1 && selected[0].isVideo) callbacks[1] else callbacks.last()
            callback.dispatch(this, extras)
        }
        finish()
    }

    private inner class GridAdapter : RecyclerView.Adapter<GridAdapter.Holder>() {

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val thumb: ImageView = view.findViewById(R.id.iv_thumb)!!
            val check: TextView = view.findViewById(R.id.tv_check)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val holder = Holder(LayoutInflater.from(parent.context).inflate(R.layout.photoalbum_item_media, parent, false))
            holder.itemView.setOnClickListener { holder.adapterPosition.takeIf { it >= 0 }?.let { toggle(items[it]) } }
            holder.itemView.setOnLongClickListener {
                holder.adapterPosition.takeIf { it >= 0 }?.let { openPreview(items[it]) }
                true
            }
            return holder
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            val index = selected.indexOf(item)
            holder.check.isSelected = index >= 0
            // Countable pickers number the picked items in the order they were picked.
            holder.check.text = if (index >= 0 && SelectionSpec.countable) (index + 1).toString() else ""
            val engine = AlbumImageLoader.instance().imageLoader
            val resize = (resources.displayMetrics.widthPixels / spanCount() * SelectionSpec.thumbnailScale).toInt()
            if (item.isGif) engine.loadGif(this@MatisseActivity, resize, null, holder.thumb, item.path)
            else engine.loadImage(this@MatisseActivity, resize, null, holder.thumb, item.path)
        }

        override fun getItemCount() = items.size
    }
}
