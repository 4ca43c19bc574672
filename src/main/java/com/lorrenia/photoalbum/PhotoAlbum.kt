package com.lorrenia.photoalbum

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorrenia.photoalbum.callback.ActivityCallback
import com.lorrenia.photoalbum.engine.ImageEngine
import com.lorrenia.photoalbum.filter.Filter
import com.lorrenia.photoalbum.internal.entity.AlbumImageLoader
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
