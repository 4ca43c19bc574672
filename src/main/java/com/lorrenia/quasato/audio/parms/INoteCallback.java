package com.lorrenia.quasato.audio.parms;

/**
 * Callback for note on and note off events from native code.
 */
public interface INoteCallback {

    /**
     * note改变
     *
     * @param noteIndex 底层note的index
     * @param isOn      是否按下
     */
    void onNoteChanged(int noteIndex, boolean isOn);
}
