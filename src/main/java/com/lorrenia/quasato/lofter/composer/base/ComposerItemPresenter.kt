package com.lorrenia.quasato.lofter.composer.base

import android.view.ViewGroup

interface ComposerItemPresenter<V : ComposerItemView<A>, A : ComposerAttachment> {
    val type: Int

    val attachment: A

    fun createView(parent: ViewGroup): V

    /**
     * Takes the base type; implementations cast it to their own attachment type.
     */
    fun bind(attachment: ComposerAttachment?)
}
