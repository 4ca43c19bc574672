package com.lorrenia.live.widget.video.filter;

/**
 * Draws the video frame as it is.
 */
public class DefaultFilter extends FilterBase {
}
