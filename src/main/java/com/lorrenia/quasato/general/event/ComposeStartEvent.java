package com.lorrenia.quasato.general.event;

/**
 * Posted when a recording starts composing.
 */
public class ComposeStartEvent {
}
