package com.lorrenia.quasato.discover.recordings;

/**
 * The header model of the recordings list, registered with the lego factory.
 */
public class RecordingsHeaderModel {
}
