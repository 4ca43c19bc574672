/*
 * A composer presenter for the text-on-background element. It creates PicassoTextView, forwards
 * background, hint and clear calls to it, and turns its exported image into a TextElementModel.
 * getAttachment() delegates to buildModel(), which blocks on the view's export and yields null
 * when no background is set. Each forwarder casts the base view to a nullable PicassoTextView, so
 * calls made while no such view exists do nothing.
 */
package com.lorrenia.quasato.lofter.composer.picasso

import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.quasato.lofter.composer.base.BaseComposerPresenter
import com.lorrenia.quasato.lofter.composer.base.ComposerItemView

class TextElementPresenter(private val textChangeListener: TextChangeListener) : BaseComposerPresenter<ComposerItemView<TextElementModel>, TextElementModel>() {
    override fun getAttachment(): TextElementModel? {
        return buildModel()
    }

    override fun getType(): Int {
        return 3
    }

    override fun buildView(parent: ViewGroup): ComposerItemView<TextElementModel> {
        return createPicassoView(parent)
    }

    override fun onBind(attachment: TextElementModel?) {

    }

    fun createPicassoView(parent: ViewGroup): PicassoTextView {
        val view = PicassoTextView(parent.context)
        // Every view built here reports its text length to the listener given to this presenter.
        view.setOnTextChangeListener(textChangeListener)
        // Adds the view to the parent itself, as well as returning it.
        parent.addView(view)
        return view
    }

    fun setBackground(background: BitmapDrawable) {
        (view as PicassoTextView?)?.setPicassoBackground(background)
    }


    fun setBackgroundColor(color: Int) {
        (view as PicassoTextView?)?.setPicassoBackgroundColor(color)
    }

    fun clearBackground() {
        (view as PicassoTextView?)?.clear()
    }

    fun buildModel(): TextElementModel? {
        var model: TextElementModel? = null
        var textModel: TextElementModel? = null
        // This is null when there is no view or it has no background, and then the model stays
        // null.
        val result = (view as PicassoTextView?)?.exportCroppedImage()
        if (result != null) {
            // Blocks until the cropped image file has been written
            textModel = TextElementModel(result.blockingFirst())
            // Fills in the image size only when either dimension is still -1, reading it from the
            // file at imagePath. size[0] becomes the width and size[1] the height.
            textModel.getTextItem()?.takeIf { it.imageWidth == -1 || it.imageHeight == -1 }?.let { item ->
                val size = BitmapUtils2.getImageSize(item.imagePath)
                item.imageWidth = size[0]
                item.imageHeight = size[1]
            }
            model = textModel
        }
        return model
    }

    fun setText(text: String?) {
        (view as PicassoTextView?)?.setText(text)
    }
}
