/*
 * Holds the composer's item presenters keyed by type in insertion order, binds saved attachments
 * to them, creates their views and gathers their attachments back into a ComposerAttachments.
 * addElement must run before loadFrom, because attachments whose type has no presenter are
 * skipped.
 */
package com.lorrenia.quasato.lofter.composer

import android.view.ViewGroup
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachments
import com.lorrenia.quasato.lofter.composer.base.ComposerItemPresenter

class ComposerElements {
    // Elements keyed by type; the first element added for a type is kept
    private val mElementMap: LinkedHashMap<Int, ComposerItemPresenter<*, *>> by lazy {
        return@lazy LinkedHashMap<Int, ComposerItemPresenter<*, *>>()
    }

    private var sourceId: Long? = null

    fun loadFrom(attachments: ComposerAttachments?) {
        attachments?.attachments?.forEach { (k, v) ->
            mElementMap[k]?.bind(v)
        }
        // A null attachments argument leaves the presenters untouched but resets sourceId to null,
        // which save then writes as startTime.
        sourceId = attachments?.startTime

    }

    fun addElement(element: ComposerItemPresenter<*, *>) {
        // Adding a second presenter of an already registered type, such as another type 5, is a
        // no-op.
        if (!mElementMap.containsKey(element.getType())) {
            mElementMap[element.getType()] = element
        }
    }

    fun renderTo(parent: ViewGroup) {
        mElementMap.values.forEach {
            it.createView(parent)
        }
    }

    fun getElement(elementType: Int) = mElementMap[elementType]

    fun save(): ComposerAttachments {
        val attachments = ComposerAttachments()
        attachments.startTime = sourceId
        mElementMap.values.forEach {
            attachments.addAttachment(it.getAttachment())
        }
        return attachments
    }

}
