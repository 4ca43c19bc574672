package com.lorrenia.quasato.player.media;

/**
 * Iterable over the queued items.
 */
public interface PlayQueue extends Iterable<PlayerItem> {
}
