package com.lorrenia.ktvlib.event;

/**
 * Marker type without any data.
 */
public class EmptyMarkerOne {
}
