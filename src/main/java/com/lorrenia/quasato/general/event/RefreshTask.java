package com.lorrenia.quasato.general.event;

/**
 * Event emitted when a cropped photo is about to be uploaded to the album, so that lists showing
 * the album can refresh.
 */
public class RefreshTask {
}
