/*
 * Contract for a composer item view that can reload itself and show an attachment.
 */
package com.lorrenia.quasato.lofter.composer.base

interface ComposerItemView<A : ComposerAttachment> {

    fun refresh()

    fun bind(attachment: A?)
}
