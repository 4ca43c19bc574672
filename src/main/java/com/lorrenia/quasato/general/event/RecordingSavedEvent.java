package com.lorrenia.quasato.general.event;

/**
 * Posted when a recording has been saved to the device.
 */
public class RecordingSavedEvent {
}
