/*
 * Pairs a display name with the key that identifies an effect.
 */
package com.lorrenia.quasato.general.recorder.config

class EffectItem(name: String, key: String) {
    val name: String = name

    val key: String = key
}
