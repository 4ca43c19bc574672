/*
 * Keeps visibility listeners in a WeakList and passes attach, detach and visibility-change events
 * on to them. Listeners register through addListener and leave through removeListener, and each
 * notify method calls the matching callback directly.
 */
package com.lorrenia.quasato.view.presenter

import com.lorrenia.framework.utils.WeakList

open class VisibilityHost {
    private val listeners: WeakList<VisibilityListener> = WeakList()

    fun addListener(listener: VisibilityListener) {
        listeners.addUnique(listener)
    }

    fun removeListener(listener: VisibilityListener) {
        listeners.removeItem(listener)
    }

    fun notifyAttach() {
        // The cursor is taken from listeners.next(), and the loop stops at the first null it
        // returns. A list with no listeners makes no calls.
        val cursor = listeners.next()
        var listener: VisibilityListener? = cursor.next()
        while (listener != null) {
            listener.onAttach()
            listener = cursor.next()
        }
    }

    fun notifyDetach() {
        val cursor = listeners.next()
        var listener: VisibilityListener? = cursor.next()
        while (listener != null) {
            listener.onDetach()
            listener = cursor.next()
        }
    }

    fun notifyVisibilityChanged(visible: Boolean) {
        val cursor = listeners.next()
        var listener: VisibilityListener? = cursor.next()
        while (listener != null) {
            listener.onVisibilityChanged(visible)
            listener = cursor.next()
        }
    }

    /**
     * Callbacks a listener must implement; each is invoked synchronously inside the notify method
     * of the same event.
     */
    interface VisibilityListener {
        fun onAttach()
        fun onDetach()
        fun onVisibilityChanged(visible: Boolean)
    }
}
