/*
 * Declares the MVP pair for an editor screen. EditorView lists the display and input operations a
 * presenter can call on the screen. EditorPresenter is an abstract BasePresenter typed on
 * EditorView, and it leaves content handling, media picking and publishing to subclasses. Text
 * travels as an Editable read from the view and as a Spannable passed into the presenter.
 */
package com.lorrenia.quasato.lofter.post.contract

import android.app.Activity
import android.text.Editable
import android.text.Spannable
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.baserecord.model.EditVideoCoverModel
import com.lorrenia.common.location.PlaceModel
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.lofter.composer.image.ImageAttachment.LofterComposerState
import com.lorrenia.quasato.lofter.composer.video.VideoListModel

interface EditorContract {
    interface EditorView : Viewer {
        val editableText: Editable
        fun setHint(text: String?)
        fun setLocation(location: PlaceModel?)
        fun setImages(images: List<LofterComposerState>?)
        fun setSong(cover: VideoListModel.VideoItem?)
        fun setContent(text: CharSequence?)
        fun showKeyboard()
        fun hideKeyboard()
        fun insertText(text: CharSequence?)
        fun insertTag(tag: String)
        fun setPublishEnabled(enabled: Boolean)
        fun updateProgress(progress: Int, duration: Long)
        fun showLoading()
    }

    /**
     * Unlike TopicPresenter, this class does not override getViewClass; only the generic type ties
     * it to EditorView.
     */
    abstract class EditorPresenter : BasePresenter<EditorView>() {
        abstract fun getCaptureInfo(): CaptureInfo?
        abstract fun updateLocation(location: PlaceModel?)
        abstract fun saveContent(content: Spannable)
        abstract fun setSyncEnabled(enabled: Boolean)
        abstract fun setCover(cover: EditVideoCoverModel)
        abstract fun applyStyle(content: Spannable)
        abstract fun openPicker(activity: Activity, limit: Int, enableGif: Boolean)
        abstract fun publish()
        abstract fun canPublish(): Boolean
    }
}
