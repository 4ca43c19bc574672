/*
 * Callback for equalizer toggling and band gain changes; both methods pass the gains array.
 */
package com.lorrenia.quasato.general.recorder.ui;

public interface EqualizerListener {
    public void onEqEnabledChanged(boolean isEnable, float[] values);
    public void onBandGainsChanged(int index, float[] values);
}
