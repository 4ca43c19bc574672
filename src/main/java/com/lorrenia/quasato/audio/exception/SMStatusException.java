package com.lorrenia.quasato.audio.exception;

/**
 * The engine refused a status change (start, pause, stop ...) in its current state.
 */
public class SMStatusException extends SMAudioException {

    public SMStatusException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
