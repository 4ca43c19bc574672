/*
 * Keeps the presenter's own list of picked images and keeps the ImageElementView's list in step
 * with it. bind appends an attachment's images. updateImages replaces the list with a new
 * selection, carries draft details over and deletes drafts that are no longer used. removeImage
 * drops the same index from both lists. buildAttachment measures any image still sized -1 and
 * copies the list into a new ImageAttachment.
 */
package com.lorrenia.quasato.lofter.composer.image

import android.view.ViewGroup
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.quasato.lofter.composer.base.BaseComposerPresenter
import com.lorrenia.quasato.lofter.composer.image.ImageAttachment.LofterComposerState
import com.quasato.lorrenia.capturefacade.CaptureFacade

class ImagePresenter(
    private val interaction: ImageElementView.Interaction? = null
) : BaseComposerPresenter<ImageElementView, ImageAttachment>() {

    private val imageList: MutableList<LofterComposerState> by lazy {
        mutableListOf<LofterComposerState>()
    }

    fun getImages(): List<LofterComposerState> {
        return imageList
    }

    override fun getAttachment(): ImageAttachment {
        return buildAttachment()
    }

    override fun buildView(parent: ViewGroup): ImageElementView {
        return createImageView(parent)
    }

    override fun onBind(attachment: ImageAttachment?) {
        bind(attachment)
    }

    fun createImageView(parent: ViewGroup): ImageElementView {
        return ImageElementView(parent.context).also {
            it.interaction = interaction
            parent.addView(it)
        }
    }

    fun bind(attachment: ImageAttachment?) {
        // Appends without clearing, so binding twice lists the same images twice.
        attachment?.imageList?.let { imageList.addAll(it) }
    }

    fun buildAttachment(): ImageAttachment {
        return ImageAttachment().also {
            // An entry with a -1 dimension is measured from its file and updated in place, so the
            // presenter's own entry keeps the measured size for later calls.
            imageList.forEach { imageModel ->
                if (imageModel.imageWidth == -1 || imageModel.imageHeight == -1) {
                    val size = BitmapUtils2.getImageSize(imageModel.imagePath)
                    imageModel.imageWidth = size[0]
                    imageModel.imageHeight = size[1]
                }
            }
            it.imageList.addAll(imageList)
        }
    }

    fun updateImages(itemList: List<LofterComposerState>) {
        val deletedDrafts = mutableListOf<LofterComposerState>()
        // A draft entry is kept only if some new item's imagePath equals its originalPath;
        // otherwise its draftId is passed to CaptureFacade.deleteCaptureDraft.
        imageList.forEach { image ->
            if (image.draftId != null) {
                val findD = itemList.firstOrNull { it.imagePath == image.originalPath }
                if (findD == null) {
                    deletedDrafts.add(image)
                }
            }
        }
        deletedDrafts.forEach {
            it.draftId?.let { id ->
                CaptureFacade.deleteCaptureDraft(id)
            }
        }
        // Example: an old entry with originalPath a, imagePath b and draftId 5, matched by a new
        // item whose imagePath is a, turns that item into imagePath b, originalPath a and draftId
        // 5. uploadDbId is not carried over, and unmatched items keep their own fields.
        itemList.forEach { im ->
            val find = imageList.firstOrNull { im.imagePath == it.originalPath }
            if (find != null) {
                im.apply {
                    draftId = find.draftId
                    imagePath = find.imagePath
                    originalPath = find.originalPath
                    source = find.source
                }
            }
        }
        // The new items themselves become the list; setImages then copies these same entries into
        // the view's own list.
        imageList.clear()
        imageList.addAll(itemList)
        view?.setImages(imageList)
    }

    fun removeImage(position: Int) {
        imageList.removeAt(position)
        view?.removeImage(position)
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside imageList.
     */
    fun getImage(position: Int): LofterComposerState {
        return imageList[position]
    }

    fun setVisibility(visibility: Int) {
        view?.visibility = visibility
    }

    override fun getType(): Int {
        return 2
    }
}
