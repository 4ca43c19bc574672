/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.quasato.lorrenia.capturelib.previewandedit;

public final class PlaybackStateMap {
}
