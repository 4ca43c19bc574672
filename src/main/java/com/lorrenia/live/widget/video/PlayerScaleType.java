package com.lorrenia.live.widget.video;

/**
 * How a GLVideoView fits the video frame into the view.
 */
public enum PlayerScaleType {
    /** The frame is drawn over the whole view, as it is. */
    RESIZE_NONE
}
