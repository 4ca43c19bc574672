/*
 * Presents a cover attachment in the composer by building a RecordElementView, attaching it to the
 * parent and forwarding its cover clicks to coverClickListener. The bound RecordCoverItem is kept
 * in item and handed back by getAttachment. The cover operations pass through to the base class's
 * view once it is set and return a neutral result before then.
 */
package com.lorrenia.quasato.lofter.composer.cover

import android.view.ViewGroup
import com.lorrenia.quasato.lofter.composer.base.BaseComposerPresenter
import com.lorrenia.quasato.lofter.composer.base.ComposerItemView
import io.reactivex.Observable

class CoverComposerController : BaseComposerPresenter<ComposerItemView<RecordCoverItem>, RecordCoverItem>() {
    override fun getAttachment(): RecordCoverItem? {
        return item
    }

    override fun buildView(parent: ViewGroup): ComposerItemView<RecordCoverItem> {
        return createRecordView(parent)
    }

    override fun onBind(attachment: RecordCoverItem?) {
        // Stores the bound attachment so getAttachment returns that same object, including null.
        item = attachment as RecordCoverItem?
    }

    var coverClickListener: CoverClickListener? = null
    var item: RecordCoverItem? = null

    override fun getType(): Int {
        // 6 matches the type code RecordCoverItem.getType returns.
        return 6
    }

    fun createRecordView(parent: ViewGroup): RecordElementView {
        val view = RecordElementView(parent.context)
        // The view adds itself to parent here, so buildView returns a view that is already
        // attached.
        parent.addView(view)
        view.coverClickListener = object : RecordElementView.OnCoverClickListener {
            override fun onCoverClick() {
                // The outer listener is read at click time, so a listener set after the view is
                // built still gets clicks.
                if (coverClickListener != null) {
                    coverClickListener!!.onCoverClick()
                }
            }
        }
        return view
    }

    fun setCoverUrl(coverUrl: String) {
        // With no view, this and clearCover do nothing, isCoverChecked returns false and
        // getCoverPath returns null.
        if (view != null) {
            (view as RecordElementView).setCoverUrl(coverUrl)
        }
    }

    fun clearCover() {
        if (view != null) {
            (view as RecordElementView).clearCover()
        }
    }

    fun isCoverChecked(): Boolean {
        if (view == null) {
            return false
        }
        return (view as RecordElementView).isCoverChecked()
    }

    fun getCoverPath(): Observable<String>? {
        if (view == null) {
            return null
        }
        return (view as RecordElementView).getCoverPath()
    }

    interface CoverClickListener {
        fun onCoverClick()
    }
}
