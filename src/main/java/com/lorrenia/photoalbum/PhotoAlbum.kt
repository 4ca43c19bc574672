package com.lorrenia.photoalbum

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorrenia.photoalbum.callback.ActivityCallback
import com.lorrenia.photoalbum.engine.ImageEngine
import com.lorrenia.photoalbum.filter.Filter
import com.lorrenia.photoalbum.internal.entity.AlbumImageLoader
import com.lorrenia.photoalbum.internal.entity.CameraOption
import com.lorrenia.photoalbum.internal.entity.MediaItem
import com.lorrenia.photoalbum.internal.entity.SelectionSpec

/**
 * The photo picker's entry: PhotoAlbum.from(activity).choose(types)...forResult(...) opens
 * MatisseActivity, which hands back the picked paths (read them with obtainPathResult).
 */
class PhotoAlbum private constructor(private val activity: Activity, private val fragment: Fragment?) {

    init {
        SelectionSpec.reset()
    }

    fun choose(mimeTypes: Set<MimeType>) = apply { SelectionSpec.mimeTypes = mimeTypes }

    fun countable(countable: Boolean) = apply { SelectionSpec.countable = countable }

    fun maxSelectable(maxSelectable: Int) = apply { SelectionSpec.maxSelectable = maxSelectable }

    fun spanCount(spanCount: Int) = apply { SelectionSpec.spanCount = spanCount }

    fun addFilter(filter: Filter) = apply { SelectionSpec.filters = SelectionSpec.filters + filter }

    fun theme(themeId: Int) = apply { SelectionSpec.themeId = themeId }

    fun restrictOrientation(orientation: Int) = apply { SelectionSpec.orientation = orientation }

    /** Thumbnails load at this share of their cell's width. */
    fun thumbnailScale(scale: Float) = apply { SelectionSpec.thumbnailScale = scale }

    /** The grid gets as many columns as cells of this width (px) fit; overrides spanCount. */
    fun gridExpectedSize(size: Int) = apply { SelectionSpec.gridExpectedSize = size }

    /** true: pictures and videos can't be picked together. */
    fun showSingleMediaType(single: Boolean) = apply { SelectionSpec.showSingleMediaType = single }

    /** Items shown as already picked. */
    fun selectedItems(items: List<MediaItem>) = apply { SelectionSpec.selectedItems = items }

    fun capture(enable: Boolean) = apply { SelectionSpec.capture = enable }

    fun captureStrategy(option: CameraOption) = apply { SelectionSpec.cameraOption = option }

    fun imageEngine(engine: ImageEngine) = apply { AlbumImageLoader.instance().imageLoader = engine }

    /** Opens the picker; the paths come back to onActivityResult under requestCode. */
    fun forResult(requestCode: Int) {
        val intent = Intent(activity, MatisseActivity::class.java)
        if (fragment != null) fragment.startActivityForResult(intent, requestCode) else activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Opens the picker and hands its result to the callbacks instead of onActivityResult: a single
     * picked video goes to the second callback, any other pick to the last one.
     */
    fun forResult(vararg callbacks: ActivityCallback) {
        SelectionSpec.callbacks = callbacks.toList()
        activity.startActivity(Intent(activity, MatisseActivity::class.java))
    }

    companion object {
        const val EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path"

        @JvmStatic
        fun from(activity: Activity) = PhotoAlbum(activity, null)

        @JvmStatic
        fun from(fragment: Fragment) = PhotoAlbum(fragment.requireActivity(), fragment)

        /** The picked paths in a result's extras, in the order they were picked. */
        @JvmStatic
        fun obtainPathResult(data: Bundle?): List<String> =
            data?.getStringArrayList(EXTRA_RESULT_SELECTION_PATH) ?: emptyList()
    }
}
