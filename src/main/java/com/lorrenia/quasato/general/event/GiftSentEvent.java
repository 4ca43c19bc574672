package com.lorrenia.quasato.general.event;

/**
 * Emitted after a gift has been sent, so that screens showing gift counts refresh.
 */
public class GiftSentEvent {
}
