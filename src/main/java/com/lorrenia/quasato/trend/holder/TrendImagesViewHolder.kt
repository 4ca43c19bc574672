/*
 * Adds an image grid below a music tweet. bind runs the parent's binding, picks a photo list and
 * shows eleImages only when that list has items. setOnItemClickListener only stores the listener,
 * which reaches the grid on the next bind, so it should be set before binding.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.element.GridElement
import com.lorrenia.quasato.general.bean.UserAlbum
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel
import com.lorrenia.quasato.trend.view.TrendAudioImagesElement

class TrendImagesViewHolder(itemView: View, hideAuthorActions: Boolean, source: String?) : TrendMusicViewHolder(itemView, hideAuthorActions, source) {

    private var onItemClickListener: GridElement.OnItemClickListener? = null
    private val eleImages: TrendAudioImagesElement by bindView(R.id.ele_images)

    override fun bind(model: TrendTweetMusicViewModel) {
        super.bind(model)
        // A locally added item has no photo list yet, so a single photo is built from the
        // recording's cover URL, which may be null; other items use mvPhotos, or an empty list
        // when it is absent.
        val photos = if (model.isLocalAddedItem) {
            mutableListOf<UserAlbum.UserAlbumPhoto>().also {
                UserAlbum.UserAlbumPhoto().run {
                    cloudUrl = model.theMusic?.recording?.cover_image
                    it.add(this)
                }
            }
        } else {
            model.mvPhotos?.items ?: mutableListOf()
        }

        // With no photos the grid is hidden, and its earlier data is left in place.
        if (photos.size > 0) {
            eleImages.setData(photos)
            eleImages.onImageItemClickListener = onItemClickListener
            eleImages.visibility = View.VISIBLE
        } else {
            eleImages.visibility = View.GONE
        }
    }

    fun setOnItemClickListener(onItemClickListener: GridElement.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
}
