package com.quasato.lorrenia.capturelib.trimmer;

/**
 * Hears a RangeSeekBarView's two thumbs (index 0 left, 1 right), with positions in pixels.
 */
public interface RangeSeekBarListener {

    void onStartTouch(RangeSeekBarView rangeSeekBarView, int thumb, int value);

    void onRangeChanged(RangeSeekBarView rangeSeekBarView, int thumb, int value);

    void onStopTouch(RangeSeekBarView rangeSeekBarView, int thumb, int value);

    /** Both thumbs moved together: the left and right positions and the range's offset. */
    void onRangeChangedAt(RangeSeekBarView rangeSeekBarView, int leftThumbValue, int rightThumbValue, int rangeOffset);
}
