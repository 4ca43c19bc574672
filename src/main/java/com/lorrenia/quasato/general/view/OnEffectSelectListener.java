/*
 * Callback for when an effect is chosen, receiving the EffectType and the position it was picked
 * at.
 */
package com.lorrenia.quasato.general.view;

import com.lorrenia.quasato.audio.effect.EffectType;

public interface OnEffectSelectListener {

    void OnSelect(EffectType type, int position);
}
