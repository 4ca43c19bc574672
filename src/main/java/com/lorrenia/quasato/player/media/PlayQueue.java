package com.lorrenia.quasato.player.media;

/**
 * Iterable with no type argument, so iterating yields plain Object elements.
 */
public interface PlayQueue extends Iterable, kotlin.jvm.internal.markers.KMappedMarker {
}
