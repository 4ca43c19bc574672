/*
 * Event value that wraps a LiveModel. Equals and hashCode are passed through to the model, so two
 * events are equal exactly when their models are, and toString includes the model's text.
 */
package com.lorrenia.livelib.event

import com.lorrenia.quasato.live.model.LiveModel

class LiveRoomRecomendClickEvent(val model: LiveModel) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveRoomRecomendClickEvent) return false
        if (model != other.model) return false
        return true
    }

    override fun hashCode(): Int {
        return model.hashCode()
    }

    override fun toString(): String {
        return "LiveRoomRecomendClickEvent(model=$model)"
    }
}
