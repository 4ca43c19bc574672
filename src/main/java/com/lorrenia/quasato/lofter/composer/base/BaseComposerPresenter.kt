/*
 * Builds its view once in createView, stores it in view and refreshes it right away. Each bind
 * then passes the attachment first to the subclass's onBind and then to the stored view.
 */
package com.lorrenia.quasato.lofter.composer.base

import android.view.ViewGroup

abstract class BaseComposerPresenter<V : ComposerItemView<A>, A : ComposerAttachment> : ComposerItemPresenter<V, A> {

    protected var view: V? = null
        private set

    final override fun createView(parent: ViewGroup): V {
        val view = buildView(parent)
        this.view = view
        view.refresh() // TODO 是否有必要
        return view
    }

    final override fun bind(attachment: ComposerAttachment?) {
        @Suppress("UNCHECKED_CAST")
        onBind(attachment as A?)
        view?.bind(attachment as A?)
    }

    abstract fun buildView(parent: ViewGroup): V

    abstract fun onBind(attachment: A?)
}
