package com.lorrenia.quasato.lofter.composer.base

import android.os.Parcelable

abstract class ComposerAttachment : Parcelable {

    /**
     * Used as the map key in ComposerAttachments, so each subclass needs its own value.
     */
    abstract val type: Int

    companion object
}
