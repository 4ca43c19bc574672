package com.lorrenia.quasato.online.smgateway.exception;

/**
 * Thrown when an incremental sync reply cannot be applied (a version that does not follow the
 * local one, an empty or outdated reply); the message names the case.
 */
public class IncrSyncException extends Exception {

    public IncrSyncException(String message) {
        super(message);
    }
}
