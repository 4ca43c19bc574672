/*
 * Presenter for the repost item that keeps the bound RepostElementModel and creates a
 * RepostElementView for it.
 */
package com.lorrenia.quasato.lofter.composer.repost

import android.view.ViewGroup
import com.lorrenia.quasato.lofter.composer.base.BaseComposerPresenter
import com.lorrenia.quasato.lofter.composer.base.ComposerItemView

class RepostElementFactory : BaseComposerPresenter<ComposerItemView<RepostElementModel>, RepostElementModel>() {

    private var model: RepostElementModel? = null

    /**
     * Type 5 matches RepostElementModel and RepostElementView and is the key ComposerElements
     * files this presenter under.
     */
    override fun getType(): Int = 5

    override fun onBind(attachment: RepostElementModel?) {
        model = attachment
    }

    /**
     * Returns the same instance passed to onBind, or null if none was bound.
     */
    override fun getAttachment(): RepostElementModel? {
        return model
    }

    override fun buildView(group: ViewGroup): ComposerItemView<RepostElementModel> {
        return createView2(group)
    }
    fun createView2(parent: ViewGroup): RepostElementView {
        val view = RepostElementView(parent.context)
        // The new view is added to the parent here, so callers must not add it again.
        parent.addView(view)
        return view
    }
}
