package com.quasato.lorrenia.capturelib.synthesis;

import com.lorrenia.quasato.common.SMMediaException;

/**
 * A failed step of composing a capture: 100 the background music, 101 the vocal, 102 the final
 * audio and video mix.
 */
public class CaptureSynthesisException extends SMMediaException {

    public CaptureSynthesisException(int errCode, String errMsg) {
        super(errCode, errMsg);
    }
}
