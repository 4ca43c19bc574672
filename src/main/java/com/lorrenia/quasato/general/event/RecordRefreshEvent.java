package com.lorrenia.quasato.general.event;

/**
 * A recording's files were uploaded, so lists of recordings are to be loaded again.
 */
public class RecordRefreshEvent {
}
