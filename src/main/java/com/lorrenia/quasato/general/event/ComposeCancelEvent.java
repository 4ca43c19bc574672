package com.lorrenia.quasato.general.event;

/**
 * Posted to cancel the recording being composed.
 */
public class ComposeCancelEvent {
}
