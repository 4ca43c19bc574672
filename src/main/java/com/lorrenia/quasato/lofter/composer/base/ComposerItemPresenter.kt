/*
 * Contract for presenters that create an item view, bind attachments to it and report their
 * current attachment.
 */
package com.lorrenia.quasato.lofter.composer.base

import android.view.ViewGroup

interface ComposerItemPresenter<V : ComposerItemView<A>, A : ComposerAttachment> {
    fun getType(): Int

    fun getAttachment(): A?

    fun createView(parent: ViewGroup): V

    fun bind(attachment: ComposerAttachment?)
}
